/*
 * Parses a JSON detail reply into a response that holds a single Info item. The static getResponse
 * reads the result, resultId and resultMSG fields first. Only when resultId is 1000 does it build
 * the Info, attach at most one Secu, and store the item in InfoCache under the shared application
 * context before returning.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.cache.InfoCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailResponse extends Response{
  
  private static final long serialVersionUID = 537658495515004997L;
  /**
   * Stays null unless the reply's resultId was 1000.
   */
  private Info info;
  
  public InfoDetailResponse(int requestType) {
    super(requestType);
  }
  
  /**
   * Throws JSONException when the text is not a JSON object or a required key is missing or of the
   * wrong type; in the 1000 case every field from id through webAccessUrl is required.
   */
  public static InfoDetailResponse getResponse(RequestData requestData, String jsonStr) throws JSONException {
    int requestType = requestData.getType();
    InfoDetailResponse response = new InfoDetailResponse(requestType);
    JSONObject json = new JSONObject(jsonStr);
    response.setResult(json.getBoolean("result"));
    response.setResultId(json.getInt("resultId"));
    response.setResultMsg(json.getString("resultMSG"));
    if(response.getResultId() == 1000){
    	Info info = new  Info();
    	info.setNewsId(json.getString("id"));
    	info.setTitle(json.getString("title"));
    	info.setSource(json.getString("source"));
    	// Release times longer than 16 characters keep only their first 16 characters; shorter
    	// ones are stored unchanged.
    	if(json.getString("releaseTime").length() > 16){
    		info.setReleaseTime(json.getString("releaseTime").substring(0, 16));
    	}else{
    		info.setReleaseTime(json.getString("releaseTime"));
    	}
    	info.setContent(json.getString("content"));
    	info.setWebAccessUrl(json.getString("webAccessUrl"));
    	// The list is always set on the Info, even when empty. A Secu is added only when secuCode
    	// is present and not null, and then hengshengCode, secuAbbr and secuCategory are required
    	// too.
    	List<Secu> secuList = new ArrayList<Secu>();
		if (json.has("secuCode") && !json.isNull("secuCode")) {
			Secu secu = new Secu();
			secu.setId(json.getString("hengshengCode"));
			secu.setSecuCode(json.getString("secuCode"));
			secu.setSecuAbbr(json.getString("secuAbbr"));
			secu.setSecuCategory(json.getInt("secuCategory"));
			secuList.add(secu);
		}
		info.setSecuList(secuList);
    	response.setInfo(info);
    	// Caching happens during parsing, so any call to getResponse with resultId 1000 writes to
    	// InfoCache as a side effect.
    	InfoCache.addInfo(Util.appContext, info);
    }
    return response;
  }

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

}
