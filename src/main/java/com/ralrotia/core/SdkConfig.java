package com.ralrotia.core;

import android.content.Context;

import com.ralrotia.utils.Util;

/**
 * Refresh settings from the config asset.
 */
public class SdkConfig {
	/** 1 refreshes every refresh interval, any other value never; set by BelvaZo.init. */
	public static int refreshMode;

	/** The refresh interval in milliseconds. */
	public static long getRefreshInterval(Context context) {
		// Read on every call from Util's cached config. parseLong throws when refresh_interval is
		// missing or not a number.
		return Long.parseLong(Util.getConfig(context, "refresh_interval"));
	}
}
