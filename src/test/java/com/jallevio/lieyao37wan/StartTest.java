/*
 * Launches the game through the launcher intent and checks four things. The content view holds a
 * surface followed by an invisible text field. The stored app key decodes to the expected text.
 * The float-window service was started. The SDK's app config carries game id 1001.
 */
package com.jallevio.lieyao37wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.ConfigUtil;
import com.belvazo.msdk.util.ZipUtil;
import com.ralrotia.service.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher intent opens GameClientActivity and the SDK is initialised. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensTheGameWithItsSurfaceHiddenInputAndSdk() throws Exception {
        GameClientActivity activity = Launcher.launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof SurfaceView);
        assertTrue(content.getChildAt(1) instanceof EditText);
        // The field is INVISIBLE, not GONE, so it keeps its place in the layout while hidden.
        assertEquals(View.INVISIBLE, content.getChildAt(1).getVisibility());

        assertEquals("YOUR_BELVAZO_APP_KEY", ZipUtil.unzipDecode(ConfigUtil.getAppKey(activity)));
        // getNextStartedService takes the earliest started service not yet read, so the
        // float-window service must be the first one the activity started.
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("1001", BelvaZoCore.getInstance().getAppConfig().getGameid());
    }
}
