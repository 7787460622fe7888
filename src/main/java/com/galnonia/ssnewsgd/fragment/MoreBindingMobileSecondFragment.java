/*
 * Second step of binding a mobile number. The number is handed in through setParameter, the prompt
 * displays it, and submit sends that number, the current user's password and the typed SMS code as
 * one binding request. The response either confirms success and moves on to the account info page,
 * or shows the server's message.
 */
package com.galnonia.ssnewsgd.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 绑定第二步
 */
public class MoreBindingMobileSecondFragment extends BaseFragment{
	//提交按钮
	private Button submit;
	//验证码
	private EditText content;
	//提示
	private TextView promt;
	//手机号
	private static String mobile;
	
	/**
	 * Must run before the view is created, because the prompt text is built from mobile at that
	 * moment.
	 */
	public void setParameter(String _mobile){
		mobile = _mobile;
	}
	
	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.binding_mobile);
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
		View view = inflater.inflate(R.layout.reset_second, container, false);
		content = (EditText)view.findViewById(R.id.content);
		promt = (TextView)view.findViewById(R.id.promt);
		promt.setText("您的手机号码为："+mobile+"请输入短信验证码");
		submit = (Button)view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing or empty code is rejected locally with a prompt, and no request is
				// sent.
				if(content.getText() != null && content.getText().toString().length()>0){
					RequestData requestData = new RequestData(1212,"SSN/webresources/binding/phone", null);
					requestData.addNVP("phone", mobile);
					requestData.addNVP("userPassword", UserInfo.getCurUserInfo(mActivity).getPassword());
					requestData.addNVP("randomCode", content.getText().toString());
					request(requestData);
				}else{
					Util.showMsg(getActivity(), "请输入验证码！");
				}
				
			}
		});
		
		return view;
	}


	@Override
	public void requestSuccessed(Request request, Response response) {
		// Result id 1112 shows the message with an OK handler; it dismisses the dialog and pushes
		// a new account info page, whose createView reloads the account data. Any other id just
		// shows the message.
		if(response.getResultId()==1112){
			Util.showMsg(getActivity(), response.getResultMsg(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mActivity.getTabHost().pushFragment(new MoreAccountInfoFragment(), true);
				}
			});
		}else{
			Util.showMsg(getActivity(), response.getResultMsg());
		}
	}
}
