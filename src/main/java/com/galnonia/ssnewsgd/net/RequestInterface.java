/*
 * request creates and executes a Request. doRequest must block until its Response is ready,
 * because its return value is what reaches requestFinished.
 */
package com.galnonia.ssnewsgd.net;

/**
 * 发起请求的一方：request 创建 Request，doRequest 在后台取数据，其余在主线程回调。
 */
public interface RequestInterface {
	public void request(Object... params);

	public Response doRequest(Request request, Object... params);

	public void requestStart(Request request);

	public void requestFinished(Request request, Response response);

	public void requestCancel(Request request);
}
