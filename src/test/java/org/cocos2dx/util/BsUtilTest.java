/*
 * Exercises BsUtil's static helpers under Robolectric, with the ad networks and the Lua bridge
 * replaced by stubs that log under fixed tags. The logs helper reads those messages back, so tests
 * can check what reached Lua and the ad SDKs. Each test first starts AppActivity so that its
 * static fields are set.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BsUtilTest {
	@Before
	public void startApp() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}
	
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Messages come back in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
	
	static void setNetwork(ConnectivityManager cm, int type, boolean connected) {
		// Replaces the info for one network type: connected sets both the detailed state and the
		// connected flag, while available is always true.
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected));
	}
	
	@Test
	public void networkStateWifiWinsOverMobile() {
		ConnectivityManager cm = (ConnectivityManager) AppActivity.g_currentContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
		// Expected codes are 1 for wifi, 2 for mobile only and 0 for none; connected wifi wins
		// even while mobile is also up.
		assertEquals(1, BsUtil.getNetworkState());
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, false);
		assertEquals(2, BsUtil.getNetworkState());
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, false);
		assertEquals(0, BsUtil.getNetworkState());
	}
	
	@Test
	public void unityAdsResultsReachLua() {
		// Before initUnityAds the stub reports no zone ready, so show returns 0 and nothing
		// reaches Lua.
		assertEquals(0, BsUtil.showUnityAds("video"));
		assertEquals(0, logs("Cocos2dxLuaJavaBridge").size());
		
		BsUtil.initUnityAds("gameId");
		assertEquals(1, BsUtil.showUnityAds("video"));
		// The stub's show has already delivered COMPLETED; SKIPPED and the error are reported by
		// hand here, and both become onVideoFailed in Lua.
		UnityAds.getListener().onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
		UnityAds.getListener().onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "error");
		assertEquals(List.of("onUnityAds(onVideoCompleted)", "onUnityAds(onVideoFailed)",
				"onUnityAds(onVideoFailed)"), logs("Cocos2dxLuaJavaBridge"));
	}
	
	@Test
	public void admobLoadsAgainAfterEachClose() {
		// Init loads once, and each show is followed by a fresh load from the close callback, so
		// two shows give five log entries.
		BsUtil.initAdmob("unit id");
		BsUtil.showAdmob();
		BsUtil.showAdmob();
		assertEquals(List.of("loaded unit id", "shown unit id", "loaded unit id", "shown unit id",
				"loaded unit id"), logs("InterstitialAd"));
	}
	
	@Test
	public void sendToMailStartsSendWithExtras() {
		// An empty path means no attachment, so EXTRA_STREAM stays absent.
		BsUtil.sendToMail("a@b.c", "Title", "Body", "");
		Intent intent = shadowOf(AppActivity.g_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(new String[] { "a@b.c" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Title", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));
		
		BsUtil.sendToMail("a@b.c", "Title", "Body", "/sdcard/log.txt");
		intent = shadowOf(AppActivity.g_activity).getNextStartedActivity();
		// A given path is attached as a file URI.
		assertEquals(Uri.fromFile(new File("/sdcard/log.txt")), intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
