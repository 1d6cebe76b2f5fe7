/*
 * Keeps the SDK's strings in the private preferences file msdk_config. BelvaZoCore.init stores the
 * encoded app key here, LogoutListener empties the token and PayHelper reads it for each order;
 * every setter goes through put.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: app key, the signed-in user and the pay type.
 */
public class ConfigUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("msdk_config", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // commit writes before returning, so a read right after sees the new value; its boolean
        // result is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString("appkey", null);
    }

    public static void setAppKey(Context context, String appKey) {
        put(context, "appkey", appKey);
    }

    public static String getToken(Context context) {
        // An empty token means either none was ever stored or LogoutListener cleared it; callers
        // cannot tell which.
        return prefs(context).getString("token", "");
    }

    public static void setToken(Context context, String token) {
        put(context, "token", token);
    }

    public static void setUsername(Context context, String username) {
        put(context, "username", username);
    }

    public static void setUserId(Context context, String userId) {
        put(context, "userid", userId);
    }

    public static void setPayType(Context context, String payType) {
        put(context, "paytype", payType);
    }
}
