/*
 * Handles the alarm broadcasts scheduled by BsLocalNotification and turns each into a status-bar
 * notification. For a one-shot alarm it first removes the entry whose "tag" equals the
 * notification id from the JSON list kept in shared preferences under the BsJsonUtil keys. A
 * repeating alarm keeps its entry. The notification is posted only when ForegroundCheckTask
 * reports false, and tapping it launches AppActivity.
 */
package org.cocos2dx.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.stormx.crashrocket.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.util.BsJsonUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BsLocalNotificationReceiver extends BroadcastReceiver {
	static String TAG = "LocalNotificationReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		try {
			// The id defaults to 0 when the extra is absent. It is the same value the scheduler
			// uses as the PendingIntent request code.
			int notificationId = intent.getIntExtra("notification_id", 0);
			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			int repeatInterval = intent.getIntExtra("repeatInterval", 0);
			
			// Only one-shot alarms (interval 0) are dropped from the stored list, because a
			// repeating alarm fires again and its entry stays valid.
			if (repeatInterval == 0) {
				SharedPreferences pref = context.getSharedPreferences(BsJsonUtil.g_strPref, 
			             Context.MODE_PRIVATE);
				// A missing key yields an empty array, so the loop finds nothing and nothing is
				// written.
				JSONArray jsonArray = new JSONArray(pref.getString(BsJsonUtil.g_localPushList, "[]"));
				
				JSONObject jsonFound = null;
				int nFindIndex = -1;
				// Stops at the first match, so when two entries share a tag only the earlier one
				// is removed.
				for( int i = 0; i < jsonArray.length(); i++ ) {
				    JSONObject jsonLocal = jsonArray.getJSONObject(i);
				    if (jsonLocal.getInt("tag") == notificationId) {
				    	jsonFound = jsonLocal;
				    	nFindIndex = i;
				    	break;
				    }
				}
				// Preferences are written back only when an entry was removed. commit() writes
				// synchronously before the notification step.
				if (jsonFound != null) {
					jsonArray = BsJsonUtil.removeJSONArray(jsonArray, nFindIndex);
					
					SharedPreferences.Editor editPref = pref.edit();
			        editPref.putString(BsJsonUtil.g_localPushList, jsonArray.toString());
			        editPref.commit();
				}
			}
			
			// get() blocks this receiver until the task finishes. Any failure there goes to the
			// generic catch, and a JSONException from the list step jumps to the reset handler, so
			// in both cases no notification is posted.
			boolean foreground = new ForegroundCheckTask().execute(context).get();
			if (!foreground) {
				Intent launchIntent = new Intent(context, AppActivity.class);
				launchIntent.addCategory("android.intent.category.LAUNCHER");
				launchIntent.setAction("android.intent.action.MAIN");
				// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
				// launch PendingIntent, which is updated in place.
				PendingIntent pendingIntent = PendingIntent.getActivity(context,
				        0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(context);
				
				builder.setContentTitle(title);
				builder.setContentText(message);
				builder.setSmallIcon(R.drawable.noti_small_icon);
				// set ticker text
				builder.setTicker(message);
				// Tapping the notification removes it.
				builder.setAutoCancel(true);
				// default sound, vibration and lights
				builder.setDefaults(Notification.DEFAULT_ALL);
				// set pending intent
				builder.setContentIntent(pendingIntent);
					
				// set big text
				Notification.BigTextStyle style = new Notification.BigTextStyle();
				style.bigText(message);
				builder.setStyle(style);
				// The fixed id 1 means a new notification replaces any earlier one still shown
				// instead of stacking beside it.
				manager.notify(1, builder.build());
			}
		} 
		catch (JSONException e) {
			// stored list is corrupt, reset it
			SharedPreferences pref = context.getSharedPreferences(BsJsonUtil.g_strPref, 
		             Context.MODE_PRIVATE);
			SharedPreferences.Editor editPref = pref.edit();
	        editPref.putString(BsJsonUtil.g_localPushList, "[]");
	        editPref.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
