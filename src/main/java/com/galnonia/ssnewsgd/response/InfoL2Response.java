/*
 * Parses list replies of several request types into a response holding Info items, paging data and
 * a URL, and writes the response into one of three caches keyed from the request parameters.
 * getResponse branches first on the request type: 1627 reads nested latestList/newsList groups,
 * while every other type reads a flat news array. For 1631 and 1625 the filled response is then
 * cached. The 1631 cache key uses newsDate, so that field must be set from the first news item
 * before the cache write.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.cache.InfoL2DateCache;
import com.galnonia.ssnewsgd.cache.InfoL2DetailCache;
import com.galnonia.ssnewsgd.cache.MyInfoL2DateCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoL2Response extends Response{
  
  private static final long serialVersionUID = -94867394661040515L;
  private ArrayList<Info> infoList;
  /**
   * Holds the first ten characters of the first news item's newsDate, and only when that string is
   * longer than ten characters; otherwise it stays null.
   */
  private String newsDate;
  
	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	
	public InfoL2Response(int requestType){
		super(requestType);
	}
	
	/**
	 * Filled only for request type 1625 when the reply has a news array.
	 */
	private String baseId;
	
	public String getBaseId() {
		return baseId;
	}

	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	public static InfoL2Response getResponse(RequestData requestData, String jsonStr) throws JSONException {
    int requestType = requestData.getType();
    InfoL2Response response = new InfoL2Response(requestType);
    JSONObject json = new JSONObject(jsonStr);
    response.setResult(json.getBoolean("result"));
    response.setResultId(json.getInt("resultId"));
    response.setResultMsg(json.getString("resultMSG"));
    // For 1627, results 1000 and 2000 both produce a list. The list is set even when latestList is
    // absent, so it is empty rather than null in those cases. Each group must hold a newsList
    // array, or a JSONException is thrown.
    if(requestType == 1627){
      if (response.getResultId() == 1000 || response.getResultId() == 2000) {
        ArrayList<Info> entities = new ArrayList<Info>();
        if (json.has("latestList") && !json.isNull("latestList")) {
          JSONArray latestList = json.getJSONArray("latestList");
          for (int w = 0; w < latestList.length(); w++) {
            JSONArray newsList = latestList.getJSONObject(w).getJSONArray("newsList");
            for (int i = 0; i < newsList.length(); i++) {
              JSONObject object = newsList.getJSONObject(i);
              Info entity = new Info();
              entity.setTitle(object.getString("title"));
              entity.setColumnL2Id(object.getInt("columnId"));
              entity.setDocAbstract(object.getString("docAbstract"));
              entity.setNewsId(object.getString("newsId"));
              entity.setReleaseTime(object.getString("releaseTime"));
              entities.add(entity);
            }
          }
        }
        response.setInfoList(entities);
      }
	  }else{
		  // An absent key leaves the URL empty rather than null for every type except 1627.
		  String webAccessUrl="";
		  if(json.has("webAccessUrl")){
			  webAccessUrl=json.getString("webAccessUrl");
		  }
		  response.setWebAccessUrl(webAccessUrl);
		  if (response.getResultId() == 1000 || response.getResultId() == 2013) {
	      if (json.has("news") && !json.isNull("news")) {
	        JSONArray newsArray = json.getJSONArray("news");
	        ArrayList<Info> entities = new ArrayList<Info>();
	        if (newsArray != null) {
	          for (int i = 0; i < newsArray.length(); i++) {
	            JSONObject object = newsArray.getJSONObject(i);
	            Info entity = new Info();
	            entity.setNewsId(object.getString("newsId"));
	            entity.setTitle(object.getString("title"));
	            entity.setContent(object.getString("content"));
	            // The item's release time comes from the newsDate key here, not from a releaseTime
	            // key.
	            entity.setReleaseTime(object.getString("newsDate"));
	            if(requestType == 1631){
                entity.setColumnL2Id(object.getInt("columnL2Id"));
              }
	            // Only the first item sets the response date. For example, a 16-character newsDate
	            // yields its first 10 characters, while a value of exactly 10 characters leaves
	            // newsDate null.
	            if(i==0){
		              if (object.has("newsDate") && object.getString("newsDate").length() > 10) {
		        		response.setNewsDate(object.getString("newsDate").substring(0, 10));
		              }
		            }
	            entities.add(entity);
	          }
	        }
	        if(requestType == 1625){
            // The pageNo request parameter must be an Integer because it is unboxed by a cast; for
            // 1625 the reply must also carry baseId.
            int pageIndex = (Integer)requestData.getNVP("pageNo");
            response.setPageIndex(pageIndex);
            
            response.setBaseId(json.getString("baseId"));
          }
	        response.setInfoList(entities);
        }
		  }
		  if(requestType == 1631){
        // The key is columnIdL1, then "_", then newsDate, so a null newsDate makes the key end in
        // "null". The cache write runs for any resultId. When ifcharge is 1 the response goes to
        // MyInfoL2DateCache, and any other value sends it to InfoL2DateCache; ifcharge must be an
        // Integer.
        String key = requestData.getNVP("columnIdL1").toString() + "_" + response.getNewsDate();
        if ((Integer)requestData.getNVP("ifcharge") == 1) {
          MyInfoL2DateCache.addInfo(Util.appContext, key, response);
        }else{
          InfoL2DateCache.addInfo(Util.appContext, key, response);
        } 
      }else if(requestType == 1625){
          // The key joins columnIdL1 and columnIdL2 with "_". As with 1631, the response is stored
          // whatever its resultId.
          String key = requestData.getNVP("columnIdL1").toString() + "_" + requestData.getNVP("columnIdL2").toString();
          InfoL2DetailCache.addInfo(Util.appContext, key, response);
      }
	  }
    
    return response;
  }

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public ArrayList<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<Info> infoList) {
		this.infoList = infoList;
	}
	private int pageIndex;
	public String getWebAccessUrl() {
		return webAccessUrl;
	}

	public void setWebAccessUrl(String webAccessUrl) {
		this.webAccessUrl = webAccessUrl;
	}
	private String webAccessUrl;
}
