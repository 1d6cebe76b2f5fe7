package com.jallevio.lieyao37wan;

import android.content.Context;
import android.content.Intent;

import com.jallevio.gameclient.NotificationBootReceiver;

public class Lieyao37wanNotificationBootReceiver extends NotificationBootReceiver {

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Starts the service by its action string, not by class, so that action has to resolve to
		// the service; the package keeps the intent explicit.
		context.startService( new Intent( "com.jallevio.lieyao37wan.Lieyao37wanNotificationService" ).setPackage( context.getPackageName() ) );
	}
}
