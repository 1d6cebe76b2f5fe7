/*
 * Stand-in for the engine's side of GammaNativeActivity's native methods: the input field's
 * state and text go to Engine.
 */
package com.jallevio.engine;

import com.jallevio.gamma.GammaNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GammaNativeActivity.class, isInAndroidSdk = false)
public class ShadowGammaNativeActivity extends ShadowNativeActivity {

    @Implementation
    protected void OnInputMgrShow(boolean show) {
        Engine.receive("OnInputMgrShow " + show);
    }

    @Implementation
    protected void OnInputText(char[] chars) {
        Engine.receive("OnInputText " + new String(chars));
    }
}
