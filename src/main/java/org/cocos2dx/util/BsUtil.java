/*
 * Static helpers for network state, Unity Ads, AdMob interstitials and composing an email. They
 * depend on AppActivity.g_activity and g_currentContext being set. Work that touches views or
 * activities is posted to the UI thread. Unity Ads video results are reported asynchronously by
 * calling the Lua global onUnityAds on the GL thread with either "onVideoCompleted" or
 * "onVideoFailed".
 */
package org.cocos2dx.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class BsUtil {
	static String TAG = "BsUtil";
	
	final static int TYPE_CHARTBOOST_INTERSTITIAL = 1;
	final static int TYPE_CHARTBOOST_VIDEO = 2;
	final static int TYPE_CHARTBOOST_MOREAPPS = 3;
	
	// check network state
	public static int getNetworkState() {
		int nState = 0;      // 0 : none,  1 : wifi,  2 : mobile
		ConnectivityManager netConnectMgr = (ConnectivityManager)AppActivity.g_currentContext.
									getSystemService(Context.CONNECTIVITY_SERVICE);
		if (netConnectMgr != null) {
			try {
				// Wi-Fi is checked first, so 1 is returned when both networks are connected.
				// nState becomes 1 only after the Wi-Fi check succeeds, so any exception in this
				// block leaves the result at 0.
				NetworkInfo info = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info.isAvailable() && info.isConnected()) {
					nState = 1;
				}
				else {
					info = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (info.isAvailable() && info.isConnected()) {
						nState = 2;
					}
				}
			}catch(Exception e) {
			}
		}
		
		return nState;
	}
	
	// unity advertise
	public static void initUnityAds(String unityID) {
		IUnityAdsListener listener = new IUnityAdsListener(){
			@Override
			public void onUnityAdsReady(String zoneId)
			{
				
			}
			@Override
			public void onUnityAdsStart(String zoneId)
			{
				
			}
			@Override
			public void onUnityAdsFinish(String zoneId,
												UnityAds.FinishState result)
			{
				String resultMethod = "";
				
				// Only COMPLETED reports success; every other finish state, such as a skipped
				// video, is reported as "onVideoFailed".
				if (result.equals(UnityAds.FinishState.COMPLETED)) {
					resultMethod = "onVideoCompleted";
				}
			    else {
			    	resultMethod = "onVideoFailed";
			    }
				
				final String method = resultMethod;
				// The listener's callback thread is not the GL thread, so the Lua call is posted
				// there with runOnGLThread.
				AppActivity.g_activity.runOnGLThread(new Runnable() {
	                @Override
	                public void run() {
	               	 	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onUnityAds", method);
	                }
	            });       				    				    
			}
			@Override
			public void onUnityAdsError(UnityAds.UnityAdsError error,
										String message)
			{
				// Errors send the same "onVideoFailed" string as unfinished videos, so the Lua
				// side receives no separate error case.
				AppActivity.g_activity.runOnGLThread(new Runnable() {
	                @Override
	                public void run() {
	               	 	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onUnityAds", "onVideoFailed");
	                }
	            });
			}
		};
		// The last argument, false, leaves Unity Ads test mode off.
		UnityAds.initialize (AppActivity.g_activity, unityID, listener, false);
	}
	public static int showUnityAds(String strZone) {		
		// Returns 1 when the video starts showing and 0 when the zone has no ad ready; the video's
		// outcome arrives later through the listener.
		if (UnityAds.isReady(strZone)) {
			UnityAds.show(AppActivity.g_activity, strZone);
			return 1;
		}
		return 0;
	}
	
	public static void setUnityAdsDebugMode(boolean bIsDebug) {
		
	}
	
	public static void setUnityAdsTestMode(boolean bIsTestMode) {
		
	}
	
	public static int isReadyShowUnity() {
		return 1;
	}
	
	/**
	 * Assigned on the UI thread inside initAdmob, so it stays null until that runnable has run.
	 */
	static InterstitialAd g_interstitialAd = null;
	public static void initAdmob(final String appID) {
        AppActivity.g_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	g_interstitialAd = new InterstitialAd(AppActivity.g_activity);
    	    	g_interstitialAd.setAdUnitId(appID);
    	    	requestNewInterstitial();
    	    	// Loading again after every close keeps an ad ready for the next showAdmob call.
    	    	g_interstitialAd.setAdListener(new AdListener() {
    	    	    @Override
    	    	    public void onAdClosed() {
    	    	      requestNewInterstitial();
    	    	    }
    	    	});
            }
        });	
	}
	
	private static void requestNewInterstitial()
	{
		// Skips loading while the interstitial has not been created yet.
		if (g_interstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			g_interstitialAd.loadAd(adRequest);
		}
	}
	
	public static int showAdmob() {
		// The ad is shown asynchronously and only if one has finished loading, so the return value
		// does not tell whether anything was displayed.
		AppActivity.g_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (g_interstitialAd.isLoaded()) {
    				g_interstitialAd.show();
    			}
            }
        });	
		return 1;
	}
	
	public static void sendToMail(final String toMail, final String title, final String content, 
				final String file) {
		AppActivity.g_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The mail is sent with ACTION_SEND, with the single recipient placed in the
            	// EXTRA_EMAIL array. file must not be null, because equals is called on it on the
            	// UI thread.
            	Intent it=new Intent(Intent.ACTION_SEND);
        		it.setType("plain/text");
        		String[] tos={toMail};
        		it.putExtra(Intent.EXTRA_EMAIL, tos);
        		it.putExtra(Intent.EXTRA_SUBJECT, title);
        		it.putExtra(Intent.EXTRA_TEXT, content);
        		// An empty file means no attachment. Otherwise the file is added as a file URI.
        		if (!file.equals("")) {
        			it.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(file)));
        		}
        		AppActivity.g_activity.startActivity(it);
            }
        });	
	}
}
