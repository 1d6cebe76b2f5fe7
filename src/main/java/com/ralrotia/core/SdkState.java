package com.ralrotia.core;

/**
 * State of the platform SDK that the float window follows.
 */
public class SdkState {
	/** Set while the SDK is suspended or locked: the float window stays hidden. */
	public static boolean isSuspended;
	/**
	 * Static and process-wide like the other flags, and nothing shown here resets them.
	 */
	public static boolean isLocked;
	/** Set when a login was started from the float window's menu. */
	public static boolean fromFloatWindow;
	/** Told the result of an account change made from the float window. */
	public static SQResultListener loginListener;
}
