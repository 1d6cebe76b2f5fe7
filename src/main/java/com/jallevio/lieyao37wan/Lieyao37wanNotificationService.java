/*
 * Gives the base notification service an explicit intent that opens GameClientActivity.
 */
package com.jallevio.lieyao37wan;

import android.content.Intent;

import com.jallevio.gameclient.NotificationService;

public class Lieyao37wanNotificationService extends NotificationService {

	@Override
	protected Intent getGameClientIntent() {
		return new Intent( this, GameClientActivity.class );
	}

}
