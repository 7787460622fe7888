/*
 * Lets a page ask its host to run a request and deliver the outcome to the given callback.
 */
package com.galnonia.ssnewsgd.tabview;

import com.galnonia.ssnewsgd.net.RequestData;

/**
 * 网络请求接口，由fragment发出请求，结果交给OnRequestSuccess。
 */
public interface OnNetRequest {
	public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData);
}
