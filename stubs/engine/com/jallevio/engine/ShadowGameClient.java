/*
 * Stand-in for the engine's side of GameClient.postResult: SDK results go to Engine.
 */
package com.jallevio.engine;

import com.jallevio.gameclient.GameClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GameClient.class, isInAndroidSdk = false)
public class ShadowGameClient extends ShadowGammaNativeActivity {

    @Implementation
    protected void postResult(int resID, char[] value) {
        Engine.receive("postResult " + resID + " " + new String(value));
    }
}
