/*
 * Runs one RequestInterface call off the main thread. onPreExecute calls requestStart, and
 * doInBackground stores the params and calls doRequest. onPostExecute calls requestFinished and
 * then routes FAILED results to a failure handler.
 */
package com.galnonia.ssnewsgd.net;

import android.os.AsyncTask;

import com.galnonia.ssnewsgd.fragment.BaseFragment;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;

/**
 * 异步请求：开始前 requestStart，后台 doRequest，完成后 requestFinished，取消时 requestCancel。
 */
public class Request extends AsyncTask<Object, Void, Response> {
	private RequestInterface mInterface;
	private int type;
	/**
	 * Set in doInBackground, so it is null until the task starts running.
	 */
	private Object[] params;

	public Request(RequestInterface requestInterface, int type) {
		this.mInterface = requestInterface;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Object[] getParams() {
		return params;
	}

	@Override
	protected void onPreExecute() {
		mInterface.requestStart(this);
	}

	@Override
	protected Response doInBackground(Object... params) {
		this.params = params;
		return mInterface.doRequest(this, params);
	}

	@Override
	protected void onPostExecute(Response response) {
		mInterface.requestFinished(this, response);
		// 连接或解析失败：交给回调的 OnFailed 或页面的 requestFailed
		if (response.getResultId() == DataRequest.FAILED) {
			// params[1] is checked because callers may pass an OnRequestSuccess after the
			// RequestData. When one is present it takes precedence over the page's requestFailed.
			if (params.length > 1 && params[1] instanceof OnRequestSuccess) {
				((OnRequestSuccess) params[1]).OnFailed(this, response);
			} else if (mInterface instanceof BaseFragment) {
				((BaseFragment) mInterface).requestFailed(this, response);
			}
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask skips onPostExecute for a cancelled task, so requestFinished does not run in
		// that case.
		mInterface.requestCancel(this);
	}
}
