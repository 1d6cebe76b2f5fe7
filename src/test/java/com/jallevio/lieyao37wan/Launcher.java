package com.jallevio.lieyao37wan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jallevio.engine.Engine;
import com.jallevio.qmly.sy37.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a home screen would, and waits for what other threads post. */
public final class Launcher {

    /** Drives the lifecycle of the activity that launch opened last. */
    public static ActivityController<? extends Activity> controller;

    /** The activity that the app's launcher intent opens, created, started and resumed. */
    public static GameClientActivity launch() throws Exception {
        // Engine.calls is static and outlives each test, so clearing it here lets tests index the
        // engine's calls from 0 after launch.
        Engine.calls.clear();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the manifest, so whichever activity is marked as
        // the launcher is the one started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, launch).setup();
        // Throws ClassCastException if the launcher activity is not a GameClientActivity.
        return (GameClientActivity) controller.get();
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static, so account names stay distinct across all tests in one JVM: player1, player2, and so
     * on.
     */
    private static int accounts;

    /** Logs a new account in through the LOGIN command and its dialog; returns its name. */
    public static String login(GameClientActivity activity) {
        String name = "player" + (++accounts);
        activity.sendCommand(1, "");
        idle();
        signIn(name, "pw");
        return name;
    }

    /** Fills the login dialog that is showing and presses its login button. */
    public static void signIn(String name, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sy37_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.sy37_password)).setText(password);
        dialog.findViewById(R.id.sy37_login_button).performClick();
        idle();
    }

    /** The text of the engine's last postResult with resID, without its terminating \0. */
    public static String result(int resID) {
        // Stays null when no postResult with resID was made; a later match replaces an earlier
        // one, so the last call wins.
        String last = null;
        for (String call : Engine.calls) {
            if (call.startsWith("postResult " + resID + " ")) {
                // "postResult " is 11 characters, so the search starts at the id. "postResult 9
                // 1001_1\0" gives "1001_1".
                last = call.substring(call.indexOf(' ', 11) + 1, call.length() - 1);
            }
        }
        return last;
    }

    /** Runs the main looper until condition holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time, not looper time; the looper is idled before each check, so a condition
        // that becomes true at once returns without sleeping.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            // Gives threads other than the main looper time to post.
            Thread.sleep(20);
        }
    }
}
