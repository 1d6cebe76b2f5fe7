/*
 * Adapts the host SDK interface onto the com.ralrotia.core.BelvaZo singleton. The constructor
 * initializes that singleton with an app key read from ConfigUtil and passed through
 * ZipUtil.unzipDecode. Each account call wraps the caller's listener in a package-private listener
 * that saves user data or forwards results. Payment runs in two stages: PayHelper creates an
 * order, then PayTask hands the returned order id to the core pay call. The context field is
 * shared with SwitchAccountListener, which reads owner.context, and setContext moves the adapter,
 * the core SDK and PayHelper onto one context.
 */
package com.belvazo.msdk.api.impl;

import android.content.Context;
import android.content.Intent;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.ConfigUtil;
import com.belvazo.msdk.api.InitConfig;
import com.belvazo.msdk.api.PayHelper;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.util.ZipUtil;

import java.util.HashMap;

/**
 * 37玩SDK实现类
 *
 */
public class BelvaZoSdkAdapter implements SQSdkInterface {

    /**
     * Core SDK singleton assigned in init; PayTask reaches it through owner.sdk, so account and
     * payment calls depend on the constructor having run init.
     */
    com.ralrotia.core.BelvaZo sdk;
    private PayHelper payHelper = null;

    /**
     * Current context, replaced by setContext; SwitchAccountListener reads it when saving a
     * switched account.
     */
    Context context;


    @Override
    public void creatRole(Context context, String roleInfo) {

    }

    /**
     * 初始化37玩SDK
     */
    public BelvaZoSdkAdapter(Context context, InitConfig appConfig, SQResultListener listener) {
        // The landscape flag is passed as true but init does not read it.
        init(context, appConfig, true, listener);
    }


    /**
     * 初始化37玩SDK
     */
    private void init(Context context, InitConfig appConfig, boolean landscape, SQResultListener listener) {

        // Stored first so that PayHelper and the core SDK are both created with this same context.
        this.context = context;

        payHelper = new PayHelper(this.context);

        sdk = com.ralrotia.core.BelvaZo.getInstance();
        // The key kept by ConfigUtil goes through ZipUtil.unzipDecode before it reaches the core
        // SDK; that method returns null rather than throwing when the bytes cannot be unzipped.
        String appKey = ZipUtil.unzipDecode(ConfigUtil.getAppKey(this.context));
        BelvaZoCore.sendLog("初始化信息：id:" + appConfig.getId() + " key:" + appKey);
        sdk.init(this.context, appKey, new InitListener(this, listener));
    }


    @Override
    public void login(final Context context, final SQResultListener listener) {

        // With a null listener the login request is not sent at all.
        if (listener != null) {
            sdk.login(context, new LoginListener(this, context, listener));
        }


    }

    @Override
    public void pay(final Context context, final String payOrderNo, final String roleId,
                    final String serverId, final String productId, final String productCode,
                    final String productName, final String productDesc,
                    final String extraInfo, final int amountType, final float price, final int quantity,
                    final SQResultListener listener) {

        // The login listeners store the token on success; an empty token is treated as an expired
        // session, so code 201 is reported before any order is created.
        String token = ConfigUtil.getToken(context);

        if ("".equals(token)) {
            listener.onFailture(201, "用户信息已过期，请重新登录");
        } else {
            // PayTask receives PayHelper's order result and decides whether to call the core pay;
            // the trailing false is interpreted by PayHelper.
            payHelper.createOrder(payOrderNo, productId, productCode, productName, productDesc, extraInfo, amountType, price, quantity,
                    new PayTask(this, context, payOrderNo, roleId, serverId, productId, productName, productDesc, extraInfo, amountType, price, quantity, listener), false);
        }

    }

    @Override
    public void logout(Context context, SQResultListener listener) {
        sdk.logout(context, new LogoutListener(this, listener));
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> params) {
        sdk.submitRoleInfo(params);
    }

    @Override
    public void changeAccount(Context context, SQResultListener listener) {
        // Used for a player-initiated switch; the result is saved and forwarded by
        // ChangeAccountListener.
        sdk.changeAccount(context, new ChangeAccountListener(this, listener, context));
    }

    @Override
    public void setSwitchAccountListener(SQResultListener listener) {
        // Registers a standing listener for switches the core SDK reports from its floating
        // window, separate from the changeAccount callback.
        sdk.setSwitchAccountListener(new SwitchAccountListener(this, listener));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Only resume and stop are passed to the core SDK; the other lifecycle hooks here are
        // empty.
        sdk.onResume();
    }

    @Override
    public void onStop() {
        sdk.onStop();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
        // The null checks keep setContext from failing if init did not complete and left sdk or
        // payHelper unset.
        if (sdk != null) sdk.setContext(context);
        if (payHelper != null) payHelper.setContext(this.context);
    }


}
