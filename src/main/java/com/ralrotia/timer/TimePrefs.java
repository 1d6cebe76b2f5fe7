/*
 * Keeps a last-refresh timestamp in the private preference file "pref_time" and decides from it
 * whether a refresh is due.
 */
package com.ralrotia.timer;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrotia.core.SdkConfig;

public class TimePrefs{

	public static void saveTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"pref_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("time", System.currentTimeMillis());
		editor.commit();
	}

	public static long getTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"pref_time", Context.MODE_PRIVATE);
		return prefs.getLong("time", 0);
	}
	
	
	/**
	 * True only when more than the configured interval has passed and refreshMode is 1. It also
	 * stores the current time, so the next call waits a full interval again. A missing timestamp
	 * reads as 0, which makes the first call due whenever the mode is 1.
	 */
	public static boolean isTimeToRefresh(Context context){
		boolean flag=false;
		long refreshInterval = SdkConfig.getRefreshInterval(context);
		if((System.currentTimeMillis()-getTime(context))>refreshInterval
				&&SdkConfig.refreshMode==1){
			saveTime(context);
			flag=true;
		}
		return flag;
	}

}
