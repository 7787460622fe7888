/*
 * Turns a JSON array response body into an order response, where element 0 holds the result,
 * resultId and resultMSG status fields and element 1, when used, holds order data. getResponse
 * picks one of two layouts by the pair of resultId and request type. One is a paged list with
 * allOrderCount and an orderItems array; the other is a single order object. Both build Orders
 * that each carry a Product list, and products with isComb 1 get a nested list of combo products
 * that have only an id and a name. A missing required key makes an org.json getter throw
 * JSONException out of getResponse, and getResponse leaves the products field unset.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.listbean.Orders;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单的响应对象
 *
 */
public class AllOrdersResponse extends Response{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless one of the two order branches in getResponse matched.
	 */
	private List<Orders> orders; 
	/**
	 * Filled only by the list branch; it keeps the int default of 0 for a single-order response or
	 * an unmatched one.
	 */
	private int allOrderCount;
	private List<Product> products;
	
	public AllOrdersResponse(int requestType) {
		super(requestType);
	}

	/**
	 * Builds the response in one pass with no shared state, so it can be called for any body whose
	 * request type is 1407 or 1410, while other types only get the status fields. It throws
	 * JSONException if the body is not a JSON array or a required key is missing.
	 */
	public static AllOrdersResponse getResponse(RequestData requestData,String responseBody) throws JSONException {
		int requestType = requestData.getType();
		AllOrdersResponse response = new AllOrdersResponse(requestType);
		JSONArray json = new JSONArray(responseBody);
		// The status object at index 0 is read before any branch, so an empty array throws here.
		JSONObject jo = json.getJSONObject(0);
		response.setResult(jo.getBoolean("result"));
		response.setResultId(jo.getInt("resultId"));
		response.setResultMsg(jo.getString("resultMSG"));
		// The list branch also needs exactly two array elements. A matching resultId with any
		// other length leaves orders null instead of throwing.
		if (jo.getInt("resultId") == 1137
				&& requestType == 1407 && json.length() == 2) {
			JSONObject jsonOrders = json.getJSONObject(1);
			response.setAllOrderCount(jsonOrders.getInt("allOrderCount"));
			JSONArray orderItems = jsonOrders.getJSONArray("orderItems");
			List<Orders> orderList = new ArrayList<Orders>();
			for (int i = 0; i < orderItems.length(); i++) {
				JSONObject joOrder = orderItems.getJSONObject(i);
				Orders order = new Orders();
				order.setId(joOrder.getInt("id"));
				order.setOrderid(joOrder.getString("orderId"));
				order.setStatus(joOrder.getInt("status"));
				order.setStatusDescription(joOrder.getString("statusDescription"));
				order.setRealprice(joOrder.getDouble("orderRealPrice"));
				order.setOriginalprice(joOrder.getDouble("orderOriginalPrice"));
				order.setPaymode(joOrder.getString("payMode"));
				// The key is spelled SubmitTime with a capital S, unlike the other keys, and
				// getString throws if the body uses other casing.
				order.setSubmittime(joOrder.getString("SubmitTime"));
				order.setPaytime(joOrder.getString("payTime"));
				order.setCanceltime(joOrder.getString("cancelTime"));
				order.setOrdertype(joOrder.getString("orderType"));
				// With org.json, isNull is true both for an absent key and for a JSON null, so
				// either case becomes an empty remark instead of an exception.
				order.setRemark(joOrder.isNull("remark") ? "" : joOrder
						.getString("remark"));
				JSONArray subItems = joOrder.getJSONArray("subItems");
				List<Product> productList = new ArrayList<Product>();
				for (int j = 0; j < subItems.length(); j++) {
					Product product = new Product();
					JSONObject joSubItems = subItems.getJSONObject(j);
					product.setId(joSubItems.getInt("productId"));
					product.setPacketName(joSubItems.getString("productName"));
					product.setImgUrl(joSubItems.getString("productPhotoUrl"));
					product.setUnitPrice(joSubItems.getDouble("productPrice"));
					product.setBuyNumber(joSubItems.getInt("buyCount"));
					product.setPriceType(joSubItems.getInt("priceType"));
					product.setPriceTypeName(joSubItems.getString("priceTypeName"));
					product.setBegintime(joSubItems.getString("beginTime"));
					product.setDeadlineTime(joSubItems.getString("beginTime"));
					product.setEndtime(joSubItems.getString("endTime"));
					product.setIsComb(joSubItems.getInt("isComb"));
					// combItems is read only when isComb is exactly 1, and any other value leaves
					// the product's subProduct unset.
					if(product.getIsComb() == 1) {
						List<Product> subPro = new ArrayList<Product>();
						JSONArray combItems = joSubItems.getJSONArray("combItems");
						for (int k = 0; k < combItems.length(); k++) {
							Product pro = new Product();
							JSONObject joCombItems = combItems.getJSONObject(k);
							// Combo entries carry only their own id and name, so their other
							// Product fields keep their defaults.
							pro.setId(joCombItems.getInt("combProductId"));
							pro.setPacketName(joCombItems.getString("combProductName"));
							subPro.add(pro);
						}
						product.setSubProduct(subPro);
					}
					productList.add(product);
				}
				order.setProducts(productList);
				orderList.add(order);
			}
			response.setOrders(orderList);
		}else if(jo.getInt("resultId") == 1141
				&& requestType == 1410){
			JSONObject jsonOrder = json.getJSONObject(1);
			Orders order = new Orders();
			order.setId(jsonOrder.getInt("id"));
			order.setOrderid(jsonOrder.getString("orderId"));
			order.setStatus(jsonOrder.getInt("status"));
			order.setStatusDescription(jsonOrder.getString("statusDescription"));
			order.setRealprice(jsonOrder.getDouble("orderRealPrice"));
			order.setOriginalprice(jsonOrder.getDouble("orderOriginalPrice"));
			order.setPaymode(jsonOrder.getString("payMode"));
			order.setSubmittime(jsonOrder.getString("SubmitTime"));
			order.setPaytime(jsonOrder.getString("payTime"));
			order.setCanceltime(jsonOrder.getString("cancelTime"));
			order.setOrdertype(jsonOrder.getString("orderType"));
			order.setRemark(jsonOrder.isNull("remark") ? "" : jsonOrder
					.getString("remark"));
			JSONArray subItems = jsonOrder.getJSONArray("subItems");
			List<Product> productList = new ArrayList<Product>();
			for (int j = 0; j < subItems.length(); j++) {
				Product product = new Product();
				JSONObject joSubItems = subItems.getJSONObject(j);
				product.setId(joSubItems.getInt("productId"));
				product.setPacketName(joSubItems.getString("productName"));
				product.setImgUrl(joSubItems.getString("productPhotoUrl"));
				product.setUnitPrice(joSubItems.getDouble("productPrice"));
				product.setBuyNumber(joSubItems.getInt("buyCount"));
				product.setPriceType(joSubItems.getInt("priceType"));
				product.setPriceTypeName(joSubItems.getString("priceTypeName"));
				product.setBegintime(joSubItems.getString("beginTime"));
				product.setDeadlineTime(joSubItems.getString("beginTime"));
				product.setEndtime(joSubItems.getString("endTime"));
				product.setIsComb(joSubItems.getInt("isComb"));
				if(product.getIsComb() == 1) {
					List<Product> subPro = new ArrayList<Product>();
					JSONArray combItems = joSubItems.getJSONArray("combItems");
					for (int k = 0; k < combItems.length(); k++) {
						Product pro = new Product();
						JSONObject joCombItems = combItems.getJSONObject(k);
						pro.setId(joCombItems.getInt("combProductId"));
						pro.setPacketName(joCombItems.getString("combProductName"));
						subPro.add(pro);
					}
					product.setSubProduct(subPro);
				}
				productList.add(product);
			}
			order.setProducts(productList);
			// The single order is wrapped in a one-element list, so callers read both branches
			// through getOrders.
			List<Orders> orderList = new ArrayList<Orders>();
			orderList.add(order);
			response.setOrders(orderList);
		}
		// For any other resultId and request-type pair only the three status fields are set.
		return response;
	}

	public List<Orders> getOrders() {
		return orders;
	}

	public void setOrders(List<Orders> orders) {
		this.orders = orders;
	}

	public int getAllOrderCount() {
		return allOrderCount;
	}

	public void setAllOrderCount(int allOrderCount) {
		this.allOrderCount = allOrderCount;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}
}
