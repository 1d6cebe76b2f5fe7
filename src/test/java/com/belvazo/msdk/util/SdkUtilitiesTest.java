/*
 * Tests SDK helpers under Robolectric on a plain started Activity with external storage mounted:
 * the APK download through DownloadManager, including a refused enqueue, an unmounted SD card and
 * an empty address; toast reuse; the ZipUtil round trip; cookie serialization; and the gallery's
 * fling and touch interception. LegacyStorageRequest shapes download paths in every test, and
 * RefusingDownloadManager is added for one.
 */
package com.belvazo.msdk.util;

import static com.jallevio.lieyao37wan.Launcher.idle;
import static com.jallevio.lieyao37wan.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belvazo.msdk.http.SerializableCookie;
import com.ralrotia.widget.NofityGallery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** ApkDownloader, ToastUtil, ZipUtil, SerializableCookie and NofityGallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkUtilitiesTest.LegacyStorageRequest.class)
public class SdkUtilitiesTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before each test, so the test that unmounts storage affects only itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A request's public folder as Android gives it to an app with legacy storage (this one
     * targets SDK 19): any folder under external storage. Robolectric's takes standard names only.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // For example dirType "download" and subPath "game.apk" give a path under external
            // storage ending in /download/game.apk, which the first download test checks.
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            return request.setDestinationUri(Uri.fromFile(new File(folder, subPath)));
        }
    }

    private ShadowDownloadManager downloads() {
        // Each call fetches the shadow of the activity's DownloadManager, whose recorded requests
        // the tests count and read.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadEnqueuesOnItsOwnThreadAndOpensTheInstallerWhenComplete() throws Exception {
        ApkDownloader downloader = new ApkDownloader(activity);
        downloader.download("http://localhost/files/game.apk", "apk");
        // The request is enqueued on a thread of the downloader's own, so the test waits for the
        // count rather than checking right after download returns.
        waitFor(() -> downloads().getRequestCount() == 1);
        DownloadManager.Request request = downloads().getRequest(downloader.downloadId);
        assertEquals("game.apk", shadowOf(request).getTitle());
        // The title is the address's last path segment, and the file is placed in a download
        // folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/download/game.apk"));

        // Android hands a receiver the context that registered it; Robolectric's broadcast doesn't.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloader.downloadId);
        // The first receiver registered for DOWNLOAD_COMPLETE is called directly, with the
        // finished download's id in the extra.
        shadowOf(activity.getApplication()).getReceiversForIntent(complete).get(0).onReceive(activity, complete);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent points at the downloaded file by path and carries the APK MIME type.
        assertEquals(ApkDownloader.getDownloadDir(activity) + "/game.apk", install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once its download is handled, the receiver is unregistered, so none is left for the
        // action.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(complete));
    }

    @Test
    public void downloadNamesTheFileByTimeAsksForAnSdCardOrIgnoresAnEmptyAddress() throws Exception {
        ApkDownloader downloader = new ApkDownloader(activity);
        downloader.download("http://localhost/get?id=1", "apk");
        waitFor(() -> downloads().getRequestCount() == 1);
        // An address whose last part is not a file name gets a name made of digits and .apk.
        assertTrue(shadowOf(downloads().getRequest(downloader.downloadId)).getTitle().toString().matches("\\d+\\.apk"));

        // An empty address is ignored: neither a request nor a toast follows, as the counts below
        // show.
        new ApkDownloader(activity).download("", "apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        new ApkDownloader(activity).download("http://localhost/files/game.apk", "apk");
        assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
        // One toast across all three calls, the SD-card one; the other two calls showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        // Only the first, time-named download reached DownloadManager.
        assertEquals(1, downloads().getRequestCount());
    }

    /** A DownloadManager that refuses every request, as one without its permission does. */
    @Implements(DownloadManager.class)
    public static class RefusingDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The test below expects the downloader to catch this and open the address instead.
            throw new SecurityException("refused");
        }
    }

    /**
     * Both shadows apply here, so the request is built as in the other tests and only enqueue
     * differs.
     */
    @Test
    @Config(shadows = {RefusingDownloadManager.class, LegacyStorageRequest.class})
    public void refusedDownloadOpensTheAddressInTheBrowser() throws Exception {
        new ApkDownloader(activity).download("http://localhost/files/game.apk", "apk");

        // The refusal is handled off the test's thread, so the test waits for a started activity
        // before checking that it views the same address.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/files/game.apk", browser.getDataString());
    }

    @Test
    public void toastUtilShowsEachMessageOnOneToast() {
        ToastUtil.show(activity, "one");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.show(activity, "two");

        assertEquals("two", ShadowToast.getTextOfLatestToast());
        // The second show reuses the first Toast object with new text instead of making another.
        assertSame(first, ShadowToast.getLatestToast());
    }

    @Test
    public void zipEncodeThenUnzipDecodeGivesTheTextBack() {
        // The round trip holds for ASCII and for Chinese text, whose characters take several bytes
        // each; null maps to null both ways.
        assertEquals("app-key 12345", ZipUtil.unzipDecode(ZipUtil.zipEncode("app-key 12345")));
        assertEquals("切换账号成功", ZipUtil.unzipDecode(ZipUtil.zipEncode("切换账号成功")));
        assertNull(ZipUtil.zipEncode(null));
        assertNull(ZipUtil.unzipDecode(null));
    }

    private static Cookie roundTrip(Cookie cookie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Only the wrapper is written, so the test covers exactly what it stores and restores, not
        // the wrapped cookie's own serialization.
        out.writeObject(new SerializableCookie(cookie));
        out.close();
        return ((SerializableCookie) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
    }

    @Test
    public void serializableCookieReadsBackWhatItWroteNullsIncluded() throws Exception {
        BasicClientCookie cookie = new BasicClientCookie("session", "abc");
        cookie.setComment("login");
        cookie.setDomain("localhost");
        // A fixed instant, so the read-back date can be compared for equality.
        cookie.setExpiryDate(new Date(1700000000000L));
        cookie.setPath("/sdk");
        cookie.setVersion(1);
        cookie.setSecure(true);
        Cookie back = roundTrip(cookie);
        assertEquals("session", back.getName());
        assertEquals("abc", back.getValue());
        assertEquals("login", back.getComment());
        assertEquals("localhost", back.getDomain());
        assertEquals(new Date(1700000000000L), back.getExpiryDate());
        assertEquals("/sdk", back.getPath());
        assertEquals(1, back.getVersion());
        assertTrue(back.isSecure());

        // A cookie with only a name checks that null fields and an unset secure flag come back as
        // null and false.
        Cookie bare = roundTrip(new BasicClientCookie("n", null));
        assertNull(bare.getValue());
        assertNull(bare.getComment());
        assertNull(bare.getDomain());
        assertNull(bare.getExpiryDate());
        assertNull(bare.getPath());
        assertFalse(bare.isSecure());
    }

    private NofityGallery gallery() {
        NofityGallery gallery = new NofityGallery(activity);
        gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c", "d"}));
        FrameLayout parent = new FrameLayout(activity);
        // Four one-line items in a 300 by 100 pixel parent, made the content and run through idle
        // so the gallery is laid out before any touch.
        parent.addView(gallery, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(parent);
        idle();
        return gallery;
    }

    private static MotionEvent at(int action, float x, float y) {
        // Down and event times of 0 are enough, since the tests hand velocities to onFling
        // directly.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Two seconds of the gallery's scroll, which reposts itself with no delay at each step. */
    private static void animate() {
        for (int step = 0; step < 200; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // runOneTask, rather than running the looper empty, lets the clock move 10 ms between
            // the self-reposting steps, 200 of them.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void galleryFlingMovesOneItemInItsDirection() {
        NofityGallery gallery = gallery();

        // A leftward swipe from x 250 to 20 at velocity -5000 moves the selection from 0 to 1, a
        // single item despite the speed; the mirror swipe at 5000 brings it back to 0.
        gallery.onFling(at(MotionEvent.ACTION_DOWN, 250, 50), at(MotionEvent.ACTION_UP, 20, 50), -5000, 0);
        animate();
        assertEquals(1, gallery.getSelectedItemPosition());
        gallery.onFling(at(MotionEvent.ACTION_DOWN, 20, 50), at(MotionEvent.ACTION_UP, 250, 50), 5000, 0);
        animate();
        assertEquals(0, gallery.getSelectedItemPosition());
    }

    @Test
    public void galleryTakesAMoveOfMoreThan20PixelsFromItsChild() {
        NofityGallery gallery = gallery();

        // Down is never taken. The first move is 15 across and 10 down from the down point and
        // stays with the child; 21 across is taken, as is the next move, 21 below the down point.
        assertFalse(gallery.onInterceptTouchEvent(at(MotionEvent.ACTION_DOWN, 100, 50)));
        assertFalse(gallery.onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, 115, 60)));
        assertTrue(gallery.onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, 121, 50)));
        assertTrue(gallery.onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, 100, 71)));
    }
}
