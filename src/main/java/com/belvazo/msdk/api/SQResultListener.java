package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * Result of an SDK call as the game sees it.
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    /**
     * Implementations in impl forward the platform listener's codes here unchanged.
     */
    void onFailture(int code, String msg);
}
