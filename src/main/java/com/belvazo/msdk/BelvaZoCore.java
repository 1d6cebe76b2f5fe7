package com.belvazo.msdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvazo.msdk.api.ConfigUtil;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.api.impl.BelvaZoSdkAdapter;
import com.belvazo.msdk.util.ZipUtil;
import com.ralrotia.utils.Util;

import java.util.HashMap;

/**
 * The SDK layer the game calls; each call is handed on to the platform SDK's adapter.
 */
public class BelvaZoCore {

    /**
     * Made on the first getInstance and shared by every caller in the process.
     */
    private static BelvaZoCore instance;

    /**
     * Null until init. Every call below except getAppConfig and sendLog needs init to have run
     * first.
     */
    private SQSdkInterface sdk;
    private SQAppConfig appConfig;
    private Context context;

    public static BelvaZoCore getInstance() {
        if (instance == null) {
            instance = new BelvaZoCore();
        }
        return instance;
    }

    /**
     * Stores the app key encoded, reads gid and pid from the app's config and starts the adapter.
     */
    public void init(Context context, String appKey, SQResultListener listener) {
        this.context = context;
        // Only the encoded form is stored. ZipUtil.unzipDecode gives the key back, and a null key
        // stays null.
        ConfigUtil.setAppKey(context, ZipUtil.zipEncode(appKey));
        // Each id is null when the config asset has no gid or pid.
        appConfig = new SQAppConfig(Util.getGameID(context), Util.getPaternerID(context));
        sdk = new BelvaZoSdkAdapter(context, appConfig, listener);
    }

    public SQAppConfig getAppConfig() {
        return appConfig;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        sdk.setSwitchAccountListener(listener);
    }

    public void login(Context context, SQResultListener listener) {
        adapterFor(context).login(context, listener);
    }

    public void logout(Context context, SQResultListener listener) {
        adapterFor(context).logout(context, listener);
    }

    public void changeAccount(Context context, SQResultListener listener) {
        adapterFor(context).changeAccount(context, listener);
    }

    public void creatRole(Context context, String serverId) {
        adapterFor(context).creatRole(context, serverId);
    }

    /**
     * Pays money (yuan) for money * radio of coinName; roleName, roleLevel and serverName are not
     * part of the order.
     */
    public void pay(Context context, String orderId, String productName, String coinName, String serverId,
                    String serverName, String extend, String roleId, String roleName, int roleLevel,
                    int money, int radio, SQResultListener listener) {
        // This is int arithmetic, so a product past Integer.MAX_VALUE wraps. For example, money 6
        // and radio 10 give quantity 60 and the description "60" + coinName.
        int quantity = money * radio;
        // productName fills both productId and productName, coinName fills productCode, amountType
        // is 0, and money becomes the float price.
        adapterFor(context).pay(context, orderId, roleId, serverId, productName, coinName, productName,
                quantity + coinName, extend, 0, money, quantity, listener);
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        sdk.submitRoleInfo(roleInfo);
    }

    public void onResume() {
        sdk.onResume();
    }

    public void onPause() {
        sdk.onPause();
    }

    public void onStop() {
        sdk.onStop();
    }

    public void onDestroy() {
        sdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public static void sendLog(String msg) {
        Log.i("BelvaZoCore", msg);
    }

    /**
     * The adapter, told first when a call comes from another activity than the one it has.
     */
    private SQSdkInterface adapterFor(Context context) {
        // This compares references, so only a different Context object is passed on to the
        // adapter.
        if (context != this.context) {
            this.context = context;
            sdk.setContext(context);
        }
        return sdk;
    }
}
