/*
 * Parses a single-object reply into the standard result fields plus a checkTime that is read only
 * for resultId 1007; an empty body skips parsing and sets only a fixed message.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowCategoryColumnResponse extends Response{

	private static final long serialVersionUID = -7885170497660796319L;

	public FollowCategoryColumnResponse(int type) {
		super(type);
	}

	public static FollowCategoryColumnResponse getResponse(RequestData requestData,String jsonStr) throws JSONException
	{
		int requestType = requestData.getType();
		FollowCategoryColumnResponse response = new FollowCategoryColumnResponse(requestType);
		// For an empty string no JSON is parsed, so result and resultId are not set in that case.
		if(jsonStr.length()>0)
		{
			JSONObject jsonObject= new JSONObject(jsonStr);
			response.setResult(jsonObject.getBoolean("result"));
			response.setResultId(jsonObject.getInt("resultId"));
			response.setResultMsg(jsonObject.getString("resultMSG"));
			// checkTime is read only for 1007; for other ids getCheckTime returns null.
			if(response.getResultId() == 1007)
			{
				response.setCheckTime(jsonObject.getString("checkTime"));
			}
		}
		else
		{
			response.setResultMsg("返回数据为空");
		}		
		return response;
	}	
	
	private String checkTime;

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
}
