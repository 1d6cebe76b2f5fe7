/*
 * Tests the notification service end to end. Each test launches the game activity and sends
 * command 7 with a JSON config. It then catches the intent that restarts
 * Lieyao37wanNotificationService, builds that service in Robolectric, sets the app's process to
 * foreground or background, and advances the main looper clock to see which notification ids the
 * NotificationManager shadow records. setLocalTime shifts the JVM's default time zone so the local
 * clock reads a chosen time. restoreZone puts the real zone back after every test. Timed entries
 * are built from the Calendar that setLocalTime returns, so their month, weekday and week fields
 * match local today.
 */
package com.jallevio.lieyao37wan;

import static com.jallevio.lieyao37wan.Launcher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallevio.gameclient.NotificationBootReceiver;
import com.jallevio.gameclient.NotificationService;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The engine's notification config reaches the service, which posts timed (type 1) and
 * offline (type 2) notifications. The wall clock is set through the default time zone: local
 * "now" becomes 12:00:30 (or another time) on a day in the second week of a month or later,
 * not in January, whatever the real date and hour.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final TimeZone realZone = TimeZone.getDefault();
    private GameClientActivity activity;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        // launch clears Engine.calls and sets up a fresh activity, so every test starts with an
        // empty call log.
        activity = Launcher.launch();
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, so without this the shifted "Test" zone would carry
        // into later tests run in the same JVM.
        TimeZone.setDefault(realZone);
    }

    /**
     * Sets the local wall clock to hour:minute:30 of a day in week 2 or later of a month but January,
     * on a weekday that week 1 of the month holds only in the month before.
     */
    private static Calendar setLocalTime(int hour, int minute) {
        long now = System.currentTimeMillis();
        // Candidate days are tried nearest first, in the order 0, 0, +1, -1, +2, -2 and so on. The
        // loop ends only by returning the first day that meets the condition below.
        for (int days = 0; ; days++) {
            for (int sign : new int[] {1, -1}) {
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                utc.setTimeInMillis(now);
                // Days are added in UTC before the time fields are set, so the candidate instant
                // reads exactly hour:minute:30 in UTC on that day.
                utc.add(Calendar.DAY_OF_MONTH, sign * days);
                utc.set(Calendar.HOUR_OF_DAY, hour);
                utc.set(Calendar.MINUTE, minute);
                utc.set(Calendar.SECOND, 30);
                // Same instant moved to week 1 of its month on the same weekday. Calendar resolves
                // WEEK_OF_MONTH plus DAY_OF_WEEK, so if week 1 holds no such weekday, the result
                // falls into the previous month.
                Calendar weekOne = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                weekOne.setTimeInMillis(utc.getTimeInMillis());
                weekOne.set(Calendar.WEEK_OF_MONTH, 1);
                weekOne.set(Calendar.DAY_OF_WEEK, utc.get(Calendar.DAY_OF_WEEK));
                // Accepts a day in week 2 or later, outside January, whose weekday has no date in
                // week 1 of its own month. An entry for week "01" on today's weekday then names no
                // date this month.
                if (utc.get(Calendar.WEEK_OF_MONTH) >= 2 && utc.get(Calendar.MONTH) != Calendar.JANUARY
                        && weekOne.get(Calendar.MONTH) != utc.get(Calendar.MONTH)) {
                    // The raw offset is the candidate's UTC time minus the real now, so local
                    // fields of the real instant equal the candidate's UTC fields. For example, if
                    // the candidate is 2 hours ahead, the offset is 7,200,000 ms and local now
                    // reads hour:minute:30.
                    TimeZone.setDefault(new SimpleTimeZone((int) (utc.getTimeInMillis() - now), "Test"));
                    // getInstance uses the new default zone, so the returned fields read the
                    // chosen local date and time.
                    return Calendar.getInstance();
                }
            }
        }
    }

    /** A type 1 entry at hour:minute of local today, as "MM-dw-WW-HH-mm"; month or week may be "99". */
    private static String timed(int id, Calendar today, String month, String week, int hour, int minute) {
        // Example: month "05", a Tuesday (DAY_OF_WEEK 3), week "02" and 12:00 give
        // "05-03-02-12-00". Passing "99" as month or week puts that token in place of the two
        // digits.
        String time = String.format(Locale.US, "%s-%02d-%s-%02d-%02d", month, today.get(Calendar.DAY_OF_WEEK), week, hour, minute);
        return "{\"id\":" + id + ",\"title\":\"t" + id + "\",\"context\":\"c" + id + "\",\"iconName\":\"icon\",\"type\":1,\"time\":\"" + time + "\"}";
    }

    private static String month(Calendar today) {
        // Calendar.MONTH is zero-based, hence +1; June (5) formats as "06".
        return String.format(Locale.US, "%02d", today.get(Calendar.MONTH) + 1);
    }

    private static String week(Calendar today) {
        // WEEK_OF_MONTH is already 1-based; the third week formats as "03".
        return String.format(Locale.US, "%02d", today.get(Calendar.WEEK_OF_MONTH));
    }

    /** Sends the config from the engine and starts the service as the command restarted it. */
    private ServiceController<Lieyao37wanNotificationService> startService(String... entries) {
        activity.sendCommand(7, "{\"notification\":[" + String.join(",", entries) + "]}");
        idle();
        // Started services are queued in the activity shadow. Intents for other services are
        // skipped until the one for the notification service comes up.
        Intent restarted = shadowOf(activity).getNextStartedService();
        while (!restarted.getComponent().getClassName().equals(Lieyao37wanNotificationService.class.getName())) {
            restarted = shadowOf(activity).getNextStartedService();
        }
        // create() runs only onCreate, with the restart intent the command issued, as the
        // service's start.
        return Robolectric.buildService(Lieyao37wanNotificationService.class, restarted).create();
    }

    private void appInBackground(boolean background) {
        // A single running process under the app's package name. Its importance is what the
        // foreground/background tests switch between.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private static void minutesPass(int minutes) {
        // Advances the paused main looper's clock and runs every task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private Notification posted(int id) {
        // Null when no notification with that id was posted.
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void updateNotificationFileWritesTheConfigAndRestartsTheService() throws Exception {
        activity.sendCommand(7, "{\"notification\":[]}");
        idle();

        FileInputStream file = activity.openFileInput("NotificationCfg.txt");
        assertEquals("{\"notification\":[]}", new String(file.readAllBytes(), "UTF-8"));
        file.close();
        // The command first stops the service.
        assertEquals(Lieyao37wanNotificationService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // The first started service is skipped; the second started one is the notification
        // service, restarted with the new file.
        shadowOf(activity).getNextStartedService();
        assertEquals(Lieyao37wanNotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void restartedServiceNoLongerPostsWhatOnlyTheOldConfigHeld() {
        Calendar today = setLocalTime(12, 0);
        ServiceController<Lieyao37wanNotificationService> first = startService(timed(1, today, month(today), week(today), 12, 0));
        startService(timed(2, today, month(today), week(today), 12, 0));
        // The old instance is destroyed only after the new one exists. Its entry, id 1, is due at
        // the same minute as id 2, so a missing id 1 shows the old config no longer fires.
        first.destroy();
        appInBackground(true);

        // Local time runs from 12:00:30 to 12:01:30.
        minutesPass(1);
        assertNull(posted(1));
        assertEquals("t2", shadowOf(posted(2)).getContentTitle());
    }

    @Test
    public void timedNotificationDueNowIsPostedInTheBackgroundAndOpensTheGame() throws Exception {
        Calendar today = setLocalTime(12, 0);
        startService(timed(1, today, month(today), week(today), 12, 0));

        // A due entry is not posted while the app is in the foreground; it is posted in the next
        // minute after the app goes to the background.
        appInBackground(false);
        minutesPass(1);
        assertNull(posted(1));
        appInBackground(true);
        minutesPass(1);
        Notification notification = posted(1);
        assertEquals("t1", shadowOf(notification).getContentTitle());
        assertEquals("c1", shadowOf(notification).getContentText());

        // Firing the content PendingIntent makes Robolectric record the activity start on the
        // application shadow.
        notification.contentIntent.send();
        assertEquals(GameClientActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timedNotificationInQuietHoursMovesToEight() throws Exception {
        // Now is 08:00:30 and the entry is for 03:10, yet it is posted within the next minute.
        Calendar today = setLocalTime(8, 0);
        startService(timed(2, today, month(today), week(today), 3, 10));
        appInBackground(true);

        minutesPass(1);
        assertEquals("t2", shadowOf(posted(2)).getContentTitle());
    }

    @Test
    public void repeatingNotificationsComeAgainEachWeekMonthOrBoth() throws Exception {
        Calendar today = setLocalTime(12, 0);
        // Id 3 is for this month in any week, id 4 for any month in this week, and id 5 for any
        // month and week. Id 6 is for this month's week 1, which setLocalTime made hold no date
        // with today's weekday.
        startService(timed(3, today, month(today), "99", 12, 0), timed(4, today, "99", week(today), 12, 0),
                timed(5, today, "99", "99", 12, 0), timed(6, today, month(today), "01", 12, 0));
        appInBackground(true);

        minutesPass(1);
        assertEquals("t3", shadowOf(posted(3)).getContentTitle());
        assertEquals("t4", shadowOf(posted(4)).getContentTitle());
        assertEquals("t5", shadowOf(posted(5)).getContentTitle());
        assertNull(posted(6));
    }

    @Test
    public void offlineNotificationComesItsMinutesAfterGoingToTheBackgroundUnlessTheAppComesBack() throws Exception {
        setLocalTime(12, 0);
        // Type 2 takes "time" as a number of minutes, 5 here.
        startService("{\"id\":7,\"title\":\"t7\",\"context\":\"c7\",\"iconName\":\"icon\",\"type\":2,\"time\":5}");
        appInBackground(true);
        minutesPass(1);
        // Returning to the foreground for ten minutes, well past the 5, still posts nothing.
        appInBackground(false);
        minutesPass(10);
        assertNull(posted(7));

        appInBackground(true);
        // The count restarts from the second switch to the background: nothing after 5 minutes,
        // then posted by the sixth.
        minutesPass(5);
        assertNull(posted(7));
        minutesPass(1);
        assertEquals("t7", shadowOf(posted(7)).getContentTitle());
    }

    @Test
    public void unreadableConfigPostsNothing() throws Exception {
        setLocalTime(12, 0);
        // One non-JSON entry makes the whole config array unparsable; ten minutes later nothing at
        // all is posted.
        startService("not json");
        appInBackground(true);

        minutesPass(10);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void bootStartsTheNotificationServiceByItsAction() {
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(activity).getNextStartedService();
        // Explicit service starts are skipped until an intent with no component, one started by
        // action only. It is resolved through the manifest's intent filters.
        while (started.getComponent() != null) {
            started = shadowOf(activity).getNextStartedService();
        }
        assertEquals(Lieyao37wanNotificationService.class.getName(),
                activity.getPackageManager().resolveService(started, 0).serviceInfo.name);

        // The receiver from the gameclient library, called directly, starts an intent that
        // resolves to that library's own NotificationService.
        new NotificationBootReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(NotificationService.class.getName(), activity.getPackageManager()
                .resolveService(shadowOf(activity).getNextStartedService(), 0).serviceInfo.name);
    }
}
