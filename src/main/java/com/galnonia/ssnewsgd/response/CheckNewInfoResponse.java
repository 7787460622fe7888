/*
 * Turns a JSON object body into two maps of category ids and column ids that have new content.
 * Only entries whose hasNew is true are kept, and both loops filter them against the set of
 * readable ids from ReadableColumn. Both maps are set only when resultId is 1000 and stay null
 * otherwise.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewInfoResponse extends Response {
	private static final long serialVersionUID = -699929957104381283L;

	/**
	 * Keys are ids; values are always true, since only hasNew entries are stored.
	 */
	private Map<Integer, Boolean> categoryMap;
	private Map<Integer, Boolean> columnMap;

	public Map<Integer, Boolean> getCategoryMap() {
		return categoryMap;
	}

	public void setCategoryMap(Map<Integer, Boolean> categoryMap) {
		this.categoryMap = categoryMap;
	}

	public Map<Integer, Boolean> getColumnMap() {
		return columnMap;
	}

	public void setColumnMap(Map<Integer, Boolean> columnMap) {
		this.columnMap = columnMap;
	}

	public CheckNewInfoResponse(int requestType) {
		super(requestType);

	}

	public static CheckNewInfoResponse getResponse(RequestData requestData,
			String responseBody) throws JSONException {
		int requestType = requestData.getType();
		CheckNewInfoResponse response = new CheckNewInfoResponse(requestType);
		JSONObject json = new JSONObject(responseBody);
		response.setResult(json.getBoolean("result"));
		response.setResultId(json.getInt("resultId"));
		response.setResultMsg(json.getString("resultMSG"));
		if (response.getResultId() == 1000) {
			Map<Integer, Boolean> categoryMap = new HashMap<Integer, Boolean>();
			Map<Integer, Boolean> columnMap = new HashMap<Integer, Boolean>();
			// Both arrays are required keys. getJSONArray throws JSONException if either is absent
			// or is not an array.
			JSONArray categoryArray = json.getJSONArray("category");
			JSONArray columnArray = json.getJSONArray("column");
			// The readable-id set is read once and shared by both loops.
			HashSet<Integer> ids = ReadableColumn
					.getReadable(Util.appContext);
			if (categoryArray != null) {
				for (int i = 0; i < categoryArray.length(); i++) {
					JSONObject jo = categoryArray.getJSONObject(i);
					if (jo.getBoolean("hasNew")) {
						// For categories, a null or empty readable set means no filtering, so
						// every flagged category is kept.
						if (ids == null || ids.size() == 0) {
							categoryMap.put(jo.getInt("categoryId"),
									jo.getBoolean("hasNew"));
						} else if (ids.contains(jo.getInt("categoryId"))) {
							categoryMap.put(jo.getInt("categoryId"),
									jo.getBoolean("hasNew"));
						}
					}
				}
			}
			
			if(columnArray != null){
				for (int i = 0; i < columnArray.length(); i++) {
					JSONObject jo = columnArray.getJSONObject(i);
					if (jo.getBoolean("hasNew")) {
						// For columns only a null set disables filtering. An empty set matches no
						// id, so no column is kept.
						if (ids == null) {
							columnMap.put(jo.getInt("columnId"),
									jo.getBoolean("hasNew"));
						} else if (ids.contains(jo.getInt("columnId"))) {
							columnMap.put(jo.getInt("columnId"),
									jo.getBoolean("hasNew"));
						}
					}
				}
			}
			response.setCategoryMap(categoryMap);
			response.setColumnMap(columnMap);
		}
		return response;
	}
}
