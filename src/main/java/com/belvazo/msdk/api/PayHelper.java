package com.belvazo.msdk.api;

import android.content.Context;

import com.ralrotia.server.SdkServers;

/**
 * Creates orders with the order service for the signed-in user.
 */
public class PayHelper {

    /**
     * Its preferences supply the token for each order.
     */
    private Context context;

    public PayHelper(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Hands the service's reply (state; data with moid and code; msg) to callback. showProgress
     * asks for a progress display while the order is made, which this client doesn't show.
     */
    public void createOrder(String payOrderNo, String productId, String productCode, String productName,
                            String productDesc, String extraInfo, int amountType, float price, int quantity,
                            PayCallback callback, boolean showProgress) {
        // The order is made on the caller's thread from ConfigUtil's token, which is "" when none
        // is stored, and callback hears before this returns.
        callback.onPayResult(SdkServers.createOrder(ConfigUtil.getToken(context)));
    }
}
