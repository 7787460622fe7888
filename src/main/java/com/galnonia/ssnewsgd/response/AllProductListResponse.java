/*
 * Turns a JSON array response body into a product-packet response, with status fields from element
 * 0 and packet data from element 1. Two layouts are handled: a full packet list with
 * lastUpdateTime, and a single packet. In each case the first priceInfo entry supplies the
 * packet's unit price and price type, and the whole array becomes the price list. In the list
 * layout, combo packets name their member packets by id, and a second pass resolves those ids
 * against packets from the same response through an id map, dropping ids that match none.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.bean.Price;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有产品包的返回
 *
 */
public class AllProductListResponse extends Response{

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless a branch matched; it holds one element in the single-packet branch.
	 */
	private List<Product> productList;
	private String lastUpdateTime;
	
	public AllProductListResponse(int requestType) {
		super(requestType);
	}

	public static AllProductListResponse getResponse(RequestData requestData,
			String responseBody) throws JSONException {
		int requestType = requestData.getType();
		AllProductListResponse response = new AllProductListResponse(requestType);
		JSONArray json = new JSONArray(responseBody);
		JSONObject jo = json.getJSONObject(0);
		response.setResult(jo.getBoolean("result"));
		response.setResultId(jo.getInt("resultId"));
		response.setResultMsg(jo.getString("resultMSG"));
		if (response.getResultId() == 1130 
				&& requestType == 1505) {
			JSONObject jsonProduct = json.getJSONObject(1);
			response.setLastUpdateTime(jsonProduct.getString("lastUpdateTime"));
			List<Product> productList = new ArrayList<Product>();
			// Maps packet id to Product for the second pass. With duplicate ids the later packet
			// wins in the map, but both stay in productList.
			Map<Integer,Product> map = new HashMap<Integer,Product>();
			// An absent or null packetList gives an empty product list, not a null one.
			if (jsonProduct.has("packetList")
					&& !jsonProduct.isNull("packetList")) {
				JSONArray jsonArray = jsonProduct
						.getJSONArray("packetList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json2 = jsonArray.getJSONObject(i);
					// A fresh list is set on every packet, so getCombPacketId is empty rather than
					// null for non-combo packets.
					List<Integer> combList = new ArrayList<Integer>();
					Product product = new Product();
					product.setId(json2.getInt("id"));
					product.setPacketName(json2.getString("packetName"));
					product.setIsComb(json2.getInt("isComb"));
					if(json2.getInt("isComb") == 1){
						JSONArray combArray = json2.getJSONArray("combPacketId");
						for(int j = 0; j < combArray.length(); j ++){
							combList.add(combArray.getInt(j));
						}
					}
					product.setCombPacketId(combList);
					product.setBuyNumber(json2.getInt("purchaseTimes"));
					product.setRemark(json2.isNull("remark") ? ""
							: json2.getString("remark"));
					product.setBegintime(json2.getString("beginTime"));
					product.setEndtime(json2.getString("endTime"));
					product.setImgUrl(json2.isNull("imgUrl") ? ""
							: json2.getString("imgUrl"));
					ArrayList<Price> priceList = new ArrayList<Price>();
					if (json2.has("priceInfo")
							&& !json2.isNull("priceInfo")) {
						JSONArray priceArray = json2
								.getJSONArray("priceInfo");
						for (int j = 0; j < priceArray.length(); j++) {
							JSONObject priceObject = priceArray
									.getJSONObject(j);
							Price price = new Price();
							price.setPrice(priceObject.getDouble("price"));
							price.setPricttype(priceObject.getInt("priceType"));
							price.setRemark(priceObject.getString("remark"));
							priceList.add(price);
							// Only the first price entry sets the default unit price and type. An
							// empty or missing priceInfo leaves them at whatever Product defaults
							// to.
							if (j == 0) {
								product.setUnitPrice(priceObject
										.getDouble("price"));
								product.setPriceType(priceObject
										.getInt("priceType"));
							}
						}
					}
					product.setPriceList(priceList);
					map.put(product.getId(), product);
					productList.add(product);
				}
			}
			// Resolving in a second pass is needed because a combo may name a packet that appears
			// later in the array.
			for(Product product:productList){
				if(product.getIsComb() == 1){
					List<Integer> combList = product.getCombPacketId();
					List<Product> subPro = new ArrayList<Product>();
					// The loop edits the same list object that was set on the product, so the
					// product's combPacketId ends up holding only resolved ids. After a removal, i
					// is stepped back so the shifted element is not skipped. For example, with [5,
					// 9, 7] and 9 unknown, 9 is removed at i=1, the list becomes [5, 7], and i
					// returns to 1 to check 7.
					for(int i=0;i<combList.size();i++){
						Product p = map.get(combList.get(i));
						if(p != null){
							subPro.add(p);
						}else{
							combList.remove(i);
							i--;
						}
					}
					product.setSubProduct(subPro);
				}
			}
			// Clearing the map drops only the lookup table; products keep their references to
			// resolved sub-products.
			map.clear();
			response.setProductList(productList);
		}else if(response.getResultId() == 1133 
				&& requestType == 1504){
			// In the single-packet branch combo ids are collected but never resolved, so
			// subProduct stays unset.
			JSONObject json2 = json.getJSONObject(1);
			List<Product> productList = new ArrayList<Product>();
			List<Integer> combList = new ArrayList<Integer>();
			Product product = new Product();
			product.setId(json2.getInt("id"));
			product.setPacketName(json2.getString("packetName"));
			product.setIsComb(json2.getInt("isComb"));
			if(json2.getInt("isComb") == 1){
				JSONArray combArray = json2.getJSONArray("combPacketId");
				for(int j = 0; j < combArray.length(); j ++){
					combList.add(combArray.getInt(j));
				}
			}
			product.setCombPacketId(combList);
			product.setBuyNumber(json2.getInt("purchaseTimes"));
			product.setRemark(json2.isNull("remark") ? "" : json2.getString("remark"));
			product.setBegintime(json2.getString("beginTime"));
			product.setEndtime(json2.getString("endTime"));
			product.setImgUrl(json2.isNull("imgUrl") ? "" : json2.getString("imgUrl"));
			ArrayList<Price> priceList = new ArrayList<Price>();
			if (json2.has("priceInfo") && !json2.isNull("priceInfo")) {
				JSONArray priceArray = json2.getJSONArray("priceInfo");
				for (int j = 0; j < priceArray.length(); j++) {
					JSONObject priceObject = priceArray.getJSONObject(j);
					Price price = new Price();
					price.setPrice(priceObject.getDouble("price"));
					price.setPricttype(priceObject.getInt("priceType"));
					price.setRemark(priceObject.getString("remark"));
					priceList.add(price);
					if (j == 0) {
						product.setUnitPrice(priceObject.getDouble("price"));
						product.setPriceType(priceObject.getInt("priceType"));
					}
				}
			}
			product.setPriceList(priceList);
			productList.add(product);
			response.setProductList(productList);
		}
		return response;
	}

	public List<Product> getProductList() {
		return productList;
	}

	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
}
