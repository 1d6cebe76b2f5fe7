package com.alipay.sdk.auth;

class AuthActivity$15 implements Runnable {
	final AuthActivity activity;

	AuthActivity$15(final AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// prepareFinish is called first so it runs before the activity starts finishing.
		AuthActivity.prepareFinish(this.activity);
		this.activity.finish();
	}
}
