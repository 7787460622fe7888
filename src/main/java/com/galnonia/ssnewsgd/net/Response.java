/*
 * Base result returned from every server call: a result flag, a numeric resultId, a message, the
 * originating request type and an optional token. getResponse parses these common fields from a
 * JSON body. Subclasses set the same fields and add their own data.
 */
package com.galnonia.ssnewsgd.net;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的基类
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 2740436385376409133L;
	private boolean result;
	private int resultId;
	private String resultMsg;
	private int requestType;
	private String token;// 1901 微博授权的令牌

	public Response(int requestType) {
		this.requestType = requestType;
	}

	/**
	 * 只有结果的返回（1211、1212、1230、1901、1902）
	 */
	public static Response getResponse(RequestData requestData, String jsonStr) throws JSONException {
		Response response = new Response(requestData.getType());
		JSONObject json = new JSONObject(jsonStr);
		// The three common keys are required, and a missing one throws a JSONException that
		// DataRequest turns into a FAILED response. The message key is spelled resultMSG.
		response.setResult(json.getBoolean("result"));
		response.setResultId(json.getInt("resultId"));
		response.setResultMsg(json.getString("resultMSG"));
		// The token is optional and stays null when absent.
		response.token = json.optString("token", null);
		return response;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public int getRequestType() {
		return requestType;
	}

	public String getToken() {
		return token;
	}
}
