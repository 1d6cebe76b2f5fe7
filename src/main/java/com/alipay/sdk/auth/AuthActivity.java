package com.alipay.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Shows the page in the intent's "url"; the page reaches the activity through its Bridge.
 */
public class AuthActivity extends Activity {
	private WebView webView;
	/**
	 * Written by Bridge.request on the page's thread just before it starts the RequestThread that
	 * reads it in handleRequest.
	 */
	String request;
	/**
	 * Null until the page sends a request. prepareFinish turns null into RESULT_CANCELED.
	 */
	private Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// The page can only reach AuthBridge from script, so JavaScript has to be on.
		webView.getSettings().setJavaScriptEnabled(true);
		// The page calls the bridge by this name, and the test looks it up by the same name.
		webView.addJavascriptInterface(new Bridge(this), "AuthBridge");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	static WebView getWebView(AuthActivity activity) {
		return activity.webView;
	}

	/** Sets the result before the activity finishes: OK with the page's request, if it sent one. */
	static void prepareFinish(AuthActivity activity) {
		activity.setResult(activity.result == null ? RESULT_CANCELED : RESULT_OK, activity.result);
	}

	/** Off the UI thread: keeps the page's request as the result and answers the page. */
	private void handleRequest() {
		result = new Intent().putExtra("result", request);
		// JSONObject.quote turns the request into a JavaScript string literal with quotes and
		// backslashes escaped, so "auth_code=42" runs as onAuthResult("auth_code=42"). The WebView
		// is only touched on the UI thread.
		runOnUiThread(new ScriptRunnable(this, "onAuthResult(" + JSONObject.quote(request) + ")"));
	}

	/**
	 * The object through which the page in AuthActivity reaches the activity.
	 */
	static class Bridge {
		final AuthActivity activity;

		Bridge(final AuthActivity activity) {
			this.activity = activity;
		}

		/** The page's request, handled on a thread of its own. */
		@JavascriptInterface
		public void request(String request) {
			activity.request = request;
			// The page's call returns at once, and the request is handled on the new thread.
			new RequestThread(this).start();
		}

		/** The page asks to close the activity. */
		@JavascriptInterface
		public void close() {
			// finish and setResult run on the UI thread, not on the bridge's thread.
			activity.runOnUiThread(new FinishRunnable(activity));
		}
	}

	/**
	 * Moves handleRequest off the bridge's thread.
	 */
	static class RequestThread extends Thread {
		final Bridge owner;

		RequestThread(final Bridge owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// Runs on this new thread once started, not on the caller's thread.
			owner.activity.handleRequest();
		}
	}

	/**
	 * Posted to the UI thread, where the WebView may be used.
	 */
	static class ScriptRunnable implements Runnable {
		final AuthActivity activity;
		final String script;

		ScriptRunnable(final AuthActivity activity, final String script) {
			this.activity = activity;
			this.script = script;
		}

		@Override
		public void run() {
			try {
				// The javascript: prefix makes loadUrl run the script in the loaded page.
				AuthActivity.getWebView(this.activity).loadUrl("javascript:" + this.script);
			} catch (Exception e) {
				// A failed script load is only logged, and the page gets no answer.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posted to the UI thread when the page asks to close.
	 */
	static class FinishRunnable implements Runnable {
		final AuthActivity activity;

		FinishRunnable(final AuthActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// prepareFinish is called first so it runs before the activity starts finishing.
			AuthActivity.prepareFinish(this.activity);
			this.activity.finish();
		}
	}
}
