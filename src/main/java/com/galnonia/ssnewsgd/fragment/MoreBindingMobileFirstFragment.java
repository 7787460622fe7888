/*
 * First step of binding a mobile number. The user enters a number, request 1211 asks for a code to
 * be sent, and on success the second-step fragment is pushed with that number. The current user's
 * stored password is sent with the request.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 绑定第一步：输入手机号，发送验证码
 */
public class MoreBindingMobileFirstFragment extends BaseFragment {
	private EditText mobile;

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.binding_mobile);
		mTitleBar.getLeftTitle().setView(R.layout.title_button).setBackground(R.drawable.title_back).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getTabHost().popFragment(true);
			}
		});
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		// Reuses the reset_first layout, which must contain the mobile field and the submit view.
		View view = inflater.inflate(R.layout.reset_first, container, false);
		mobile = (EditText) view.findViewById(R.id.mobile);
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; the number's format is not checked here.
				if (mobile.getText().toString().length() > 0) {
					RequestData requestData = new RequestData(1211, "SSN/webresources/binding/code", null);
					requestData.addNVP("phone", mobile.getText().toString());
					requestData.addNVP("userPassword", UserInfo.getCurUserInfo(mActivity).getPassword());
					request(requestData);
				} else {
					Util.showMsg(getActivity(), "请输入手机号码！");
				}
			}
		});
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		MoreBindingMobileSecondFragment second = new MoreBindingMobileSecondFragment();
		// The number is read from the field again, so any edit made while waiting for the reply is
		// what the second step receives.
		second.setParameter(mobile.getText().toString());
		mActivity.getTabHost().pushFragment(second, true);
	}
}
