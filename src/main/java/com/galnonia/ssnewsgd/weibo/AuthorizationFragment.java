/*
 * A fragment page for authorizing a microblog account on one channel. It checks that both fields
 * are filled, then sends them with the channel as request 1901. On success it stores the account
 * name and the returned token under that channel in WeiBoCache, shows a toast and pops itself off
 * the current tab's stack. The title bar gets a back button that also pops, and its right area is
 * cleared.
 */
package com.galnonia.ssnewsgd.weibo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.cache.WeiBoCache;
import com.galnonia.ssnewsgd.fragment.BaseFragment;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 微博授权：输入账号密码，绑定后保存到WeiBoCache(1新浪 2腾讯)
 */
public class AuthorizationFragment extends BaseFragment {
	private int mChannel;
	private EditText mAccount;
	private EditText mPassword;

	/**
	 * @param type 1:分享时绑定
	 */
	public AuthorizationFragment(int channel, int type) {
		mChannel = channel;
	}

	@Override
	public void initMenu() {
		super.initMenu();
		// Channel 1 gets the Sina title; any other value gets the Tencent title.
		mTitleBar.setTitle(mChannel == 1 ? "新浪微博授权" : "腾讯微博授权");
		mTitleBar.getLeftTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_back)
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.getTabHost().popFragment(true);
					}
				});
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.weibo_authorization, container, false);
		mAccount = (EditText) view.findViewById(R.id.username);
		mPassword = (EditText) view.findViewById(R.id.password);
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; otherwise a dialog appears and no request is
				// sent.
				if (mAccount.getText().length() == 0 || mPassword.getText().length() == 0) {
					Util.showMsg(getActivity(), "请输入账号和密码");
					return;
				}
				RequestData requestData = new RequestData(1901, "weibo/authorize", null);
				requestData.addNVP("channel", mChannel);
				requestData.addNVP("account", mAccount.getText().toString());
				requestData.addNVP("password", mPassword.getText().toString());
				request(requestData);
			}
		});
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		// 授权成功，保存账号和令牌
		WeiBoInfo weibo = new WeiBoInfo();
		// The name is read from the field when the response arrives, so editing the field while
		// the request is pending changes what is stored.
		weibo.setName(mAccount.getText().toString());
		weibo.setToken(response.getToken());
		WeiBoCache.addWeiBo(getActivity(), mChannel, weibo);
		Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
		mActivity.getTabHost().popFragment(true);
	}
}
