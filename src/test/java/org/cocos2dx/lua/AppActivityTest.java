/*
 * Checks under Robolectric that the manifest's launch intent names AppActivity, and that starting
 * it sets both static fields to the new instance.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void launcherStartsAppActivityAndSetsGlobals() {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when no launcher activity is declared, so a broken manifest fails on the
		// next line.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.stormx.crashrocket");
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		
		// setup runs create, start and resume, so onCreate has run before the asserts.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
		assertSame(activity, AppActivity.g_activity);
		assertSame(activity, AppActivity.g_currentContext);
	}
}
