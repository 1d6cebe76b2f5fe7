/*
 * Handles the core SDK result of a player-initiated account switch. On success it saves the user
 * id, name and token through ConfigUtil, adds gid and pid from the core app config to the same
 * bundle and passes it to the caller's listener; failures are forwarded unchanged. The token saved
 * here is the one pay checks before creating an order, and the context used is the one given to
 * changeAccount.
 */
package com.belvazo.msdk.api.impl;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.ConfigUtil;
import com.belvazo.msdk.api.SQAppConfig;

class ChangeAccountListener implements com.ralrotia.core.SQResultListener {

    final BelvaZoSdkAdapter owner;
    private final com.belvazo.msdk.api.SQResultListener listener;
    private final Context context;

    ChangeAccountListener(BelvaZoSdkAdapter owner, com.belvazo.msdk.api.SQResultListener listener, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailture(int resultCode, String msg) {
        listener.onFailture(resultCode, msg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        BelvaZoCore.sendLog("主动切换SQ账号成功");

        // Bundle.getString returns null for a missing key, and that null is stored as is by the
        // setters below.
        String userId = bundle.getString("userid");
        String userName = bundle.getString("username");
        String userToken = bundle.getString("token");

        // 登录成功后，保存用户信息
        ConfigUtil.setUsername(context, userName);
        ConfigUtil.setUserId(context, userId);
        ConfigUtil.setToken(context, userToken);

        SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
        // The caller receives the core SDK's own bundle with two extra keys, so it sees userid,
        // username, token, gid and pid together.
        bundle.putString("gid", appConfig.getGameid());
        bundle.putString("pid", appConfig.getPartner());

        listener.onSuccess(bundle);
    }

}
