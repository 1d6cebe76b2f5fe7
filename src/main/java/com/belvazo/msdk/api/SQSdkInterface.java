/*
 * What BelvaZoCore forwards to the BelvaZoSdkAdapter it builds in init; login, logout,
 * changeAccount, creatRole and pay are preceded by setContext whenever their context differs from
 * the last one.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * The calls that BelvaZoCore hands on to the platform SDK's adapter.
 */
public interface SQSdkInterface {

    void creatRole(Context context, String roleInfo);

    void login(Context context, SQResultListener listener);

    /**
     * BelvaZoCore.pay passes its product name as both productId and productName, quantity plus
     * coin name as productDesc, and 0 as amountType.
     */
    void pay(Context context, String payOrderNo, String roleId, String serverId, String productId,
             String productCode, String productName, String productDesc, String extraInfo,
             int amountType, float price, int quantity, SQResultListener listener);

    void logout(Context context, SQResultListener listener);

    void submitRoleInfo(HashMap<String, String> params);

    void changeAccount(Context context, SQResultListener listener);

    void setSwitchAccountListener(SQResultListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onResume();

    void onStop();

    void setContext(Context context);
}
