/*
 * Adapts the platform SDK's logout result to the game's listener; failures pass through unchanged.
 */
package com.belvazo.msdk.api.impl;

import android.os.Bundle;

import com.belvazo.msdk.api.ConfigUtil;

class LogoutListener implements com.ralrotia.core.SQResultListener {

    final BelvaZoSdkAdapter owner;
    private final com.belvazo.msdk.api.SQResultListener listener;

    LogoutListener(BelvaZoSdkAdapter owner, com.belvazo.msdk.api.SQResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailture(int resultCode, String msg) {
        listener.onFailture(resultCode, msg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // 登出后清除用户凭证
        ConfigUtil.setToken(owner.context, "");
        // The token is emptied before the game's listener runs, so it already sees the signed-out
        // state.
        listener.onSuccess(bundle);
    }

}
