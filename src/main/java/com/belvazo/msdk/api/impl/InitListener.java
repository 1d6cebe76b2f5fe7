/*
 * Adapts a platform-side listener to the game's: each callback passes through with its arguments
 * unchanged, since the two interfaces share method names but are distinct types.
 */
package com.belvazo.msdk.api.impl;

import android.os.Bundle;

/**
 * 转发初始化回调
 */
class InitListener implements com.ralrotia.core.SQResultListener {

    final BelvaZoSdkAdapter owner;
    private final com.belvazo.msdk.api.SQResultListener listener;

    InitListener(BelvaZoSdkAdapter owner, com.belvazo.msdk.api.SQResultListener listener) {
        this.owner = owner;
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
