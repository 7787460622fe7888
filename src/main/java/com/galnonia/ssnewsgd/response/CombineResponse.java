/*
 * Parses a combined JSON reply that bundles a login result, a version check, the full category and
 * column tree, the user's followed items and the readable-column set, and writes most of that data
 * into caches as it goes. getResponse walks a top-level array: element 0 is the login reply and
 * element 1 holds the other sections, except for type 1229, where element 0 holds them.
 * getPartResponse handles a single-object reply by passing it to the same helpers: readFollowed
 * for type 1628, readReadable for any other type. The returned object carries only the login and
 * update sub-responses. The category, followed and readable data reach callers through
 * CategoryCache, MyCategoryCache, MySecuCache and ReadableColumn, and readFollowed can replace the
 * response's result fields with those of its stockList section.
 */
package com.galnonia.ssnewsgd.response;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombineResponse extends Response implements Serializable{

	private static final long serialVersionUID = 8893830723139892027L;
	/**
	 * Stays null for request type 1229, whose reply has no login element.
	 */
	private LoginResponse loginResponse;
	/**
	 * Stays null when the checkVersion array is empty.
	 */
	private UpdateResponse updateResponse;
	public LoginResponse getLoginResponse() {
		return loginResponse;
	}
	public void setLoginResponse(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}
	public UpdateResponse getUpdateResponse() {
		return updateResponse;
	}
	public void setUpdateResponse(UpdateResponse updateResponse) {
		this.updateResponse = updateResponse;
	}
	public CombineResponse(int type) {
		super(type);
	}
	
	/**
	 * Steps run in a fixed order: cache key 2 is written before readFollowed runs, and that
	 * method's 2000 branch reads key 2 back. A JSONException from any required key ends the
	 * method, and cache or current-user writes made before it remain in place.
	 */
	public static CombineResponse getResponse(RequestData requestData,String jsonStr) throws JSONException
	{
		int requestType = requestData.getType();
		CombineResponse response = new CombineResponse(requestType);
		JSONArray jsonArray;
		// The outer result is preset to success with id 1000 before anything is parsed, so the
		// real outcome of each section is found in the sub-responses or the caches.
		response.setResult(true);
		response.setResultId(1000);
		response.setResultMsg("请求成功");
		jsonArray = new JSONArray(jsonStr);
		// request 1229 carries no login part; otherwise element 0 is the login result
		if(requestType != 1229)
		{
			if(jsonArray.getJSONObject(0) != null)
			{
				LoginResponse loginResp = new LoginResponse(requestType);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				loginResp.setResult(jsonObject.getBoolean("result"));
				loginResp.setResultId(jsonObject.getInt("resultId"));
				loginResp.setResultMsg(jsonObject.getString("resultMSG"));
				// Only ids 1105 and 1106 carry userId and userToken; for other ids these
				// LoginResponse fields are not set here.
				if(jsonObject.getInt("resultId")==1105||jsonObject.getInt("resultId")==1106)
				{
					loginResp.setUserId(jsonObject.getInt("userId"));
					loginResp.setUserToken(jsonObject.getString("userToken"));
				}
				
				// The current user is stored only for 1105 or 1106. The user name and password
				// come from the request parameters, not from the reply.
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(loginResp.getUserId());
				userInfo.setUserName(requestData.getNVP("userName").toString());
				userInfo.setPassword((String) requestData.getNVP("userPassword"));
				userInfo.setUserToken(loginResp.getUserToken());
				userInfo.setUserType(1);
				if(loginResp.getResultId()==1105||loginResp.getResultId()==1106)
					UserInfo.setCurUserInfo((Context) requestData.getNVP("context"), userInfo);
				response.setLoginResponse(loginResp);
			}
		}
		JSONObject jsonObject;
		// The sections object is at index 0 for 1229 and at index 1 otherwise; an array too short
		// for that index throws JSONException.
		if(requestType == 1229)
		{
			jsonObject = jsonArray.getJSONObject(0);
		}
		else
		{
			jsonObject = jsonArray.getJSONObject(1);
		}
		if(jsonObject != null)
		{
			// checkVersion is a required key, and only its first entry is read.
			JSONArray jsonArrayTmp = jsonObject.getJSONArray("checkVersion");
			if(jsonArrayTmp.length()>0)
			{
				// The update sub-response is typed 1217 whatever the request type is.
				UpdateResponse updateResp = new UpdateResponse(1217);
				JSONObject jsonObject2 = jsonArrayTmp.getJSONObject(0);
				updateResp.setResult(jsonObject2.getBoolean("result"));
				updateResp.setResultId(jsonObject2.getInt("resultId"));
				updateResp.setResultMsg(jsonObject2.getString("resultMSG"));
				// Download details are read only for resultId 1116; for any other id the update
				// fields stay unset.
				if(jsonObject2.getInt("resultId")==1116)
				{
					updateResp.setUpdateUrl(jsonObject2.getString("updateUrl"));
					updateResp.setNewestVersion(jsonObject2.getString("newestVersion"));
					updateResp.setNewestInfo(jsonObject2.getString("newestInfo"));
					updateResp.setMustUpdate(jsonObject2.getInt("mustUpdate"));
				}
				response.setUpdateResponse(updateResp);
			}
			JSONObject jsonObjectTmp = jsonObject.getJSONObject("checkAllCategoryColumn");
			JSONArray jsonArrayChild;
			// The tree is rebuilt only for ids 1000 or 1010; any other id leaves cache key 2
			// untouched.
			if(jsonObjectTmp.getInt("resultId") == 1000 || jsonObjectTmp.getInt("resultId") == 1010)
			{				
				ArrayList<Category> categoryList = new ArrayList<Category>();
				ArrayList<Category> new_categoryList = new ArrayList<Category>();
				// A built-in hot entry with id -100 heads the list, so the cached list has at
				// least one item even when both arrays are missing.
				Category hotCcategory = new Category();
				hotCcategory.setId(-100);
				hotCcategory.setName("最热");
				hotCcategory.setIfDevice(0);
				hotCcategory.setType(2);
				hotCcategory.setIfcharge(0);
				hotCcategory.setIfHot(true);
				categoryList.add(hotCcategory);
				if(jsonObjectTmp.has("category")&&!jsonObjectTmp.isNull("category"))
				{
					jsonArrayChild = jsonObjectTmp.getJSONArray("category");
					for(int i=0;i<jsonArrayChild.length();i++)
					{
						JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(i);
						Category category = new Category();
						category.setId(jsonObjectChild.getInt("id"));
						category.setName(jsonObjectChild.getString("category"));
						category.setType(1);
						categoryList.add(category);
					}
				}
				
				// Columns are split here. A column whose ifLatest is 1 goes to new_categoryList
				// and is attached later under the 最新 entry instead of being listed at top level.
				if(jsonObjectTmp.has("column")&&!jsonObjectTmp.isNull("column"))
				{
					jsonArrayChild = jsonObjectTmp.getJSONArray("column");
					for(int i=0;i<jsonArrayChild.length();i++)
					{
						JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(i);
						Category category = new Category();
						category.setId(jsonObjectChild.getInt("id"));
						category.setName(jsonObjectChild.getString("columnName"));
						category.setPackageId(jsonObjectChild.getInt("packageId"));
						category.setIfDevice(jsonObjectChild.getInt("ifDevice"));
						category.setRemark(jsonObjectChild.getString("remark"));
						category.setType(2);
						
						// columnType, logoUrl and ifLatest are optional, while the keys read with
						// plain getters throw if they are absent.
						if(jsonObjectChild.has("columnType")&&!jsonObjectChild.isNull("columnType"))
						{
							category.setColumnType(jsonObjectChild.getInt("columnType"));
						}
						if(jsonObjectChild.has("logoUrl")&&!jsonObjectChild.isNull("logoUrl"))
						{
							category.setLogoUrl(jsonObjectChild.getString("logoUrl"));
						}
						category.setIfcharge(jsonObjectChild.getInt("ifcharge"));
						if(jsonObjectChild.has("ifLatest")&&!jsonObjectChild.isNull("ifLatest"))
						{
							category.setIfLatest(jsonObjectChild.getInt("ifLatest"));
						}			
						
						if(category.getIfLatest()==1)
						{
							new_categoryList.add(category);
						}
						else
						{
							categoryList.add(category);
						}
					}
				}
				
				// Only the first entry whose trimmed name equals 最新 receives the latest-flagged
				// columns, each as a second-level item whose categoryId is that entry's id. For
				// example, columns 5 and 9 with ifLatest 1 become its two children. If no such
				// entry exists, those columns appear nowhere in the tree.
				for(int i=0;i<categoryList.size();i++)
				{
					if(categoryList.get(i).getName().trim().equals("最新"))
					{
						for(int j=0;j<new_categoryList.size();j++)
						{
							CategoryL2 categoryL2 = new CategoryL2();
							categoryL2.setId(new_categoryList.get(j).getId());
							categoryL2.setName(new_categoryList.get(j).getName());
							categoryL2.setCategoryId(categoryList.get(i).getId());
							categoryL2.setIfLatest(new_categoryList.get(j).getIfLatest());
							categoryList.get(i).addL2(categoryL2);
						}
						break;
					}
				}
				
				// Each columnL2 row goes to the first entry in list order whose id equals its
				// columnL1Id, skipping the 最新 entry and any entry with packageId -1. Rows with no
				// match are discarded.
				if(jsonObjectTmp.has("columnL2")&&!jsonObjectTmp.isNull("columnL2"))
				{
					jsonArrayChild= jsonObjectTmp.getJSONArray("columnL2");		
					for(int i=0;i<jsonArrayChild.length();i++)
					{
						JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(i);
						CategoryL2 categoryL2 = new CategoryL2();
						categoryL2.setId(jsonObjectChild.getInt("id"));
						categoryL2.setName(jsonObjectChild.getString("columnName"));
						categoryL2.setCategoryId(jsonObjectChild.getInt("columnL1Id"));
						for(int j=0;j<categoryList.size();j++)
						{
							Category category = categoryList.get(j);
							if(!category.getName().trim().equals("最新") && category.getPackageId()!=-1 && category.getId()==categoryL2.getCategoryId())
							{
								category.addL2(categoryL2);
								break;
							}
						}
					}		
				}
				// The CategoryCache is created only for its side effect and the reference is
				// dropped. It stores the list under key 2 with this section's checkTime.
				new CategoryCache(Util.appContext, 2, categoryList, jsonObjectTmp.getString("checkTime"));
			}

			// checkNewFollowed is required in the combined reply, whereas readableColumnList is
			// read only when present.
			JSONObject jsonObjectTmp2 = jsonObject.getJSONObject("checkNewFollowed");
			readFollowed(response, jsonObjectTmp2);


			if(jsonObject.has("readableColumnList"))
			{
				JSONObject readableObj = jsonObject.getJSONObject("readableColumnList");
				readReadable(readableObj);
			}
		}
		return response;
	}

	/**
	 * 1628、1601 的返回：顶层是结果，其余与上面的 checkNewFollowed、readableColumnList 部分相同
	 */
	public static CombineResponse getPartResponse(RequestData requestData,String jsonStr) throws JSONException
	{
		CombineResponse response = new CombineResponse(requestData.getType());
		JSONObject jsonObject = new JSONObject(jsonStr);
		// Unlike getResponse, the top-level result fields are taken from the reply itself.
		response.setResult(jsonObject.getBoolean("result"));
		response.setResultId(jsonObject.getInt("resultId"));
		response.setResultMsg(jsonObject.getString("resultMSG"));
		if(requestData.getType() == 1628)
			readFollowed(response, jsonObject);
		else
			readReadable(jsonObject);
		return response;
	}

	/**
	 * 关注的栏目（MyCategoryCache 3）和股票（MySecuCache）
	 */
	static void readFollowed(Response response, JSONObject followedObj) throws JSONException
	{
		JSONArray jsonArrayChild;
			// The followed set is rebuilt in cache key 3 as a map keyed by id and type. Category 7
			// maps to "7_1" and column 7 to "7_2", so the two stay distinct.
			if(followedObj.has("categoryColumn") && !followedObj.isNull("categoryColumn"))
			{

				JSONObject categoryColumnObj = followedObj.getJSONObject("categoryColumn");
				
				// Ids 1000 and 1010 build the set from this reply; 2000 builds it from cached data
				// instead; any other id leaves cache key 3 unchanged.
				if(categoryColumnObj.getInt("resultId") == 1000 || categoryColumnObj.getInt("resultId") == 1010)
				{
					HashMap<String, Category> categoryMap = new HashMap<String, Category>();
					Category hotCcategory = new Category();
					hotCcategory.setId(-100);
					hotCcategory.setName("最热");
					hotCcategory.setIfDevice(0);
					hotCcategory.setType(2);
					hotCcategory.setIfcharge(0);
					hotCcategory.setIfHot(true);
					// The hot entry is stored under "-100_2"; because HashMap.put replaces values,
					// a reply row with the same key would replace it, and duplicate rows keep the
					// last one.
					categoryMap.put(hotCcategory.getId() + "_" + hotCcategory.getType(), hotCcategory);
					if(categoryColumnObj.has("category")&&!categoryColumnObj.isNull("category"))
					{
						jsonArrayChild = categoryColumnObj.getJSONArray("category");
						for(int i=0;i<jsonArrayChild.length();i++)
						{
							JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(i);
							Category category = new Category();
							category.setId(jsonObjectChild.getInt("categoryId"));
							category.setName(jsonObjectChild.getString("categoryName"));
							category.setType(1);
							// sortId is optional, and org.json's isNull also returns true when the
							// key is missing.
							if(!jsonObjectChild.isNull("sortId"))
								category.setSortId(jsonObjectChild.getInt("sortId"));
							categoryMap.put(category.getId() + "_" + category.getType(), category);
						}
					}
					
					if(categoryColumnObj.has("column")&&!categoryColumnObj.isNull("column"))
					{
						jsonArrayChild = categoryColumnObj.getJSONArray("column");
						for(int i=0;i<jsonArrayChild.length();i++)
						{
							JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(i);
							Category category = new Category();
							category.setId(jsonObjectChild.getInt("columnId"));
							category.setName(jsonObjectChild.getString("columnName"));
							category.setType(2);
							if(!jsonObjectChild.isNull("sortId"))
								category.setSortId(jsonObjectChild.getInt("sortId"));
							categoryMap.put(category.getId() + "_" + category.getType(), category);
						}
					}
					new MyCategoryCache(Util.appContext, 3, categoryMap, categoryColumnObj.getString("checkTime"));
				}
				else if(categoryColumnObj.getInt("resultId") == 2000)
				{
					HashMap<String, Category> categoryMap = new HashMap<String, Category>();
					Category hotCcategory = new Category();
					hotCcategory.setId(-100);
					hotCcategory.setName("最热");
					hotCcategory.setIfDevice(0);
					hotCcategory.setType(2);
					hotCcategory.setIfcharge(0);
					hotCcategory.setIfHot(true);
					categoryMap.put(hotCcategory.getId() + "_" + hotCcategory.getType(), hotCcategory);
					// The 2000 branch keeps only the hot entry and the first 最新 entry from cache
					// key 2, so it relies on that key holding a CategoryCache, as getResponse
					// writes before calling here.
					ArrayList<Category> categoryList2 = ((CategoryCache)CacheUtil.getCache(Util.appContext, 2)).getData();
					for(int i=0; i<categoryList2.size(); i++)
					{
						if(categoryList2.get(i).getName().trim().equals("最新"))
						{
							categoryMap.put(categoryList2.get(i).getId() + "_" + categoryList2.get(i).getType(), categoryList2.get(i));
							break;
						}
					}
					new MyCategoryCache(Util.appContext, 3, categoryMap, categoryColumnObj.getString("checkTime"));
				}
			}
			JSONArray jsonArrayTmp2;
			if(followedObj.has("stockList")&&!followedObj.isNull("stockList"))
			{
				JSONObject stockObj = followedObj.getJSONObject("stockList");
				if(response.getResultId() != 1000 || response.getResultId() != 1010)
				{
					response.setResult(stockObj.getBoolean("result"));
					response.setResultId(stockObj.getInt("resultId"));
					response.setResultMsg(stockObj.getString("resultMSG"));
				}			
				// Stocks are stored only when the response's resultId is now 1000 or 1010; in that
				// case stock is a required array.
				if(response.getResultId() == 1000 || response.getResultId() == 1010)
				{
					jsonArrayTmp2= stockObj.getJSONArray("stock");							
					ArrayList<Secu> secus = new ArrayList<Secu>();
					for(int i=0;i<jsonArrayTmp2.length();i++)
					{
						JSONObject jsonObjectChild = jsonArrayTmp2.getJSONObject(i);
						Secu secu = new Secu();
						// The stock's id is taken from hengshengCode, and its code and
						// abbreviation from their own keys.
						secu.setId(jsonObjectChild.getString("hengshengCode"));
						secu.setSecuCode(jsonObjectChild.getString("secuCode"));
						secu.setSecuAbbr(jsonObjectChild.getString("secuAbbr"));
						secu.setSecuCategory(jsonObjectChild.getInt("secuCategory"));
						secus.add(secu);
					}
					MySecuCache.addScueList(Util.appContext, secus, stockObj.getString("checkTime"));
				}
			}
	}

	/**
	 * 可读栏目（ReadableColumn）
	 */
	static void readReadable(JSONObject readableObj) throws JSONException
	{
		JSONArray jsonArrayTmp2;
				// The set starts empty, and setData is called even when resultId is not 1000 or
				// column is absent, so in those cases ReadableColumn receives an empty set.
				// Duplicate columnIds collapse into one entry.
				HashSet<Integer> data = new HashSet<Integer>();
				if(readableObj.getInt("resultId")==1000)
				{
					if(readableObj.has("column")&&!readableObj.isNull("column"))
					{
						jsonArrayTmp2 = readableObj.getJSONArray("column");
						for (int i=0; i < jsonArrayTmp2.length(); i++) {
							JSONObject json = jsonArrayTmp2.getJSONObject(i);
							data.add(json.getInt("columnId"));
						}
					}
				}
				ReadableColumn.setData(Util.appContext, data);
	}
}
