/*
 * Classifies the device's current connection by asking ConnectivityManager for the active network.
 */
package com.galnonia.ssnewsgd.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApnUtil {

	public static APNNET getApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, both count as NONE.
		if (info == null || !info.isConnected()) {
			return APNNET.NONE;
		}
		// Every connected type other than Wi-Fi is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? APNNET.WIFI : APNNET.MOBILE;
	}
}
