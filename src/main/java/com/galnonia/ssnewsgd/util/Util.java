/*
 * Process-wide helpers: static state such as the application context, network flag and screen
 * width, fixed date formats, debug logging, prompt dialogs and a half-width to full-width text
 * converter.
 */
package com.galnonia.ssnewsgd.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * 公共工具
 */
public class Util {
	/**
	 * Must be set before either ParamValue method runs, since both read it.
	 */
	public static Context appContext;
	/** 网络是否可用 */
	public static boolean networkAvailable = true;
	public static int screenWidth;
	/** 版本号和设备号 */
	public static ParamValue paramValue = new ParamValue();
	/** 登录框打开的个数 */
	public static int LOGIN_DIALOG = 0;
	/**
	 * sdfL formats date and time to the second, sdfS the date with dashes, and sdfS1 the date with
	 * slashes.
	 */
	public static SimpleDateFormat sdfL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat sdfS = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdfS1 = new SimpleDateFormat("yyyy/MM/dd");

	public static void debug(String msg) {
		Log.d("ssnews", msg);
	}

	/**
	 * The dialog has only a confirm button. Passing a null listener just lets that button close
	 * the dialog.
	 */
	public static void showMsg(Context context, String msg) {
		showMsg(context, msg, null);
	}

	public static void showMsg(Context context, String msg, OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", listener).show();
	}

	public static void showMsgWithCancel(Context context, String msg, OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", listener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** 半角转全角，让中英文混排的文字换行整齐 */
	public static String BQchange(String str) {
		// A space becomes the ideographic space U+3000. Every printable ASCII char from '!' (33)
		// to '~' (126) is shifted by 65248 into the full-width block, so 'A' (65) becomes 65313,
		// the full-width A. All other chars pass through unchanged.
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** 请求里带的版本号和设备号 */
	public static class ParamValue {
		public int getVersionCode() {
			try {
				// Returns 0 if the package lookup fails for any reason.
				return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				return 0;
			}
		}

		public String getImei() {
			// Returns the device's Settings.Secure ANDROID_ID string.
			return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
}
