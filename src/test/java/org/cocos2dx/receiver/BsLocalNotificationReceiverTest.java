/*
 * Drives a local notification from scheduling to the alarm firing, then checks what the receiver
 * leaves in the stored push list and the notification manager. Each test starts the activity,
 * seeds the list with tags 3 and 5 in the engine's preference file, and keeps the shadow alarm
 * manager. showLocalNotification schedules, fireAlarm delivers the alarm's intent, and idling the
 * main looper runs queued work before the asserts.
 */
package org.cocos2dx.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.stormx.crashrocket.R;

import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.util.BsJsonUtil;
import org.cocos2dx.util.BsLocalNotification;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BsLocalNotificationReceiverTest {
	Context context;
	SharedPreferences pref;
	ShadowAlarmManager alarms;
	
	@Before
	public void startApp() {
		Robolectric.buildActivity(AppActivity.class).setup();
		context = AppActivity.g_currentContext;
		pref = context.getSharedPreferences(BsJsonUtil.g_strPref, Context.MODE_PRIVATE);
		// commit writes at once, so the receiver reads this list within the same test.
		pref.edit().putString(BsJsonUtil.g_localPushList, "[{\"tag\":3},{\"tag\":5}]").commit();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}
	
	@Test
	public void firedOneShotDropsItsEntryAndNotifiesInBackground() {
		// Replacing the process list with one background process of this package means the app is
		// not in the foreground when the alarm fires.
		RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		// Delay 60 s, tag 5 and interval 0: a one-shot for the second seeded entry.
		BsLocalNotification.showLocalNotification("Title", "Message", 60, 5, 0, false);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		
		// Only tag 5's entry is gone; tag 3 stays, and the list is written back as compact JSON.
		assertEquals("[{\"tag\":3}]", pref.getString(BsJsonUtil.g_localPushList, null));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Message", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.noti_small_icon, notification.getSmallIcon().getResId());
		// Tapping the notification must open AppActivity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
	}
	
	@Test
	public void repeatingKeepsItsEntryAndForegroundPostsNothing() {
		// Interval 3600 s makes this repeating; with no process list set here, the test expects
		// the app to count as in the foreground.
		BsLocalNotification.showLocalNotification("Title", "Message", 60, 5, 3600, false);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		
		// A repeating push keeps its entry, so the list is unchanged.
		assertEquals("[{\"tag\":3},{\"tag\":5}]", pref.getString(BsJsonUtil.g_localPushList, null));
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
	
	@Test
	public void corruptListIsReset() {
		// The intent is built by hand and onReceive is called directly, so no alarm is involved
		// and only notification_id is set.
		Intent intent = new Intent(context, BsLocalNotificationReceiver.class).putExtra("notification_id", 5);
		// One value is not JSON and one is an array whose object has no tag; both must leave an
		// empty array behind.
		for (String stored : new String[] { "not json", "[{\"id\":5}]" }) {
			pref.edit().putString(BsJsonUtil.g_localPushList, stored).commit();
			new BsLocalNotificationReceiver().onReceive(context, intent);
			assertEquals("[]", pref.getString(BsJsonUtil.g_localPushList, null));
		}
	}
}
