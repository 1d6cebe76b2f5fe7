package com.alipay.sdk.auth;

import android.webkit.JavascriptInterface;

/**
 * The object through which the page in AuthActivity reaches the activity.
 */
class AuthActivity$10 {
	final AuthActivity activity;

	AuthActivity$10(final AuthActivity activity) {
		this.activity = activity;
	}

	/** The page's request, handled on a thread of its own. */
	@JavascriptInterface
	public void request(String request) {
		activity.request = request;
		new AuthActivity$10$1(this).start();
	}

	/** The page asks to close the activity. */
	@JavascriptInterface
	public void close() {
		activity.runOnUiThread(new AuthActivity$15(activity));
	}
}
