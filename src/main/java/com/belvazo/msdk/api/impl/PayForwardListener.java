/*
 * Passes the core SDK's payment success or failure to the caller's listener unchanged; the PayTask
 * reference is stored but not read.
 */
package com.belvazo.msdk.api.impl;

import android.os.Bundle;

/**
 * 转发37玩支付回调
 *
 *
 */
class PayForwardListener implements com.ralrotia.core.SQResultListener {

    final PayTask payTask;
    private final com.belvazo.msdk.api.SQResultListener listener;

    PayForwardListener(PayTask payTask, com.belvazo.msdk.api.SQResultListener listener) {
        this.payTask = payTask;
        this.listener = listener;
    }

    @Override
    public void onFailture(int resultCode, String msg) {
        listener.onFailture(resultCode, msg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        listener.onSuccess(bundle);
    }

}
