package com.ralrotia.core;

/**
 * The float menu's web addresses, read from the config asset by BelvaZo.init.
 */
public class SdkUrls {
	/**
	 * Null until BelvaZo.init, and also null when the asset lacks the key.
	 */
	public static String bbsUrl;
	public static String serviceUrl;
}
