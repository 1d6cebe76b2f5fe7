package com.alipay.sdk.auth;

class AuthActivity$14 implements Runnable {
	final AuthActivity activity;
	final String script;

	AuthActivity$14(final AuthActivity activity, final String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public void run() {
		try {
			// The javascript: prefix makes loadUrl run the script in the loaded page.
			AuthActivity.getWebView(this.activity).loadUrl("javascript:" + this.script);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
