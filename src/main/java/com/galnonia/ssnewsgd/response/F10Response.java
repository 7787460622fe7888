/*
 * Parses a stock-profile reply, sent as a JSON array of single-purpose objects, into one flat
 * response. Each element is recognised by the first matching key in a fixed order (result,
 * BasicInfo, FinancialIndex, Shanalysis with TenBigSH, then Trade) and its values are copied into
 * the matching fields. Most fields store the strings exactly as getString returns them. Elements
 * are read in array order, and a result element whose resultId is not 1000 stops the scan, so
 * sections before it are kept and those after it stay unset.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F10Response extends Response{

	private static final long serialVersionUID = -5873231026866472612L;

	public F10Response(int type) {
		super(type);
	}

	/**
	 * An element with none of the recognised keys is ignored. If no element carries result, the
	 * result fields are never set by this method.
	 */
	public static F10Response getResponse(RequestData requestData,String jsonStr) throws JSONException
	{
		int requestType = requestData.getType();
		F10Response response = new F10Response(requestType);
		JSONArray jsonArray;
		jsonArray = new JSONArray(jsonStr);
		JSONObject jsonObject;
		for(int i=0; i<jsonArray.length();i++)
		{
			jsonObject = jsonArray.getJSONObject(i);
			// The result test comes first, so an element that holds result alongside another key
			// is read only as a result.
			if(jsonObject.has("result"))
			{
				response.setResult(jsonObject.getBoolean("result"));
				response.setResultId(jsonObject.getInt("resultId"));
				response.setResultMsg(jsonObject.getString("resultMSG"));
				if(response.getResultId()!=1000)
				{
					break;
				}
			}
			else if(jsonObject.has("BasicInfo"))
			{
				response.setBasicInfo(jsonObject.getString("BasicInfo"));
			}
			else if(jsonObject.has("FinancialIndex"))
			{
				response.setFinancialIndex(jsonObject.getString("FinancialIndex"));
				// The two growth strings are required in the same element as FinancialIndex.
				response.setNetProfitGR5Y(jsonObject.getString("NetProfitGR5Y"));
				response.setOperatingRevenueGR5Y(jsonObject.getString("OperatingRevenueGR5Y"));
			}
			else if(jsonObject.has("Shanalysis") && jsonObject.getJSONObject("Shanalysis").has("TenBigSH"))
			{
				response.setsHNum(jsonObject.getJSONObject("Shanalysis").getInt("SHNum"));
				response.setAverageHoldSum(jsonObject.getJSONObject("Shanalysis").getDouble("AverageHoldSum"));
				// Enddate keeps only its first 10 characters, so a 19-character timestamp is cut
				// to its leading 10; a string shorter than 10 throws
				// StringIndexOutOfBoundsException.
				response.setEnddate(jsonObject.getJSONObject("Shanalysis").getString("Enddate").substring(0, 10));
				response.setTenBigSH(jsonObject.getJSONObject("Shanalysis").getString("TenBigSH"));
				response.setEnddateShanalysis(jsonObject.getJSONObject("Shanalysis").getString("EnddateShanalysis"));
			}
			else if(jsonObject.has("Trade"))
			{
				JSONObject jsonObject2 = jsonObject.getJSONObject("Trade");
				// Each Trade sub-key is optional and set on its own, so a missing one leaves its
				// field null.
				if(jsonObject2.has("Release"))
				{
					response.setRelease(jsonObject2.getString("Release"));
				}
				if(jsonObject2.has("LeaderStockAlter"))
				{
					response.setLeaderStockAlter(jsonObject2.getString("LeaderStockAlter"));
				}
				if(jsonObject2.has("BLockTrade"))
				{
					response.setBLockTrade(jsonObject2.getString("BLockTrade"));
				}

			}
		}
		return response;
	}	
	/**
	 * These fields hold whatever the matching element supplied and remain null when the scan never
	 * reached that element.
	 */
	private String basicInfo;
	private String financialIndex;
	private String tenBigSH;
	private String release;
	private String leaderStockAlter;
	private String bLockTrade;
	private String netProfitGR5Y;
	private String operatingRevenueGR5Y;
	public String getNetProfitGR5Y() {
		return netProfitGR5Y;
	}
	public void setNetProfitGR5Y(String netProfitGR5Y) {
		this.netProfitGR5Y = netProfitGR5Y;
	}
	public String getOperatingRevenueGR5Y() {
		return operatingRevenueGR5Y;
	}
	public void setOperatingRevenueGR5Y(String operatingRevenueGR5Y) {
		this.operatingRevenueGR5Y = operatingRevenueGR5Y;
	}
	public String getEnddateShanalysis() {
		return enddateShanalysis;
	}
	public void setEnddateShanalysis(String enddateShanalysis) {
		this.enddateShanalysis = enddateShanalysis;
	}
	private int sHNum;
	private double averageHoldSum;
	private String enddate;
	private String enddateShanalysis;
	public String getBasicInfo() {
		return basicInfo;
	}
	public void setBasicInfo(String basicInfo) {
		this.basicInfo = basicInfo;
	}
	public String getFinancialIndex() {
		return financialIndex;
	}
	public void setFinancialIndex(String financialIndex) {
		this.financialIndex = financialIndex;
	}
	public String getTenBigSH() {
		return tenBigSH;
	}
	public void setTenBigSH(String tenBigSH) {
		this.tenBigSH = tenBigSH;
	}
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public String getLeaderStockAlter() {
		return leaderStockAlter;
	}
	public void setLeaderStockAlter(String leaderStockAlter) {
		this.leaderStockAlter = leaderStockAlter;
	}
	public String getBLockTrade() {
		return bLockTrade;
	}
	public void setBLockTrade(String bLockTrade) {
		this.bLockTrade = bLockTrade;
	}
	public int getsHNum() {
		return sHNum;
	}
	public void setsHNum(int sHNum) {
		this.sHNum = sHNum;
	}
	public double getAverageHoldSum() {
		return averageHoldSum;
	}
	public void setAverageHoldSum(double averageHoldSum) {
		this.averageHoldSum = averageHoldSum;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	
}
