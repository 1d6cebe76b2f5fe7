/*
 * Drives AuthActivity under Robolectric as its page would: the bridge is fetched from the
 * WebView's shadow by the name AuthBridge and called from a separate thread. One test checks that
 * a request is answered by script only later and that close then finishes with RESULT_OK and the
 * request; the other closes without a request and expects RESULT_CANCELED.
 */
package com.alipay.sdk.auth;

import static com.jallevio.lieyao37wan.Launcher.idle;
import static com.jallevio.lieyao37wan.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page in AuthActivity reaches it through its Bridge and gets answered. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private AuthActivity activity;
    private WebView page;
    private AuthActivity.Bridge bridge;

    @Before
    public void start() {
        Intent intent = new Intent().putExtra("url", "https://auth.example.com/login");
        activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        page = AuthActivity.getWebView(activity);
        // The cast holds because the shadow returns the very object given to
        // addJavascriptInterface.
        bridge = (AuthActivity.Bridge) shadowOf(page).getJavascriptInterface("AuthBridge");
    }

    /** Calls from the page arrive on a thread of the WebView's, not the UI thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread bridgeThread = new Thread(call);
        bridgeThread.start();
        // join lets the bridge call itself return before the test goes on; work it hands to other
        // threads or the main looper still needs waitFor or idle.
        bridgeThread.join();
    }

    @Test
    public void pageRequestIsHandledOffTheUiThreadAnsweredWithAScriptAndCloseFinishesWithIt() throws Exception {
        assertEquals("https://auth.example.com/login", shadowOf(page).getLastLoadedUrl());

        fromPage(() -> bridge.request("auth_code=42"));
        // Still the login page right after request returns: handleRequest runs on RequestThread
        // and only then posts its script to the UI thread.
        assertEquals("https://auth.example.com/login", shadowOf(page).getLastLoadedUrl());
        waitFor(() -> "javascript:onAuthResult(\"auth_code=42\")".equals(shadowOf(page).getLastLoadedUrl()));

        fromPage(bridge::close);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("auth_code=42", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void closeWithoutARequestFinishesCanceled() throws Exception {
        fromPage(bridge::close);
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
