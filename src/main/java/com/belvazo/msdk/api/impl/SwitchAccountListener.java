/*
 * Standing listener registered through setSwitchAccountListener for account switches the core SDK
 * reports from its floating window. It logs each outcome, saves user id, name and token through
 * ConfigUtil on owner.context, which follows the adapter's setContext, adds gid and pid to the
 * bundle and forwards it; failures are forwarded with their code and message.
 */
package com.belvazo.msdk.api.impl;

import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.ConfigUtil;
import com.belvazo.msdk.api.SQAppConfig;

class SwitchAccountListener implements com.ralrotia.core.SQResultListener {

    final BelvaZoSdkAdapter owner;
    private final com.belvazo.msdk.api.SQResultListener listener;

    SwitchAccountListener(BelvaZoSdkAdapter owner, com.belvazo.msdk.api.SQResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailture(int resultCode, String msg) {
        BelvaZoCore.sendLog("悬浮窗切换账号失败");
        listener.onFailture(resultCode, msg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        BelvaZoCore.sendLog("悬浮窗切换账号成功");

        // Missing keys yield null, which is saved as is.
        String userId = bundle.getString("userid");
        String userName = bundle.getString("username");
        String userToken = bundle.getString("token");

        // 登录成功后，保存用户信息
        ConfigUtil.setUsername(owner.context, userName);
        ConfigUtil.setUserId(owner.context, userId);
        ConfigUtil.setToken(owner.context, userToken);

        SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
        // The caller gets the core bundle extended with game and partner ids, as with login.
        bundle.putString("gid", appConfig.getGameid());
        bundle.putString("pid", appConfig.getPartner());

        listener.onSuccess(bundle);

    }

}
