/*
 * Tests the float window, its menu, the login dialog's account list and the refresh timer. Each
 * test launches GameClientActivity and creates FloatWindowService from the intent the activity
 * started. Teardown destroys the service, sends command 2 (the logout that removes the window) and
 * resets the static SdkState flags so the next test starts unblocked. The helpers find the float
 * window among the views the shadowed window manager holds, send synthetic touches to its button
 * and find accounts in the list by user name.
 */
package com.ralrotia;

import static com.jallevio.lieyao37wan.Launcher.idle;
import static com.jallevio.lieyao37wan.Launcher.result;
import static com.jallevio.lieyao37wan.Launcher.signIn;
import static com.jallevio.lieyao37wan.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.webkit.WebView;

import com.jallevio.lieyao37wan.GameClientActivity;
import com.jallevio.lieyao37wan.Launcher;
import com.jallevio.qmly.sy37.R;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.SdkConfig;
import com.ralrotia.core.SdkState;
import com.ralrotia.service.FloatWindowService;
import com.ralrotia.timer.TimePrefs;
import com.ralrotia.utils.AccountStorage;
import com.ralrotia.utils.DensityUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.WindowUtil;
import com.ralrotia.views.SY37web;
import com.ralrotia.widget.MoveView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float window, its menu, the account list and the refresh timer. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
    private GameClientActivity activity;
    private ServiceController<FloatWindowService> service;

    @Before
    public void start() throws Exception {
        activity = Launcher.launch();
        Intent started = shadowOf(activity).getNextStartedService();
        // Building the service from the recorded intent gives it the same extras the activity put
        // in.
        service = Robolectric.buildService(FloatWindowService.class, started).create();
    }

    /** Stops the checks first, so that none shows the window again after the logout removes it. */
    @After
    public void stop() throws InterruptedException {
        service.destroy();
        // The short pause leaves time for a check already under way to end before the logout runs.
        Thread.sleep(100);
        activity.sendCommand(2, "");
        idle();
        // These flags are static and outlive a test, so a test that set them would block the
        // window in later ones.
        SdkState.isLocked = false;
        SdkState.isSuspended = false;
    }

    private String login() {
        return Launcher.login(activity);
    }

    /** The account list of the login dialog that SWITCHACCOUNT opens. */
    private ListView accountList() {
        // Command 6 opens the login dialog whose list the tests read, and getLatestDialog returns
        // that dialog.
        activity.sendCommand(6, "");
        idle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sy37_accounts);
    }

    /** The float window's MoveView, or null while none is shown. */
    private MoveView floatWindow() {
        WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // getViews lists every view added to the window manager, and the first MoveView among them
        // is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof MoveView) {
                return (MoveView) view;
            }
        }
        return null;
    }

    private MoveView shownFloatWindow() throws InterruptedException {
        // The window is not shown at once after login, so this waits for it before reading it.
        waitFor(() -> floatWindow() != null);
        return floatWindow();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and only the action and position matter
        // to the handler.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(MoveView window, float fromX, float toX) {
        // The pointer goes down at y 100 and ends at y 150, so the drag also moves the window down
        // by 50.
        touch(window.move, MotionEvent.ACTION_DOWN, fromX, 100);
        touch(window.move, MotionEvent.ACTION_MOVE, toX, 150);
        touch(window.move, MotionEvent.ACTION_UP, toX, 150);
    }

    @Test
    public void floatWindowShowsOnceLoggedInAndGoesOnLogout() throws Exception {
        // Waiting past the service's checks and idling shows that none of them adds a window
        // before login.
        Thread.sleep(600);
        idle();
        assertNull(floatWindow());
        login();
        shownFloatWindow();

        activity.sendCommand(2, "");
        idle();
        assertNull(floatWindow());
    }

    @Test
    public void floatWindowHidesWhileStoppedOrTheSdkBlocks() throws Exception {
        login();
        shownFloatWindow();
        // Stopping the activity removes the window, and restarting it brings the window back.
        Launcher.controller.pause().stop();
        waitFor(() -> floatWindow() == null);
        Launcher.controller.restart().resume();
        shownFloatWindow();

        // Locking, and later suspending, the SDK also removes the shown window.
        SdkState.isLocked = true;
        waitFor(() -> floatWindow() == null);
        SdkState.isLocked = false;
        shownFloatWindow();
        SdkState.isSuspended = true;
        waitFor(() -> floatWindow() == null);
    }

    @Test
    public void dragSnapsToTheNearerEdge() throws Exception {
        login();
        MoveView window = shownFloatWindow();

        // The drag ends 20 px short of the right edge and snaps to x = screenWidth, while y keeps
        // the 50 px drop. The second drag ends at x 20 and snaps to 0.
        drag(window, 100, WindowUtil.screenWidth - 20);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(WindowUtil.screenWidth, params.x);
        assertEquals(50, params.y);
        drag(window, 200, 20);
        assertEquals(0, params.x);
    }

    @Test
    public void tapOpensTheMenuAwayFromTheEdgeAndAClickClosesIt() throws Exception {
        login();
        MoveView window = shownFloatWindow();
        View left = window.findViewById(R.id.sq_wm_l_layout);
        View right = window.findViewById(R.id.sq_wm_r_layout);

        // The pointer moves only 5 px across and 2 px down, so the gesture counts as a tap and
        // opens the menu.
        touch(window.move, MotionEvent.ACTION_DOWN, WindowUtil.screenWidth - 20, 10);
        touch(window.move, MotionEvent.ACTION_UP, WindowUtil.screenWidth - 15, 12);
        // With the window at the right edge, the menu opens on the left side. The button gets a
        // 273 dp left margin so it sits past the menu, and isHidden reads true while the menu is
        // open.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        assertTrue(WindowUtil.isHidden());
        assertEquals(DensityUtil.dip2px(activity, 273),
                ((RelativeLayout.LayoutParams) window.move.getLayoutParams()).leftMargin);

        window.move.performClick();
        assertEquals(View.GONE, left.getVisibility());
        assertFalse(WindowUtil.isHidden());
        // After the click closes the menu, a tap at x 20 opens the right-hand menu and the
        // button's margin goes back to 0.
        touch(window.move, MotionEvent.ACTION_DOWN, 20, 10);
        touch(window.move, MotionEvent.ACTION_UP, 20, 10);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) window.move.getLayoutParams()).leftMargin);
    }

    @Test
    public void menuOpensForumAndServiceWithTheAccountAndTheUserItemLogsIn() throws Exception {
        login();
        MoveView window = shownFloatWindow();
        // Both menu pages expect this query, built from the game id and the token stored at login.
        String query = "gid=1001&pid=1&refer=sy37_sdk&token=" + Util.getToken(activity);

        window.findViewById(R.id.rightBbs).performClick();
        Intent forum = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://bbs.example.com/forum?" + query, forum.getStringExtra("url"));
        // Opening SY37web with the forum intent checks that it takes its title and loads exactly
        // the URL from the extra.
        SY37web page = Robolectric.buildActivity(SY37web.class, forum).setup().get();
        assertEquals("论坛", page.getTitle());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(forum.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        window.findViewById(R.id.leftService).performClick();
        Intent kefu = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://service.example.com/kefu?from=sdk&" + query, kefu.getStringExtra("url"));
        assertTrue(kefu.getBooleanExtra("online", false));

        window.findViewById(R.id.leftUser).performClick();
        // The user item marks the login as coming from the float window and shows the login
        // dialog.
        assertTrue(SdkState.fromFloatWindow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changeButtonLogsInAndTheEngineGetsTheSwitchedAccount() throws Exception {
        String name = login();
        MoveView window = shownFloatWindow();

        window.findViewById(R.id.leftChange).performClick();
        // The password must match the one used at login, because a known name with another
        // password is refused. The result posted under id 0 then carries that name.
        signIn(name, "pw");
        assertEquals(name, new JSONObject(result(0)).getString("username"));
    }

    @Test
    public void loginDialogListsRememberedAccountsAndPickingOneFillsTheFields() throws Exception {
        String first = login();
        String second = login();
        ListView list = accountList();

        // Each login() returns a new name, so two logins leave two remembered accounts.
        assertEquals(2, list.getAdapter().getCount());
        int position = indexOf(list, first);
        // The row view is null because the click listener only needs the position.
        list.performItemClick(null, position, position);
        assertEquals(first, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sy37_name)).getText().toString());
        assertEquals("pw", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sy37_password)).getText().toString());
        assertTrue(indexOf(list, second) >= 0);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((UserInfo) list.getAdapter().getItem(i)).getUname().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void delete(ListView list, String name) {
        int position = indexOf(list, name);
        // getView builds the row for that position, and clicking its delete button removes the
        // account.
        list.getAdapter().getView(position, null, list).findViewById(R.id.sy37_account_delete).performClick();
    }

    @Test
    public void deletingAnotherAccountKeepsTheRememberedOne() throws Exception {
        String other = login();
        String remembered = login();
        ListView list = accountList();

        delete(list, other);
        assertEquals(-1, indexOf(list, other));
        // The account goes from storage as well as from the list. The remembered user is untouched
        // and nothing is posted under id 1.
        assertFalse(AccountStorage.getUsers(activity).stream().anyMatch(user -> user.getUname().equals(other)));
        assertEquals(remembered, Util.getUsername(activity));
        assertNull(result(1));
    }

    @Test
    public void deletingTheRememberedAccountClearsItAndTellsTheListener() throws Exception {
        String remembered = login();
        ListView list = accountList();

        delete(list, remembered);
        assertEquals(-1, indexOf(list, remembered));
        // Deleting the remembered account clears the stored name and token. The result under id 1
        // then carries code -1 with the deleted name as msg.
        assertEquals("", Util.getUsername(activity));
        assertEquals("", Util.getToken(activity));
        JSONObject answer = new JSONObject(result(1));
        assertEquals("-1", answer.getString("code"));
        assertEquals(remembered, answer.getString("msg"));
    }

    @Test
    public void refreshIsDueOncePerIntervalAndNeverWithTheModeOff() {
        assertEquals(1, SdkConfig.refreshMode);
        // The interval is 1800000 ms, which is 30 minutes. The first check is due and records the
        // time, so an immediate second check is not.
        assertEquals(1800000, SdkConfig.getRefreshInterval(activity));
        assertTrue(TimePrefs.isTimeToRefresh(activity));
        assertFalse(TimePrefs.isTimeToRefresh(activity));

        // Setting the stored time to 0 makes the interval look long past. Mode 0 still answers
        // false, and mode 1 answers true again.
        activity.getSharedPreferences("pref_time", Context.MODE_PRIVATE).edit().putLong("time", 0).commit();
        SdkConfig.refreshMode = 0;
        assertFalse(TimePrefs.isTimeToRefresh(activity));
        SdkConfig.refreshMode = 1;
        assertTrue(TimePrefs.isTimeToRefresh(activity));
    }
}
