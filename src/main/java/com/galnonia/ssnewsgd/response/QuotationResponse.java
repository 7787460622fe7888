package com.galnonia.ssnewsgd.response;

/**
 * 行情（20003）的返回：getSecuList 中每只股票带 getPrice、getChange
 */
public class QuotationResponse extends SecuListResponse {

	private static final long serialVersionUID = -2153877010839327418L;

	public QuotationResponse(int requestType) {
		super(requestType);
	}
}
