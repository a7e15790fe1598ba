/*
 * Schedules and cancels AlarmManager alarms that deliver to BsLocalNotificationReceiver, and
 * reports whether this app may post notifications. Each method works through
 * AppActivity.g_currentContext, so that field must be set before any call. Scheduling and
 * cancelling build the intent with the same receiver class and use the tag as the request code, so
 * a cancel finds the alarm scheduled for that tag. Exceptions are printed rather than passed to
 * the caller.
 */
package org.cocos2dx.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.receiver.BsLocalNotificationReceiver;

public class BsLocalNotification  {
	static String TAG = BsLocalNotification.class.getSimpleName();
	
	public static void showLocalNotification(String title, String message, int time, int tag,  
			int repeatInterval, boolean bIsTime)
	{
		try {
			Calendar calendar = Calendar.getInstance();
			// When bIsTime is true, time is an absolute epoch time in seconds; for example 1000
			// becomes 1,000,000 ms. Otherwise it is an offset in seconds, so 60 fires one minute
			// from now.
			if (bIsTime) {
				// The 1000L makes the multiplication long; current epoch seconds times 1000 would
				// overflow an int.
				calendar.setTimeInMillis(time * 1000L);
			}
			else {
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.SECOND, time);				
			}
			
			Intent intent = new Intent(AppActivity.g_currentContext, BsLocalNotificationReceiver.class);
			intent.putExtra("notification_id", tag);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			intent.putExtra("repeatInterval", repeatInterval);
			// Using the tag as the request code gives each tag its own PendingIntent.
			// FLAG_CANCEL_CURRENT discards any existing one for that tag, so scheduling again
			// replaces the alarm along with its extras.
			PendingIntent sender = PendingIntent.getBroadcast(AppActivity.g_currentContext, tag, intent,
		            PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) AppActivity.g_currentContext.getSystemService(Context.ALARM_SERVICE);
			// repeatInterval is in seconds, and 0 means fire once. The receiver reads the same
			// extra to decide whether to prune the stored list.
			if (repeatInterval == 0) {
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
			}
			else {
				am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 
						repeatInterval * 1000L, sender);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cancelLocalNotification(int tag)
	{
		try {
			Log.v(TAG, "cancelLocalNotification");
			
			// AlarmManager.cancel matches intents with Intent.filterEquals, which ignores extras,
			// so placeholder extras still match the scheduled alarm. The stored JSON list is not
			// touched here.
			Intent intent = new Intent(AppActivity.g_currentContext, BsLocalNotificationReceiver.class);
			intent.putExtra("notification_id", tag);
			intent.putExtra("title", "");
			intent.putExtra("message", "");
			intent.putExtra("repeatInterval", 0);
			PendingIntent sender = PendingIntent.getBroadcast(AppActivity.g_currentContext, tag, intent,
		            PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) AppActivity.g_currentContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// checks the hidden app op through reflection
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow"; 
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"; 

    @SuppressLint("InlinedApi") 
    @TargetApi(Build.VERSION_CODES.KITKAT) 
    public static boolean isNotificationEnabled() { 
        // Below KitKat the check is skipped and notifications are reported as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
            AppOpsManager appOps = (AppOpsManager) AppActivity.g_currentContext.getSystemService(Context.APP_OPS_SERVICE); 
            ApplicationInfo appInfo = AppActivity.g_currentContext.getApplicationInfo(); 
            String pkg = AppActivity.g_currentContext.getApplicationContext().getPackageName(); 
            int uid = appInfo.uid; 

            Class appOpsClass = null;
            try { 
                appOpsClass = Class.forName(AppOpsManager.class.getName()); 
                // checkOpNoThrow(int op, int uid, String pkg) and the static int
                // OP_POST_NOTIFICATION are looked up by reflection. The argument passed to get()
                // is ignored for a static field.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, 
                        String.class); 
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION); 

                int value = (Integer) opPostNotificationValue.get(Integer.class); 
                // Only MODE_ALLOWED counts as enabled; any other mode returns false.
                return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED); 

            } catch (ClassNotFoundException e) { 
                e.printStackTrace();
            } catch (NoSuchMethodException e) { 
                e.printStackTrace();
            } catch (NoSuchFieldException e) { 
                e.printStackTrace();
            } catch (InvocationTargetException e) { 
                e.printStackTrace();
            } catch (IllegalAccessException e) { 
                e.printStackTrace();
            } 
            // Any reflection failure is reported as notifications disabled.
            return false;
        } 
        return true; 
    } 
}
