/*
 * Records the running activity in two static fields after the engine's onCreate, so static code
 * can reach an Activity and Context without one being passed.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, started by Android as MAIN/LAUNCHER. BsUtil and BsLocalNotification reach
 * it through g_activity and g_currentContext.
 */
public class AppActivity extends Cocos2dxActivity {
	public static AppActivity g_activity = null;
	public static Context g_currentContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields stay null until the first onCreate, then hold the newest instance; nothing
		// here clears them.
		g_activity = this;
		g_currentContext = this;
	}
}
