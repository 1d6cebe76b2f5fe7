package com.ralrotia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

/**
 * Runs StatusCheckTask, which shows or hides the float window, on a timer while the service runs.
 */
public class FloatWindowService extends Service {
	/** Set by BelvaZo: a player is signed in. */
	public static boolean loggedIn;
	/** Set by BelvaZo while the game's activity is stopped. */
	public static boolean paused;

	/**
	 * Made in onCreate on the main thread, so work posted to it leaves the timer's thread.
	 */
	Handler handler;
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		timer = new Timer();
		// The first check runs at once, then one every 500 ms at a fixed rate for as long as the
		// service lives.
		timer.scheduleAtFixedRate(new StatusCheckTask(this), 0, 500);
	}

	@Override
	public void onDestroy() {
		// cancel stops later runs. Setting timer to null makes isServiceEnabled false for a check
		// already running.
		timer.cancel();
		timer = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Nothing in the SDK docks the window. */
	boolean isDocked() {
		return false;
	}

	boolean isLoggedIn() {
		return loggedIn;
	}

	boolean isServiceEnabled() {
		return timer != null;
	}

	boolean isPaused() {
		return paused;
	}
}
