/*
 * Login dialog that takes a user name and password, sends them as request type 1201 through its
 * RequestInterface callbacks, and on success updates the shared title-bar user name and the
 * change-user list. The host context must be a MainActivity, because the loading indicator is
 * started and stopped through it. Subclasses change the dialog title through getTitleId and the
 * request sent through submit.
 */
package com.galnonia.ssnewsgd.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.fragment.BaseFragment;
import com.galnonia.ssnewsgd.fragment.MoreChangeUserFragment;
import com.galnonia.ssnewsgd.net.DataRequest;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.RequestInterface;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.CombineResponse;
import com.galnonia.ssnewsgd.response.LoginResponse;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 登录对话框
 */
public class LoginDialog extends DialogFragment implements RequestInterface {
	/**
	 * Host context, used for messages, requests and the loading indicator. onCreateView falls back
	 * to getActivity() when setmActivity was not called.
	 */
	protected Context mActivity;
	private MoreChangeUserFragment mFragment;
	private UserInfo mUserInfo;
	private EditText mUserName;
	private EditText mPassword;

	public void setmActivity(Context activity) {
		mActivity = activity;
	}

	public void setFragment(MoreChangeUserFragment fragment) {
		mFragment = fragment;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	/**
	 * Used for both the dialog title and the submit button label, so one override changes both.
	 */
	protected int getTitleId() {
		return R.string.login;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		getDialog().setTitle(getTitleId());
		View view = inflater.inflate(R.layout.login, container, false);
		mUserName = (EditText) view.findViewById(R.id.name);
		mPassword = (EditText) view.findViewById(R.id.password);
		// Prefills both fields when a known user was handed in, for example from the change-user
		// list.
		if (mUserInfo != null) {
			mUserName.setText(mUserInfo.getUserName());
			mPassword.setText(mUserInfo.getPassword());
		}
		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setText(getTitleId());
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is sent as typed. Either field being empty
				// stops the request and shows a message.
				String name = mUserName.getText().toString().trim();
				String password = mPassword.getText().toString();
				if (name.length() == 0 || password.length() == 0) {
					Util.showMsg(mActivity, "用户名和密码不能为空");
				} else {
					submit(name, password);
				}
			}
		});
		return view;
	}

	protected void submit(String name, String password) {
		RequestData requestData = new RequestData(1201, "SSN/webresources/login", null);
		requestData.addNVP("userName", name);
		requestData.addNVP("userPassword", password);
		// The context is passed as a request parameter alongside the credentials.
		requestData.addNVP("context", mActivity);
		request(requestData);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the shared login-dialog flag before the fragment is torn down.
		Util.LOGIN_DIALOG = 0;
		super.onDismiss(dialog);
	}

	@Override
	public void request(Object... params) {
		// The request carries the data's type so that requestFinished can tell replies apart.
		// doRequest then performs the network call with the same parameters.
		new Request(this, ((RequestData) params[0]).getType()).execute(params);
	}

	@Override
	public Response doRequest(Request request, Object... params) {
		return new DataRequest(mActivity).request((RequestData) params[0]);
	}

	@Override
	public void requestStart(Request request) {
		((MainActivity) mActivity).waitLoad(request);
	}

	/**
	 * 登录成功（1105/1106）：该用户已成为当前用户，更新标题栏的用户名和切换用户列表
	 */
	@Override
	public void requestFinished(Request request, Response response) {
		((MainActivity) mActivity).notifyLoad();
		// Only a CombineResponse carries a login part. Any other response goes to the error branch
		// and shows its own message.
		LoginResponse login = response instanceof CombineResponse ? ((CombineResponse) response).getLoginResponse() : null;
		if (login != null && (login.getResultId() == 1105 || login.getResultId() == 1106)) {
			UserInfo user = UserInfo.getCurUserInfo(mActivity);
			BaseFragment.setUserNames(user.getUserName());
			if (mFragment != null) {
				mFragment.refreshUserList(user);
			}
			dismiss();
		} else {
			Util.showMsg(mActivity, (login != null ? login : response).getResultMsg());
		}
	}

	@Override
	public void requestCancel(Request request) {
	}
}
