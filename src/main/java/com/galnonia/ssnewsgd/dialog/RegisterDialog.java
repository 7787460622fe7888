package com.galnonia.ssnewsgd.dialog;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 注册对话框：注册成功后用该用户登录
 */
public class RegisterDialog extends LoginDialog {
	/**
	 * The credentials from submit are kept so that a successful registration can log in with them.
	 */
	private String mName;
	private String mPassword;

	@Override
	protected int getTitleId() {
		return R.string.register;
	}

	@Override
	protected void submit(String name, String password) {
		mName = name;
		mPassword = password;
		RequestData requestData = new RequestData(1202, "SSN/webresources/register", null);
		requestData.addNVP("userName", name);
		requestData.addNVP("userPassword", password);
		request(requestData);
	}

	@Override
	public void requestFinished(Request request, Response response) {
		// Replies of any other type are the follow-up login (1201) and go to LoginDialog's
		// handling.
		if (request.getType() != 1202) {
			super.requestFinished(request, response);
		} else {
			((MainActivity) mActivity).notifyLoad();
			if (response.getResult()) {
				// Calls LoginDialog.submit directly, skipping this override, so a login request is
				// sent rather than a second registration.
				super.submit(mName, mPassword);
			} else {
				Util.showMsg(mActivity, response.getResultMsg());
			}
		}
	}
}
