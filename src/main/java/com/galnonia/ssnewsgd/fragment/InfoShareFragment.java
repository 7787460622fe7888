/*
 * Posts a message to a bound weibo account. init must supply the text, the channel and the account
 * before display. createView shows the account name and an editable copy of the text, and the send
 * button posts whatever is in the editor as request 1902. On success the page shows a toast and
 * pops itself.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.weibo.WeiBoInfo;

/**
 * 分享到微博：显示分享内容，发送到已绑定的账号
 */
public class InfoShareFragment extends BaseFragment {
	private String mMsg;
	private int mChannel;// 1新浪 2腾讯
	private WeiBoInfo mWeiBo;
	private EditText mContent;

	public void init(String msg, int channel, WeiBoInfo weibo) {
		mMsg = msg;
		mChannel = channel;
		mWeiBo = weibo;
	}

	@Override
	public void initMenu() {
		super.initMenu();
		// Channel 1 picks the first title; any other value shows the second.
		mTitleBar.setTitle(mChannel == 1 ? "分享到新浪微博" : "分享到腾讯微博");
		mTitleBar.getLeftTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_back)
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.getTabHost().popFragment(true);
					}
				});
		mTitleBar.getRightTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_button).setText("发送")
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestData requestData = new RequestData(1902, "weibo/post", null);
						requestData.addNVP("channel", mChannel);
						requestData.addNVP("token", mWeiBo.getToken());
						// The edited text is sent, not the original text passed to init.
						requestData.addNVP("text", mContent.getText().toString());
						request(requestData);
					}
				});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.info_share, container, false);
		((TextView) view.findViewById(R.id.name)).setText("账号：" + mWeiBo.getName());
		mContent = (EditText) view.findViewById(R.id.content);
		mContent.setText(mMsg);
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_SHORT).show();
		mActivity.getTabHost().popFragment(true);
	}
}
