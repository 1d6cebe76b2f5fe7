package com.ralrotia.core;

import android.os.Bundle;

/**
 * Result of a platform SDK call.
 */
public interface SQResultListener {

	void onSuccess(Bundle bundle);

	/**
	 * BelvaZo uses code 5 for a cancelled login.
	 */
	void onFailture(int code, String msg);
}
