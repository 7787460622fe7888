/*
 * A TextView showing the current user's name. It updates only when refrashInfo is called, which
 * reads the user again each time.
 */
package com.galnonia.ssnewsgd.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.UserInfo;

/**
 * 个人信息页：当前用户名
 */
public class MyInfoView extends TextView {

	public MyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refrashInfo() {
		setText(UserInfo.getCurUserInfo(getContext()).getUserName());
	}

}
