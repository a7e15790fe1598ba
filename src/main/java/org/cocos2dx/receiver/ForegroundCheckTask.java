/*
 * Answers off the main thread whether this app is in the foreground, by scanning ActivityManager's
 * running processes for one of foreground importance named exactly as the package.
 */
package org.cocos2dx.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Result is true when this app's own process runs in the foreground.
 */
public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Context... params) {
		// Only the first Context is read, so execute must be given at least one.
		Context context = params[0];
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			// A null process list counts as not in the foreground.
			return false;
		}
		String packageName = context.getPackageName();
		for (RunningAppProcessInfo process : processes) {
			// A process whose name differs from the package, such as one with a suffix, never
			// matches.
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
