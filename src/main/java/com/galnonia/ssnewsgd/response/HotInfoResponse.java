/*
 * Parses the hot-list reply into Info items and passes them to HotInfoListCache when there are
 * any. Each hotList row becomes one Info whose title, source, id and abstract come from the row's
 * columnName, logoUrl, id and freeHours. Its content depends on hasReview: reviewed rows show the
 * first news item's content, and other rows show an HTML list of every news title. A row with no
 * news gets the placeholder text and no release time.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.cache.HotInfoListCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotInfoResponse extends Response{

	private static final long serialVersionUID = 537658495515004997L;

	public HotInfoResponse(int type) {
		super(type);
	}

	public static HotInfoResponse getResponse(RequestData requestData,String jsonStr) throws JSONException
	{
		int requestType = requestData.getType();
		HotInfoResponse response = new HotInfoResponse(requestType);
		JSONObject jsonObject;
		jsonObject= new JSONObject(jsonStr);
		response.setResult(jsonObject.getBoolean("result"));
		response.setResultId(jsonObject.getInt("resultId"));
		response.setResultMsg(jsonObject.getString("resultMSG"));
		// Only resultId 1000 parses hotList; for other ids infos stays null.
		if(response.getResultId() == 1000)
		{
			JSONObject jsonObjectTmp;
			JSONArray jsonArray = jsonObject.getJSONArray("hotList");
			List<Info> infos = new ArrayList<Info>();
			for(int i =0; i<jsonArray.length(); i++)
			{
				jsonObjectTmp = jsonArray.getJSONObject(i);
				// hasReview is a required key on every row.
				boolean hasReview = jsonObjectTmp.getBoolean("hasReview");
				Info info = new Info();
				if(hasReview)  //有导读
				{
					info.setTitle(jsonObjectTmp.getString("columnName"));
					info.setSource(jsonObjectTmp.getString("logoUrl"));
					info.setNewsId(jsonObjectTmp.getString("id"));
					info.setDocAbstract(jsonObjectTmp.getString("freeHours"));
					// In both branches the first news item supplies the release time.
					if(jsonObjectTmp.has("newsList")&&!jsonObjectTmp.isNull("newsList") && jsonObjectTmp.getJSONArray("newsList").length()>0)
					{
						info.setReleaseTime(jsonObjectTmp.getJSONArray("newsList").getJSONObject(0).getString("newsDate"));
						info.setContent(jsonObjectTmp.getJSONArray("newsList").getJSONObject(0).getString("content"));
					}
					else
					{
						info.setContent("暂无内容");					
					}
				}
				else    //无导读
				{
					info.setTitle(jsonObjectTmp.getString("columnName"));
					info.setSource(jsonObjectTmp.getString("logoUrl"));
					info.setNewsId(jsonObjectTmp.getString("id"));
					info.setDocAbstract(jsonObjectTmp.getString("freeHours"));
					if(jsonObjectTmp.has("newsList")&&!jsonObjectTmp.isNull("newsList") && jsonObjectTmp.getJSONArray("newsList").length()>0)
					{
						info.setReleaseTime(jsonObjectTmp.getJSONArray("newsList").getJSONObject(0).getString("newsDate"));
						// Content becomes one paragraph with a bullet line per title; titles A and
						// B give "<p>〇 A<br/>〇 B<br/></p>".
						String content = "<p>";
						for(int j=0; j<jsonObjectTmp.getJSONArray("newsList").length(); j++)
						{
							content += "〇 " + jsonObjectTmp.getJSONArray("newsList").getJSONObject(j).getString("title") + "<br/>";
						}
						content += "</p>";
						info.setContent(content);
					}
					else
					{
						info.setContent("暂无内容");					
					}					
				}
				infos.add(info);
			}
			response.setInfos(infos);
			// An empty hotList still sets an empty list on the response but leaves the cache
			// untouched.
			if(infos != null && infos.size() > 0)
			{
				//缓存热点新闻
				HotInfoListCache.addInfos(Util.appContext, infos);
			}
		}
		return response;
	}	
	
	private List<Info> infos;

	public List<Info> getInfos() {
		return infos;
	}

	public void setInfos(List<Info> infos) {
		this.infos = infos;
	}
}
