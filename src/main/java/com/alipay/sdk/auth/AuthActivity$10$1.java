package com.alipay.sdk.auth;

class AuthActivity$10$1 extends Thread {
	final AuthActivity$10 owner;

	AuthActivity$10$1(final AuthActivity$10 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Runs on this new thread once started, not on the caller's thread.
		AuthActivity.access$3900(owner.activity);
	}
}
