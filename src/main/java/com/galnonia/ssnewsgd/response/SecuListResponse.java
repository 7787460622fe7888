/*
 * Parses a stock-list reply into Secu objects on top of the common result fields. Stocks are read
 * only when resultId is 1000. Type 20003 also carries price and change, and for 1710 the list and
 * its checkTime are stored in SecuCache. For 1710 a resultId of 1000 or 2000 also sets the shared
 * SecuCache.check flag.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.cache.SecuCache;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票列表的返回：1612 相关股票，1710 全部股票（存入 SecuCache），20003 行情（带价格和涨跌幅）
 */
public class SecuListResponse extends Response {

	private static final long serialVersionUID = 3319260911784375214L;
	/**
	 * Stays null when resultId is not 1000, so callers must test resultId first.
	 */
	private List<Secu> secuList;

	public SecuListResponse(int requestType) {
		super(requestType);
	}

	public static SecuListResponse getResponse(RequestData requestData, String jsonStr) throws JSONException {
		int requestType = requestData.getType();
		SecuListResponse response = new SecuListResponse(requestType);
		JSONObject json = new JSONObject(jsonStr);
		response.setResult(json.getBoolean("result"));
		response.setResultId(json.getInt("resultId"));
		response.setResultMsg(json.getString("resultMSG"));
		// 只有 1000 带股票；Secu 的 id 是 hengshengCode
		if (response.getResultId() == 1000) {
			// With resultId 1000, the stock array and every field read below are required. A
			// missing one throws a JSONException, and DataRequest turns the whole reply into
			// FAILED.
			JSONArray stockArray = json.getJSONArray("stock");
			ArrayList<Secu> secus = new ArrayList<Secu>();
			for (int i = 0; i < stockArray.length(); i++) {
				JSONObject jo = stockArray.getJSONObject(i);
				Secu secu = new Secu();
				secu.setId(jo.getString("hengshengCode"));
				secu.setSecuCode(jo.getString("secuCode"));
				secu.setSecuAbbr(jo.getString("secuAbbr"));
				secu.setSecuCategory(jo.getInt("secuCategory"));
				// For other types, price and change are not set here.
				if (requestType == 20003) {
					secu.setPrice(jo.getDouble("price"));
					secu.setChange(jo.getDouble("change"));
				}
				secus.add(secu);
			}
			response.setSecuList(secus);
			if (requestType == 1710) {
				// The cache is written during parsing, so when called through DataRequest this
				// happens on the worker thread.
				SecuCache.addScueList(Util.appContext, secus, json.getString("checkTime"));
			}
		}
		// 1710：1000 有新列表，2000 没有变化，都算本次已检查
		if (requestType == 1710 && (response.getResultId() == 1000 || response.getResultId() == 2000)) {
			SecuCache.check = true;
		}
		return response;
	}

	public List<Secu> getSecuList() {
		return secuList;
	}

	public void setSecuList(List<Secu> secuList) {
		this.secuList = secuList;
	}
}
