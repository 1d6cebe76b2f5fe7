package com.ralrotia.views;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the address in the intent's "url" under the intent's "title".
 */
public class SY37web extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// The title is null when the intent has no "title".
		setTitle(getIntent().getStringExtra("title"));
		// JavaScript stays off here, the WebView default, unlike AuthActivity.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
