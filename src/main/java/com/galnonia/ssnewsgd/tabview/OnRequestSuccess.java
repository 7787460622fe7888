/*
 * Result callbacks for a page. Request.onPostExecute calls OnFailed directly when this object is
 * passed as the second parameter.
 */
package com.galnonia.ssnewsgd.tabview;

import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.Response;

/**
 * 请求结果回调。
 */
public interface OnRequestSuccess {
	public void setOnNetRequest(OnNetRequest onNetRequest);

	public void OnSuccess(Request request, Response response);

	public void OnFailed(Request request, Response response);
}
