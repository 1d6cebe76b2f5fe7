package com.belvazo.msdk.api;

/**
 * Receives the order service's reply to createOrder.
 */
public interface PayCallback {

    /**
     * msg is the service's reply, passed as text.
     */
    void onPayResult(String msg);

    void showToast(String msg);
}
