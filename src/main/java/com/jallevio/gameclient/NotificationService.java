/*
 * Background service that reads a JSON schedule from NotificationCfg.txt once in onCreate and
 * posts notifications that open GameClient. Dated entries go into a priority queue ordered by next
 * fire time, and offline entries keep a delay in minutes. A self-reposting runnable ticks every 60
 * s on the Handler. While the app process is in the background it fires due dated entries, and on
 * the first background tick it posts each offline entry after its delay. Once the app leaves the
 * background, those pending posts are removed. Times between 00:00 and 08:00 are moved to 08:00.
 */
package com.jallevio.gameclient;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {	
	private int m_checkTime = 60*1000;
	private Handler m_handler = new Handler();
	private boolean m_offline = false;
	private Stack<Runnable> m_delayRunnableStk = new Stack<Runnable>();
	private PriorityQueue<NotificationTimeArrive> m_notiQueue = new PriorityQueue<NotificationTimeArrive>();
	private Vector<NotificationTimeArrive> m_offlineStarNoti = new Vector<NotificationTimeArrive>();
	private Runnable m_checkTimeArrive = new Runnable() {
        @Override
		public void run() {
			try {
				// Reposting before the work keeps the one-minute cycle alive even when a later
				// step throws, since the exception is swallowed below.
				m_handler.postDelayed(this, m_checkTime);
				boolean bBack = isBackground();
				if(bBack) {
					checkTimeNotification();
				}
				
				// Called every tick; setOffline acts only on a change of state, so offline entries
				// are scheduled once per stretch in the background.
				if(bBack) {
					setOffline(true);
				}
				else {
					setOffline(false);
				}
			} catch (Exception e) {

			}
		}
    };
	
    private class OfflineNotification implements Runnable {
    	private NotificationTimeArrive m_context;
    	
    	public OfflineNotification(NotificationTimeArrive context) {
    		m_context = context;
		}
		@Override
		public void run() {
			try {
				Calendar now = Calendar.getInstance();
				int curHour = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				if(curHour >= 0 && curHour < 8) {
					// Inside the quiet hours it reposts itself to 08:00: at 05:20 the delay is
					// (8-5-1)*3600000 + (60-20)*60000 ms, which is 2 h 40 min.
					m_handler.postDelayed(this, (8-curHour-1)*60*60000+(60-minute)*60000);
				}
				else {
					showIntentActivityNotify(m_context.title, m_context.context, m_context.id);	
				}
			} catch (Exception e) {
	
			}
		}
    };
	
    private class NotificationTimeArrive implements Comparable<NotificationTimeArrive> {
		@Override
		public int compareTo(NotificationTimeArrive another) {
			return nextNotiTime.compareTo(another.nextNotiTime);
		}
		
		/**
		 * Advances nextNotiTime in place and returns whether the entry goes back into the queue;
		 * one-off entries return false and are dropped after firing.
		 */
		public boolean calNextNotiTime() {
			boolean result = false;
			if(repeatMonth || repeatWeek) {
				if(repeatMonth && repeatWeek) {
					// Both flags mean every week, with no month limit.
					nextNotiTime.add(Calendar.WEEK_OF_MONTH, 1);
					result = true;
				}
				else {
					if(repeatMonth) {
						int month = nextNotiTime.get(Calendar.MONTH);
						int week = nextNotiTime.get(Calendar.WEEK_OF_MONTH);
						int weekDay = nextNotiTime.get(Calendar.DAY_OF_WEEK);
						// Monthly repeat keeps the week of month and the weekday; month 11 plus
						// one rolls into January of the next year because Calendar is lenient by
						// default.
						nextNotiTime.set(Calendar.MONTH, month + 1);
						nextNotiTime.set(Calendar.WEEK_OF_MONTH, week);
						nextNotiTime.set(Calendar.DAY_OF_WEEK, weekDay);
						result = true;
					}
					else {
						int month = nextNotiTime.get(Calendar.MONTH);
						// Weekly-only repeats stop at the end of the month: a step that crosses
						// into another month returns false.
						nextNotiTime.add(Calendar.WEEK_OF_MONTH, 1);
						if(month == nextNotiTime.get(Calendar.MONTH)) {
							result = true;
						}
					}
				}
			}
			return result;
		}
		
		public int id = 0;
		public String title = "";
		public String context = "";
		public String iconName = "";
		
		//offline
		public int minute = 0;
		
		public Calendar nextNotiTime;
		public boolean repeatMonth = false;
		public boolean repeatWeek = false;
    }
	
	private void checkTimeNotification() {
		Calendar now = Calendar.getInstance();
		// Works on the head only; since the queue is ordered by time, the first head still in the
		// future ends the loop.
		while(m_notiQueue.size() != 0) {
			NotificationTimeArrive cur = m_notiQueue.peek();
			int hour = cur.nextNotiTime.get(Calendar.HOUR_OF_DAY);
			// A head inside 00:00 to 07:59 is moved to 08:00 on the same day and requeued; its
			// hour is then 8, so it passes this check next time round.
			if(hour >= 0 && hour < 8) {
				cur.nextNotiTime.set(Calendar.HOUR_OF_DAY, 8);
				cur.nextNotiTime.set(Calendar.MINUTE, 0);
				m_notiQueue.poll();
				m_notiQueue.add(cur);
				continue;
			}
			
			// Only entries due within the last minute and 1 ms are shown; an entry found later
			// than that, as after a stretch in the foreground, is advanced without a notification.
			Calendar preNow = Calendar.getInstance();
			preNow.add(Calendar.MINUTE, -1);
			preNow.add(Calendar.MILLISECOND, -1);
			if(cur.nextNotiTime.before(now) && cur.nextNotiTime.after(preNow)){
				showIntentActivityNotify(cur.title, cur.context, cur.id);
			}

			if(cur.nextNotiTime.before(now)) {
				m_notiQueue.poll();
				if(cur.calNextNotiTime()) {
					m_notiQueue.add(cur);
				}
			}					
			else {
				break;
			}
		}
	}
	
	private void clearAllDelay() {
		while(m_delayRunnableStk.size() != 0) {
			m_handler.removeCallbacks(m_delayRunnableStk.pop());
		}
	}
	
	private void setOffline(boolean offline) {
		if(!offline) {
			clearAllDelay();
		}
		else if(!m_offline) {
			for (int i = 0; i < m_offlineStarNoti.size(); i++) {
				OfflineNotification tmp = new OfflineNotification(m_offlineStarNoti.get(i));
				// The delay counts from the moment the background is first seen: minute 30 gives
				// 1,800,000 ms.
				m_handler.postDelayed(tmp, m_offlineStarNoti.get(i).minute*60000);
				m_delayRunnableStk.add(tmp);
			}
		}
		m_offline = offline;
	}
    	
	@Override
	public void onCreate() {
		createNotification();
		m_handler.postDelayed(m_checkTimeArrive, m_checkTime);
    	// A missing file or bad JSON is only logged; the timer posted above still runs, with empty
    	// collections.
    	try (FileInputStream stream = openFileInput("NotificationCfg.txt")) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[]buffer = new byte[1024];
			int len = -1;
			while( (len = stream.read(buffer)) != -1){
				outStream.write (buffer, 0, len);
			}
			outStream.close();
			byte[] outBytes = outStream.toByteArray();
			String notiCon = new String(outBytes);
			JSONObject data = new JSONObject(notiCon);
			JSONArray array = data.getJSONArray("notification");
			for(int i = 0; i < array.length(); i++){
				NotificationTimeArrive tmp = new NotificationTimeArrive();
				tmp.id = array.getJSONObject(i).getInt("id");
				tmp.title = array.getJSONObject(i).getString("title");
				tmp.context = array.getJSONObject(i).getString("context");
				tmp.iconName = array.getJSONObject(i).getString("iconName");
				tmp.repeatMonth = false;
				tmp.repeatWeek = false;
				int type = array.getJSONObject(i).getInt("type");
				// Type 2 entries hold a plain minute count in time and wait for the background;
				// type 1 entries hold a dated string; other types are skipped.
				if(type == 2) {
					tmp.minute = array.getJSONObject(i).getInt("time");
					m_offlineStarNoti.add(tmp);
				}
				else if(type == 1){
					String time = array.getJSONObject(i).getString("time");
					// time reads MM-FF-WW-HH-mm; a month or week field starting with '9' marks a
					// repeat and is replaced by 01 so the string still parses.
					if(time.charAt(0) == '9' && time.charAt(6) == '9') {
						tmp.repeatMonth = true;
						tmp.repeatWeek = true;
						time = "01-" + time.substring(3, 5) + "-01" + time.substring(8);
					}
					else if(time.charAt(0) == '9') {
						tmp.repeatMonth = true;
						time = "01" + time.substring(2);
					}
					else if(time.charAt(6) == '9') {
						tmp.repeatWeek = true;
						time = time.substring(0, 6) + "01" + time.substring(8);
					}
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-FF-WW-HH-mm");
					Calendar nextCal = Calendar.getInstance();
					Calendar now = Calendar.getInstance();
					String parseStr = now.get(Calendar.YEAR) + "-" + time;
					Date nextDate = sdf.parse(parseStr);
					nextCal.setTime(nextDate);
					// The FF field is applied as the Calendar day of week (1 is Sunday),
					// overriding that part of the parsed date, whose year is the current one
					// prepended above.
					nextCal.set(Calendar.DAY_OF_WEEK, Integer.valueOf(time.substring(3, 5)));
					int configuredMonth = Integer.valueOf(time.substring(0, 2));
					//a weekly repeat whose first week's day falls in the month before starts a week later
					if(tmp.repeatWeek && nextCal.get(Calendar.MONTH) + 1 != configuredMonth) {
						nextCal.add(Calendar.WEEK_OF_MONTH, 1);
					}
					tmp.nextNotiTime = nextCal;
					//a one-off is kept only when its date falls in the configured month
					if(tmp.repeatMonth || tmp.repeatWeek || nextCal.get(Calendar.MONTH) + 1 == configuredMonth) {
						m_notiQueue.add(tmp); // month from 0, but 1 for user
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		return START_STICKY;// make the service stable after been killed.
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		// Removes the tick and every pending offline post, so neither runs after the service is
		// destroyed.
		m_handler.removeCallbacks(m_checkTimeArrive);
		clearAllDelay();
		super.onDestroy();
	}

	// true when this app's process runs in the background
	private boolean isBackground(){
		boolean bBackground = false;
		ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if(processes.size() == 0)
			return bBackground;
		for(ActivityManager.RunningAppProcessInfo process:processes){
			if(process.processName.equals(getApplicationContext().getPackageName())){
				// Only IMPORTANCE_BACKGROUND counts; a process that isn't listed, or any other
				// importance, yields false, and then no notifications fire.
				if(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
				{
					bBackground = true;
				}
				break;
			}
		}
		return bBackground;
	}
	
	private NotificationManager m_notiMgr;
	NotificationCompat.Builder m_builder;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void createNotification(){
		m_notiMgr=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder serves all notifications; showIntentActivityNotify overwrites its title,
		// text and content intent before each notify.
		m_builder=new NotificationCompat.Builder(this);
		m_builder.setContentText("").setContentTitle("")
		.setContentIntent(getDefalutIntent(0))
		.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
		.setOngoing(false).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
		.setSmallIcon(R.drawable.icon);
	}
	
	
	public PendingIntent getDefalutIntent(int flags) {
		// Empty intent with request code 1, set as the initial content intent;
		// showIntentActivityNotify replaces it before any notification is posted.
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}

	protected Intent getGameClientIntent() {
		return new Intent(this, GameClient.class);
	}
	
	public void showIntentActivityNotify(String title, String text, int notifyID) {
		m_builder.setAutoCancel(true).setContentTitle(title)
		.setContentText(text)
		.setTicker(text);
		Intent resultIntent = getGameClientIntent();
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent; notifyID decides whether a new notification replaces an earlier one with
		// the same ID.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		m_builder.setContentIntent(pendingIntent);
		m_notiMgr.notify(notifyID, m_builder.build());
	}
}
