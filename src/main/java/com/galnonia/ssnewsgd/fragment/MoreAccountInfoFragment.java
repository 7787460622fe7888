/*
 * Shows the current user's account page. The user name comes at once from the locally stored user,
 * while mobile, email and security level are filled in only after the account-info request sent
 * from createView returns. The response also sets the bound flag, which decides whether tapping
 * the mobile row opens the first mobile-binding step. The order row opens the shopping order list.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.listbean.AccountInfo;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.MoreAccountInfoResponse;
import com.galnonia.ssnewsgd.util.Util;

import java.text.DecimalFormat;

/**
 * 账号信息
 */
public class MoreAccountInfoFragment extends BaseFragment{
	//帐号名
	private TextView userName;
	//手机
	private TextView mobile;
	//邮箱
	private TextView email;
	//安全等级
	private TextView securityLevel;
	private LinearLayout orderLinear;
	
	/**
	 * Starts true, so tapping the mobile row does nothing until a response reports an empty mobile
	 * number.
	 */
	private Boolean bound = true;//是否绑定过
	private static DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
	
	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.more_account);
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
		View view = inflater.inflate(R.layout.more_account_info, container, false);
		
		userName = (TextView)view.findViewById(R.id.username_text);
		userName.setText(UserInfo.getCurUserInfo(mActivity).getUserName());
		mobile = (TextView)view.findViewById(R.id.mobile);
		email = (TextView)view.findViewById(R.id.email);
		mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an account with no bound mobile can start binding; once one is bound, the
				// tap is ignored.
				if(!bound)
					mActivity.getTabHost().pushFragment(new MoreBindingMobileFirstFragment(), true);
			}
		});
		securityLevel = (TextView)view.findViewById(R.id.security_level_value);
		// Low is shown as a default until the response supplies the real level.
		securityLevel.setText("低");
		UserInfo user = UserInfo.getCurUserInfo(mActivity);
		orderLinear = (LinearLayout)view.findViewById(R.id.order_linear);
		orderLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mActivity.getTabHost().pushFragment(new ShoppingOrderFragment(), true);
			}
		});
		RequestData requestData = new RequestData(1308,"SSN/webresources/account/getInfo", null);
		// A user with no stored password sends the device IMEI in the userPassword field instead.
		if(user.getPassword()==null)
			requestData.addNVP("userPassword", Util.paramValue.getImei());
		else
			requestData.addNVP("userPassword", UserInfo.getCurUserInfo(mActivity).getPassword());
		request(requestData);
		return view;
	}


	@Override
	public void requestSuccessed(Request request, Response response) {
		MoreAccountInfoResponse	accountInfoResponse = (MoreAccountInfoResponse)response;
		// Only result id 1144 carries account data; any other id just shows the server's message.
		if(accountInfoResponse.getResultId() == 1144){
			AccountInfo account = accountInfoResponse.getAccountInfo();
			mobile.setText(account.getMobile());
			// An empty mobile string means no phone is bound, which re-enables the binding tap on
			// the mobile row.
			bound = !account.getMobile().equals("");
			email.setText(account.getEmail());
			//安全等级是根据手机和邮箱是否已绑定来确定。
			if(account.getMobile().equals("") && account.getEmail().equals("")){
				securityLevel.setText("低");
			}else if(!account.getMobile().equals("") && !account.getEmail().equals("")){
				securityLevel.setText("高");
			}else
				securityLevel.setText("中");
		}else{
			Util.showMsg(getActivity(), accountInfoResponse.getResultMsg());
		} 

	}
}
