/*
 * Stores the signed-in user's name, password and token in the private preferences file sy37_user,
 * and reads settings such as gid, pid and refer from the asset sy37_config.properties, loaded into
 * one static Properties shared by every caller. Resource ids are looked up by name, so layouts and
 * views come from the host app.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The signed-in user's stored name, password and token, and the settings of the config asset.
 */
public class Util {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sy37_user", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static Properties config;

	/** A setting of assets/sy37_config.properties (read once), null when it is missing. */
	public static String getConfig(Context context, String key) {
		// The asset is read only on the first call; if opening fails, the empty Properties stays
		// cached, so every later key returns null without a retry.
		if (config == null) {
			config = new Properties();
			try {
				InputStream in = context.getAssets().open("sy37_config.properties");
				config.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config.getProperty(key);
	}

	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static void setToken(Context context, String token) {
		put(context, "token", token);
	}

	public static String getUsername(Context context) {
		return prefs(context).getString("username", "");
	}

	public static void setUsername(Context context, String username) {
		put(context, "username", username);
	}

	public static void setPassword(Context context, String password) {
		put(context, "password", password);
	}

	public static int getIdByName(String name, String type, String packageName, Context context) {
		// 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public static String getGameID(Context context) {
		return getConfig(context, "gid");
	}

	public static String getPaternerID(Context context) {
		return getConfig(context, "pid");
	}

	public static String getRefer(Context context) {
		return getConfig(context, "refer");
	}
}
