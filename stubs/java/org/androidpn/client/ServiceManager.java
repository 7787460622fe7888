// Stand-in for the androidpn push client's ServiceManager: starts and stops the NotificationService stand-in.
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;

public class ServiceManager {
	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}

	public void stopService() {
		context.stopService(new Intent(context, NotificationService.class));
	}
}
