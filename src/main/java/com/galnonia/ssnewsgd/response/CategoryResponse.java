/*
 * Turns a JSON object body into a flat list of Category entries for categories and columns, then
 * caches that list. The list starts with a built-in "最热" entry, followed by categories (type 1)
 * and then columns (type 2). Columns flagged ifLatest 1 are held aside and attached as
 * second-level entries under the first entry named "最新". Entries from columnL2 are then attached
 * to their parent column by id. The finished list is set on the response and handed to
 * CategoryCache together with checkTime.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类和栏目的返回
 *
 */
public class CategoryResponse extends Response {
	private static final long serialVersionUID = -5935898416237306152L;

	private ArrayList<Category> categoryList;

	public CategoryResponse(int requestType) {
		super(requestType);
	}

	public static CategoryResponse getResponse(RequestData requestData,
			String responseBody) throws JSONException {
		int requestType = requestData.getType();
		CategoryResponse response = new CategoryResponse(requestType);
		JSONObject json = new JSONObject(responseBody);
		response.setResult(json.getBoolean("result"));
		response.setResultId(json.getInt("resultId"));
		response.setResultMsg(json.getString("resultMSG"));
		// Two result ids are accepted; any other leaves categoryList null and skips caching.
		if(response.getResultId() == 1000 
				|| response.getResultId() == 1010){
			ArrayList<Category> categoryList = new ArrayList<Category>();
			ArrayList<Category> newCategoryList = new ArrayList<Category>();
			Category hotCcategory = new Category();
			// This built-in entry is always first and uses id -100, ifHot true and type 2, the
			// same type as columns.
			hotCcategory.setId(-100);
			hotCcategory.setName("最热");
			hotCcategory.setIfDevice(0);
			hotCcategory.setType(2);
			hotCcategory.setIfcharge(0);
			hotCcategory.setIfHot(true);
			categoryList.add(hotCcategory);
			if (json.has("category") && !json.isNull("category")) {
				JSONArray categoryArray = json.getJSONArray("category");
				for (int i = 0; i < categoryArray.length(); i++) {
					JSONObject jo = categoryArray.getJSONObject(i);
					Category category = new Category();
					category.setId(jo.getInt("id"));
					category.setName(jo.getString("category"));
					category.setType(1);
					categoryList.add(category);
				}
			}
			if (json.has("column") && !json.isNull("column")) {
				JSONArray columnArray = json.getJSONArray("column");
				for (int i = 0; i < columnArray.length(); i++) {
					JSONObject jo = columnArray.getJSONObject(i);
					Category category = new Category();
					category.setId(jo.getInt("id"));
					category.setName(jo.getString("columnName"));
					category.setPackageId(jo.getInt("packageId"));
					if (jo.has("columnType") && !jo.isNull("columnType")) {
						category.setColumnType(jo.getInt("columnType"));
					}
					category.setIfDevice(jo.getInt("ifDevice"));
					category.setRemark(jo.getString("remark"));
					category.setType(2);
					if(jo.has("logoUrl") && !jo.isNull("logoUrl")) {
						category.setLogoUrl(jo.getString("logoUrl"));
					}
					category.setIfcharge(jo.getInt("ifcharge"));
					if(jo.has("ifLatest") && !jo.isNull("ifLatest")){
						category.setIfLatest(jo.getInt("ifLatest"));
					}
					// An absent ifLatest leaves the Category default. Only a value of 1 diverts
					// the column out of the main list.
					if(category.getIfLatest() == 1){
						newCategoryList.add(category);
					}else{
						categoryList.add(category);
					}
				}
			}
			// The "最新" entry must already be in categoryList, coming from the category or column
			// arrays. If none exists, the latest columns appear nowhere in the result.
			for(int i = 0;i<categoryList.size();i++){
				if(categoryList.get(i).getName().trim().equals("最新")){
					for(int j = 0;j < newCategoryList.size();j++){
						CategoryL2 categoryL2 = new CategoryL2();
						categoryL2.setId(newCategoryList.get(j).getId());
						categoryL2.setName(newCategoryList.get(j).getName());
						categoryL2.setCategoryId(categoryList.get(i).getId());
						categoryL2.setIfLatest(newCategoryList.get(j).getIfLatest());
						categoryList.get(i).addL2(categoryL2);
					}
					// Only the first entry with that name receives the latest columns.
					break;
				}
			}
			if (json.has("columnL2") && !json.isNull("columnL2")) {
				JSONArray columnL2Array = json.getJSONArray("columnL2");
				for (int i = 0; i < columnL2Array.length(); i++) {
					JSONObject jo = columnL2Array.getJSONObject(i);
					CategoryL2 categoryL2 = new CategoryL2();
					categoryL2.setId(jo.getInt("id"));
					categoryL2.setName(jo.getString("columnName"));
					categoryL2.setCategoryId(jo.getInt("columnL1Id"));
					
					// A second-level entry goes to the first entry, other than "最新", whose id
					// matches and whose packageId is not -1. If none matches, the entry is
					// dropped. Because categories come before columns in the list, a category
					// sharing an id with a column wins.
					for(int j = 0;j<categoryList.size();j++){
						if(!categoryList.get(j).getName().trim().equals("最新")){
							Category category = categoryList.get(j);
							if(category.getPackageId() != -1 && category.getId() == categoryL2.getCategoryId()){
								category.addL2(categoryL2);
								break;
							}	
						}
					}
				}
			}
			response.setCategoryList(categoryList);
			// 分类缓存起来
			new CategoryCache(Util.appContext, 2, categoryList, json.getString("checkTime"));
		}
		return response;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}

}
