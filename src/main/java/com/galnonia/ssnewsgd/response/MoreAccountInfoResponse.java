/*
 * Parses account-information replies, given as a JSON array, into a response holding one
 * AccountInfo built from the array's first element. Type 1310 reads totals, and type 1210 reads
 * nothing beyond the result fields. Any other type with resultId 1144 reads contact details, their
 * statuses, points and money.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.listbean.AccountInfo;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAccountInfoResponse extends Response {

	private static final long serialVersionUID = 1L;
	private AccountInfo accountInfo;

	public MoreAccountInfoResponse(int requestType) {
		super(requestType);
	}

	public static MoreAccountInfoResponse getResponse(RequestData requestData, String jsonStr) throws JSONException {
		int requestType = requestData.getType();
		MoreAccountInfoResponse response = new MoreAccountInfoResponse(requestType);
		JSONArray array = new JSONArray(jsonStr);
		// json stays null when the array is empty, and that branch stores only a fixed message.
		JSONObject json = null;
		if (array.length() > 0) {
			json = array.getJSONObject(0);
			response.setResult(json.getBoolean("result"));
			response.setResultId(json.getInt("resultId"));
			response.setResultMsg(json.getString("resultMSG"));
		} else {
			response.setResultMsg("返回数据为空");
		}
		// For 1310 an AccountInfo is always set; it stays empty unless resultId is 1147.
		if (requestType == 1310) {
			AccountInfo accountInfo = new AccountInfo();
			if(response.getResultId() == 1147){
				accountInfo.setPoint(json.getInt("totalPoints"));
				accountInfo.setGalnonia(json.getDouble("totalVMoney"));
			}
			response.setAccountInfo(accountInfo);
		} else if (requestType == 1210) {
			//不需要返回
		} else if (response.getResultId() == 1144) {//账号信息
			AccountInfo accountInfo = new AccountInfo();
			// The reply keys differ from the 1310 branch: point and vmoney here instead of
			// totalPoints and totalVMoney, and the phone keys feed the mobile setters.
			accountInfo.setEmailStatus(json.getInt("emailStatus"));
			accountInfo.setEmail(json.getString("email"));
			accountInfo.setMobileStatus(json.getInt("phoneStatus"));
			accountInfo.setMobile(json.getString("phone"));
			accountInfo.setPoint(json.getInt("point"));
			accountInfo.setGalnonia(json.getDouble("vmoney"));
			response.setAccountInfo(accountInfo);
		}
		return response;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

}
