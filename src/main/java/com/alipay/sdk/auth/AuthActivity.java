package com.alipay.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Shows the page in the intent's "url"; the page reaches the activity through AuthActivity$10.
 * It must have no anonymous classes: javac would name them AuthActivity$1, $2, ... and collide
 * with AuthActivity$10, $14 and $15.
 */
public class AuthActivity extends Activity {
	private WebView webView;
	String request;
	private Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new AuthActivity$10(this), "AuthBridge");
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

	static void access$3900(AuthActivity activity) {
		activity.handleRequest();
	}

	/** Off the UI thread: keeps the page's request as the result and answers the page. */
	private void handleRequest() {
		result = new Intent().putExtra("result", request);
		runOnUiThread(new AuthActivity$14(this, "onAuthResult(" + JSONObject.quote(request) + ")"));
	}
}
