/*
 * Receiver that, on any broadcast it gets, starts NotificationService through an action string
 * limited to this app's own package.
 */
package com.jallevio.gameclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBootReceiver extends BroadcastReceiver {

	public NotificationBootReceiver() {

	}
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent("com.jallevio.gameclient.NotificationService").setPackage(context.getPackageName()));
	}
}
