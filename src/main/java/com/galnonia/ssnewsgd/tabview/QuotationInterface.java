/*
 * Lets a page start and stop periodic quotation polling for a given QuotationView.
 */
package com.galnonia.ssnewsgd.tabview;

/**
 * 持有行情View的页面实现，控制行情的轮询
 */
public interface QuotationInterface {

	void startQuotation(QuotationView quotationView);

	void stopQuotation();

}
