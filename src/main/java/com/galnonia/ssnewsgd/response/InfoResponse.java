/*
 * Parses news list replies into a response holding Info items, a page index and baseId, and writes
 * results to several caches as it goes. Request type 1635 takes its own path: it feeds
 * DeskInfoCache keyed by checkTime and never sets the list on the response. Other types build the
 * list on resultId 1000. For page 1 of types 1608, 1623 and 1632, the whole response is stored in
 * MyInfoListCache or InfoListCache, chosen by the ifcharge request parameter. Type 1632 also
 * caches each full article from a contents array in InfoCache.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.cache.DeskInfoCache;
import com.galnonia.ssnewsgd.cache.InfoCache;
import com.galnonia.ssnewsgd.cache.InfoListCache;
import com.galnonia.ssnewsgd.cache.MyInfoListCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoResponse extends Response implements Serializable {

	private static final long serialVersionUID = 8893830723139892027L;
	private ArrayList<Info> infoList;
	private int pageIndex;
	private String baseId;
	/**
	 * Set only for page-one replies of 1623 and 1632, to the time of parsing, just before the
	 * response is cached.
	 */
	private Calendar  chekDate;
	public Calendar getChekDate() {
		return chekDate;
	}
	public void setChekDate(Calendar chekDate) {
		this.chekDate = chekDate;
	}

	public InfoResponse(int requestType){
		super(requestType);
	}
	
	public static InfoResponse getResponse(RequestData requestData, String jsonStr) throws JSONException {
		int requestType = requestData.getType();
		InfoResponse response = new InfoResponse(requestType);
		JSONObject json = new JSONObject(jsonStr);
		response.setResult(json.getBoolean("result"));
		response.setResultId(json.getInt("resultId"));
		response.setResultMsg(json.getString("resultMSG"));
		if(requestType == 1635){
		  // Result 1010 stores the parsed items under checkTime in DeskInfoCache, and 2009 only
		  // records checkTime through setMyCheckDate. Any other result leaves the cache untouched,
		  // and the response's list stays null on this path.
		  if (response.getResultId() == 1010) {
        if (json.has("news") && !json.isNull("news")) {
          JSONArray newsArray = json.getJSONArray("news");
          ArrayList<Info> entities = new ArrayList<Info>();
          if (newsArray != null) {
            for (int i = 0; i < newsArray.length(); i++) {
              JSONObject object = newsArray.getJSONObject(i);
              Info entity = new Info();
              entity.setNewsId(object.getString("id"));
              entity.setSource(object.getString("columnName"));
              entity.setTitle(object.getString("title"));
              entity.setDocAbstract(object.getString("docAbstract"));
              entity.setReleaseTime(object.getString("releaseTime"));
              entities.add(entity);
            }
          } 
          DeskInfoCache.addInfo(Util.appContext, json.getString("checkTime"), entities);
        }
		  }else if(response.getResultId() == 2009){
		    DeskInfoCache.setMyCheckDate(Util.appContext, json.getString("checkTime"));
		  }
	  }else{
  		if (response.getResultId() == 1000) {
  			if (json.has("news") && !json.isNull("news")) {
  				JSONArray newsArray = json.getJSONArray("news");
  				ArrayList<Info> entities = new ArrayList<Info>();
  				if (newsArray != null) {
  					for (int i = 0; i < newsArray.length(); i++) {
  						JSONObject object = newsArray.getJSONObject(i);
  						Info entity = new Info();
  						// The id key depends on the type: 1624 reads id and also allColumn, and
  						// every other type reads newsId. allColumn is then taken from columns for
  						// 1705 and from columnId for 1716, so one field holds different reply keys
  						// per type.
  						if(requestType == 1624){
  						  entity.setNewsId(object.getString("id"));
  						  entity.setAllColumn(object.getString("allColumn"));
  						}else{
  						  entity.setNewsId(object.getString("newsId"));
  						}
  						if(requestType == 1705){
  						  entity.setAllColumn(object.getString("columns"));
  						}
  						if(requestType == 1716){
                entity.setAllColumn(object.getString("columnId"));
              }
  						entity.setTitle(object.getString("title"));
  						entity.setDocAbstract(object.getString("docAbstract"));
  						entity.setReleaseTime(object.getString("releaseTime"));
  						entities.add(entity);
  					}
  				}
  				// pageNo must be an Integer request parameter. When the news key is absent this
  				// line is skipped, so the page index stays 0 and the page-one cache step below
  				// does not run.
  				int pageIndex = (Integer)requestData.getNVP("pageNo");
  				response.setPageIndex(pageIndex);
  				response.setInfoList(entities);
  			}
  			// baseId is required for any 1000 reply, even when news is missing.
  			String baseId=json.getString("baseId");
  			response.setBaseId(baseId);
  			// Only the first page is cached, so later pages never replace the stored first page.
  			// For example, categoryId 5 gives the key "5_category" for 1608, and columnId 7 gives
  			// "7_column" for 1623 and 1632.
  			if(response.getPageIndex() == 1){
    				if(response.getRequestType() == 1608){
    					String key = requestData.getNVP("categoryId").toString() + "_category";
    					if ((Integer)requestData.getNVP("ifcharge") == 1) {
    					  MyInfoListCache.addInfoResponse(Util.appContext, key, response);					
    					}else{
    					  InfoListCache.addInfoResponse(Util.appContext, key, response);
    					}
    				}else if(response.getRequestType() == 1623 || requestType == 1632){
    					String key = requestData.getNVP("columnId").toString() + "_column";
    					Calendar cal = Calendar.getInstance();
    					response.setChekDate(cal);
    					if ((Integer)requestData.getNVP("ifcharge") == 1) {
                MyInfoListCache.addInfoResponse(Util.appContext, key, response);         
              }else{
                InfoListCache.addInfoResponse(Util.appContext, key, response);
              }
    				}
  			}
  			// Each contents entry is handled on its own, and entries whose own resultId is not
  			// 1000 are skipped. Release times longer than 16 characters are cut to 16. The Secu,
  			// when present, goes to setSecu rather than into a list.
  			if (requestType == 1632) {
  				if (json.has("contents") && !json.isNull("contents")) {
  					JSONArray infoArray = json.getJSONArray("contents");
  					if (infoArray != null) {
  						for (int i = 0; i < infoArray.length(); i++) {
  							JSONObject object = infoArray.getJSONObject(i);
  							if (object.getInt("resultId") == 1000) {
  								Info info = new Info();
  								info.setNewsId(object.getString("id"));
  								info.setTitle(object.getString("title"));
  								info.setSource(object.getString("source"));
  								if(object.getString("releaseTime").length() > 16){
  									info.setReleaseTime(object.getString("releaseTime").substring(0, 16));
  								}else{
  									info.setReleaseTime(object.getString("releaseTime"));
  								}
  								info.setContent(object.getString("content"));
								info.setWebAccessUrl(object.getString("webAccessUrl"));
								if (object.has("secuCode") && !object.isNull("secuCode")) {
									Secu secu = new Secu();
									secu.setId(object.getString("hengshengCode"));
									secu.setSecuCode(object.getString("secuCode"));
									secu.setSecuAbbr(object.getString("secuAbbr"));
									secu.setSecuCategory(object.getInt("secuCategory"));
									info.setSecu(secu);
								}
  								InfoCache.addInfo(Util.appContext, info);
  							}
  						}
  					}
  				}
  			}
  		}else if(response.getResultId() == 2000){  		  
        int pageIndex = (Integer)requestData.getNVP("pageNo");
        response.setPageIndex(pageIndex);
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
	public String getBaseId() {
		return baseId;
	}
	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}
	public ArrayList<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<Info> infoList) {
		this.infoList = infoList;
	}

}
