/*
 * Parses account-money replies for two request types into a response holding a total and, for one
 * type, a paged list of AccountInfo records. Type 1312 expects a JSON array and reads its first
 * element, while type 1304 expects a plain JSON object and reads only the total. Any other type
 * returns a response with nothing parsed.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.listbean.AccountInfo;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAccountGalnoniaResponse extends Response{

	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	private static final long serialVersionUID = 1L;
	private double totalVMoney;
	/**
	 * 返回结果集
	 */
	private List<AccountInfo> accounts;
	// 分页用
	private int pageCount;
	/**
	 * getResponse never fills pageCount or currentPageSize; only their setters change them.
	 */
	private int currentPageSize;
	private int pageIndex;
	public MoreAccountGalnoniaResponse(int requestType) {
		super(requestType);
	}
	public static MoreAccountGalnoniaResponse getResponse(RequestData requestData, String jsonStr) throws JSONException {
		int requestType = requestData.getType();
		MoreAccountGalnoniaResponse response = new MoreAccountGalnoniaResponse(requestType);
		if(requestType == 1312){
		JSONArray array = new JSONArray(jsonStr);
		// Requires a non-empty array. vMoney is read before the resultId check, so every 1312
		// reply must carry it.
		JSONObject json = array.getJSONObject(0);
		response.setResult(json.getBoolean("result"));
		response.setResultId(json.getInt("resultId"));
		response.setResultMsg(json.getString("resultMSG"));
		response.setTotalVMoney(json.getDouble("vMoney"));
		
		// The accounts list is set for every 1312 reply and stays empty unless resultId is 1145
		// and items is present.
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		if(response.getResultId() == 1145){
			// The page index comes from the reply's currentPage key, not from a request parameter.
			response.setPageIndex(json.getInt("currentPage"));
			if (json.has("items") && !json.isNull("items")) {
				JSONArray items = json.getJSONArray("items");
				for(int i = 0; i < items.length(); i++){
					JSONObject object = items.getJSONObject(i);
					AccountInfo account = new AccountInfo();
					account.setGalnonia(object.getDouble("getOrPayVmoney"));
					account.setRecord(object.getString("getOrPayRemark"));
					try {
						// The time text is parsed with sdfL and reformatted with sdfS1. On a
						// ParseException the stack trace is printed, and the record is still added
						// with no time set.
						Date orderTime = Util.sdfL.parse(object.getString("getOrPayDatetime"));
						account.setTime(Util.sdfS1.format(orderTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					accounts.add(account);
				}
			}
		}
		response.setAccounts(accounts);
		}else if(requestType == 1304){
			JSONObject json = new JSONObject(jsonStr);
			response.setResult(json.getBoolean("result"));
			response.setResultId(json.getInt("resultId"));
			response.setResultMsg(json.getString("resultMSG"));
			if(response.getResultId() == 1000){
				response.setTotalVMoney(json.getDouble("totalVMoney"));
			}else{
				// Any result other than 1000 sets the total to 0, so the total alone does not tell
				// a zero balance from an unsuccessful reply.
				response.setTotalVMoney(0);
			}
		}

		return response;
	}
	public double getTotalVMoney() {
		return totalVMoney;
	}
	public void setTotalVMoney(double totalVMoney) {
		this.totalVMoney = totalVMoney;
	}
	public List<AccountInfo> getAccounts() {
		return accounts;
	}
	public void setAccounts(List<AccountInfo> accounts) {
		this.accounts = accounts;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getCurrentPageSize() {
		return currentPageSize;
	}
	public void setCurrentPageSize(int currentPageSize) {
		this.currentPageSize = currentPageSize;
	}

}
