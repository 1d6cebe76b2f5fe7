/*
 * Second stage of a payment started in BelvaZoSdkAdapter.pay: it holds the order details, and when
 * PayHelper reports the order-creation result as JSON, it either calls the core SDK pay with the
 * returned order id or reports a failure to the caller's listener. Parse errors and missing keys
 * all fall into one catch that reports -1. A state other than 0 or 1 leads to no listener call.
 */
package com.belvazo.msdk.api.impl;

import android.content.Context;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.ConfigUtil;
import com.belvazo.msdk.api.PayCallback;

import org.json.JSONObject;

class PayTask implements PayCallback {

    final BelvaZoSdkAdapter owner;
    private final Context context;
    private final String payOrderNo;
    private final String roleId;
    private final String serverId;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final String extraInfo;
    private final int amountType;
    private final float price;
    private final int quantity;
    private final com.belvazo.msdk.api.SQResultListener listener;

    PayTask(BelvaZoSdkAdapter owner, Context context, String payOrderNo, String roleId, String serverId, String productId, String productName, String productDesc, String extraInfo, int amountType, float price, int quantity, com.belvazo.msdk.api.SQResultListener listener) {
        this.owner = owner;
        this.context = context;
        this.payOrderNo = payOrderNo;
        this.roleId = roleId;
        this.serverId = serverId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.extraInfo = extraInfo;
        this.amountType = amountType;
        this.price = price;
        this.quantity = quantity;
        this.listener = listener;
    }

    @Override
    public void onPayResult(String msg) {


        try {
            // Expected shape: state plus a data field that is read as a string and parsed again,
            // holding moid and code.
            JSONObject json = new JSONObject(msg);

            int state = json.getInt("state");

            if (state == 1) {
                String data = json.getString("data");

                JSONObject jsonObj = new JSONObject(data);

                String moid = jsonObj.getString("moid");
                int paytype = jsonObj.getInt("code");

                // Saved before the check below, so a code of -1 is stored as the pay type too.
                ConfigUtil.setPayType(context, paytype + "");

                // Example: state 1 with data {"moid":"A1","code":2} calls core pay with moid A1;
                // the same data with code -1 reports 203 instead.
                if (paytype != -1) {
                    owner.sdk.pay(context, payOrderNo, roleId, serverId, productId, productName, productDesc, extraInfo, amountType, price, quantity, moid, new PayForwardListener(this, listener));
                } else {
                    listener.onFailture(203, "未开启支付功能!");
                    BelvaZoCore.sendLog("未开启支付功能!");
                }
            } else if (state == 0) {
                // A state of 0 passes the server's message to the caller with code -1.
                String strMsg = json.getString("msg");
                listener.onFailture(-1, strMsg);
            }
        } catch (Exception e) {
            // Any JSON or core call exception ends here, so the caller always gets a generic -1
            // failure rather than the exception.
            BelvaZoCore.sendLog("37支付发生异常：" + e.getMessage());
            listener.onFailture(-1, "支付失败，请稍后重试");
        }

    }

    //调用Toast弹出信息
    @Override
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
