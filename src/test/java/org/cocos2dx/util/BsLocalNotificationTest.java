/*
 * Checks how showLocalNotification turns its arguments into an AlarmManager alarm, and how
 * cancelling and the notification switch behave, reading the schedule from Robolectric's shadow
 * alarm manager. The arguments are a title, a message, a time in seconds, a tag, a repeat interval
 * in seconds, and a flag choosing between a delay from now and an epoch time.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.receiver.BsLocalNotificationReceiver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BsLocalNotificationTest {
	ShadowAlarmManager alarms;
	
	@Before
	public void startApp() {
		Robolectric.buildActivity(AppActivity.class).setup();
		alarms = shadowOf((AlarmManager) AppActivity.g_currentContext.getSystemService(Context.ALARM_SERVICE));
	}
	
	@Test
	public void delayedAlarmForReceiverReplacesSameTag() {
		// The same tag 7 is used twice; the second call must replace the first alarm, not add one.
		BsLocalNotification.showLocalNotification("Old", "Old", 30, 7, 0, false);
		long before = System.currentTimeMillis();
		BsLocalNotification.showLocalNotification("Title", "Message", 60, 7, 0, false);
		long after = System.currentTimeMillis();
		
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 60 s becomes 60000 ms added to the clock, so the trigger falls between the clock
		// readings taken around the call.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);
		assertEquals(0, alarm.interval);
		// The alarm's intent carries what the receiver needs, with the interval kept in seconds (0
		// for a one-shot).
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(BsLocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("notification_id", -1));
		assertEquals("Title", intent.getStringExtra("title"));
		assertEquals("Message", intent.getStringExtra("message"));
		assertEquals(0, intent.getIntExtra("repeatInterval", -1));
	}
	
	@Test
	public void epochTimeAndRepeatInterval() {
		// 30 days, past the range of an int of milliseconds
		BsLocalNotification.showLocalNotification("Title", "Message", 1900000000, 7, 2592000, true);
		
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(1900000000000L, alarm.triggerAtTime);
		assertEquals(2592000000L, alarm.interval);
	}
	
	@Test
	public void cancelRemovesOnlyThatTag() {
		BsLocalNotification.showLocalNotification("One", "One", 60, 1, 0, false);
		BsLocalNotification.showLocalNotification("Two", "Two", 60, 2, 0, false);
		BsLocalNotification.cancelLocalNotification(1);
		
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The remaining alarm's request code equals tag 2, so the tag doubles as the PendingIntent
		// request code.
		assertEquals(2, shadowOf(scheduled.get(0).operation).getRequestCode());
	}
	
	@Test
	public void notificationEnabledFollowsAppOp() {
		// Robolectric allows posting by default; setting OP_POST_NOTIFICATION to MODE_ERRORED for
		// this uid and package must turn the answer false.
		assertTrue(BsLocalNotification.isNotificationEnabled());
		
		AppOpsManager appOps = (AppOpsManager) AppActivity.g_currentContext.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, AppActivity.g_currentContext.getApplicationInfo().uid,
				AppActivity.g_currentContext.getPackageName(), AppOpsManager.MODE_ERRORED);
		assertFalse(BsLocalNotification.isNotificationEnabled());
	}
}
