/*
 * Tests the methods the engine calls on GameClientActivity: toggling the text input field,
 * rendering glyphs with FontModule, copying the native shell library into private storage, and
 * rebooting after an update. Calls from Java back into the engine are read from Engine.calls,
 * which launch clears, so indices count from the first call each test causes.
 */
package com.jallevio.lieyao37wan;

import static com.jallevio.lieyao37wan.Launcher.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jallevio.engine.Engine;
import com.jallevio.gamma.FontModule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** The calls the engine makes into the Java shell. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private GameClientActivity activity;
    private EditText input;

    @Before
    public void start() throws Exception {
        activity = Launcher.launch();
        // The text field is the second child of the content view.
        input = (EditText) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    private boolean keyboardShown() {
        // Robolectric's InputMethodManager shadow tracks whether the soft keyboard was last shown
        // or hidden.
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    private void type(int keyCode) {
        // A down/up pair goes through the activity, so the activity's own key handling decides
        // whether the field gets the key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void enableInputShowsTheFieldAndAnEditorActionSendsTheTextUntilDone() {
        // Selection 1 to 3 inside "hello". With the last two flags false, the field is plain
        // TYPE_CLASS_TEXT.
        activity.enableInput(true, "hello", 1, 3, false, false);
        idle();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("hello", input.getText().toString());
        assertEquals(1, input.getSelectionStart());
        assertEquals(3, input.getSelectionEnd());
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());
        assertTrue(keyboardShown());
        assertEquals("OnInputMgrShow true", Engine.calls.get(0));

        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // SEND passes the text with "\n" and a terminating \0 and keeps the field open. DONE sends
        // the same text again, then hides the field and keyboard.
        assertEquals("OnInputText hello\n\0", Engine.calls.get(1));
        assertEquals(View.VISIBLE, input.getVisibility());

        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("OnInputText hello\n\0", Engine.calls.get(2));
        assertEquals("OnInputMgrShow false", Engine.calls.get(3));
        assertEquals(View.INVISIBLE, input.getVisibility());
        assertFalse(keyboardShown());
    }

    @Test
    public void multiLinePasswordInputSendsJustANewlineWhenEmptyAndDisableHidesIt() {
        activity.enableInput(true, "", 0, 0, true, true);
        idle();
        // With both last flags true, the multi-line and password flags are added to
        // TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Index 1 because index 0 is the OnInputMgrShow call; empty text sends only the newline.
        assertEquals("OnInputText \n\0", Engine.calls.get(1));

        activity.enableInput(false, "", 0, 0, false, false);
        idle();
        assertEquals(View.INVISIBLE, input.getVisibility());
        assertEquals("OnInputMgrShow false", Engine.calls.get(2));
    }

    @Test
    public void keysReachTheFieldOnlyWhileInputIsOn() {
        activity.enableInput(true, "", 0, 0, false, false);
        idle();
        type(KeyEvent.KEYCODE_A);
        assertEquals("a", input.getText().toString());

        activity.enableInput(false, "", 0, 0, false, false);
        idle();
        // With input off, the B key never reaches the field, so it still holds "a".
        type(KeyEvent.KEYCODE_B);
        assertEquals("a", input.getText().toString());
    }

    /**
     * Native graphics mode makes Paint measure and draw real glyphs, which the expected values
     * below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontGivesTheTopOffsetAndPaintsAGlyphWithItsAdvance() {
        FontModule font = FontModule.CreateFont();
        Paint paint = new Paint();
        paint.setTextSize(40);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        // Expected offset is descent/2 minus ascent minus the size, floored at 0 and truncated.
        // With ascent -37 and descent 9.8, 4.9 + 37 - 40 gives 1.9, so 1.
        assertEquals((int) Math.max(metrics.descent / 2 - metrics.ascent - 40, 0), font.SetTextSize(40));
        // LoadChar returns the truncated advance width and leaves the glyph in the buffer; "W"
        // paints some pixel, while a space leaves every pixel black.
        assertEquals((int) paint.measureText("W"), font.LoadChar('W'));
        assertTrue(painted(font.GetBuffer()));
        assertEquals((int) paint.measureText(" "), font.LoadChar(' '));
        assertFalse(painted(font.GetBuffer()));
    }

    /**
     * True as soon as any pixel differs from opaque black.
     */
    private static boolean painted(int[] buffer) {
        for (int pixel : buffer) {
            if (pixel != Color.BLACK) {
                return true;
            }
        }
        return false;
    }

    private File shellLibrary() {
        // Path of a real built shell library, taken from the "shell.lib" system property.
        return new File(System.getProperty("shell.lib"));
    }

    private void place(File dir) throws Exception {
        dir.mkdirs();
        // REPLACE_EXISTING lets the same file be placed again without failing.
        Files.copy(shellLibrary().toPath(), new File(dir, "libShellClient.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void copyShellLibCopiesFromPrivateFilesElseTheNativeDirAndLoadsIt() throws Exception {
        place(new File(activity.getFilesDir(), "bin"));
        String loaded = activity.copyShellLib();
        // A library in files/bin is copied to files/modules/libShellClient.so, and that path is
        // returned.
        assertEquals(new File(new File(activity.getFilesDir(), "modules"), "libShellClient.so").getPath(), loaded);
        assertArrayEquals(Files.readAllBytes(shellLibrary().toPath()), Files.readAllBytes(new File(loaded).toPath()));

        // Both the source and the copy are removed, so the next call has to find another source.
        new File(new File(activity.getFilesDir(), "bin"), "libShellClient.so").delete();
        new File(loaded).delete();
        // External storage is writable by other apps: a library there is not taken.
        File external = new File(activity.getExternalFilesDir(null), "bin");
        external.mkdirs();
        Files.write(new File(external, "libShellClient.so").toPath(), new byte[] {1, 2, 3});
        File nativeDir = new File(activity.getFilesDir().getParentFile(), "lib");
        // nativeLibraryDir is set in the package info the activity reads. The real library is
        // placed there, while external storage holds different bytes.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.nativeLibraryDir = nativeDir.getPath();
        place(nativeDir);
        assertEquals(loaded, activity.copyShellLib());
        // The copy matches the real library, not the three bytes in external storage.
        assertArrayEquals(Files.readAllBytes(shellLibrary().toPath()), Files.readAllBytes(new File(loaded).toPath()));
    }

    @Test
    public void copyShellLibThrowsWithoutASource() {
        try {
            activity.copyShellLib();
            fail();
        } catch (RuntimeException e) {
            // With no source anywhere, the thrown RuntimeException wraps a cause that carries this
            // message.
            assertEquals("source shell lib not exist!!!", e.getCause().getMessage());
        }
    }

    @Test
    public void rebootWithAnApkOpensTheInstallerAndExits() {
        activity.rebootByUpdated("/sdcard/update.apk");

        Intent install = shadowOf(activity).getNextStartedActivity();
        // A path ending in .apk opens the package installer through a file URI. The activity then
        // finishes and kills its own pid, which ShadowProcess only records.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file:///sdcard/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rebootWithAnythingElseRelaunchesTheAppAndExits() {
        activity.rebootByUpdated("/data/update/patch.zip");

        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameClientActivity.class.getName(), relaunch.getComponent().getClassName());
        // Any other path restarts GameClientActivity with CLEAR_TOP before finishing and killing
        // the process.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
