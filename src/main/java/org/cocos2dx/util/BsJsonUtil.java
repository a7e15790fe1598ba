/*
 * Names the preference file and key that hold the local push list, and rebuilds a JSONArray with
 * one element left out.
 */
package org.cocos2dx.util;

import org.json.JSONArray;
import org.json.JSONException;

public class BsJsonUtil {
	// the file that the engine's UserDefault keeps, where the game's Lua stores the list
	public static String g_strPref = "Cocos2dxPrefsFile";
	// JSON array of local pushes, each an object with an int "tag"
	public static String g_localPushList = "localPushList";
	
	/**
	 * Returns a copy of jsonArray without the element at index. JSONArray.remove needs API 19.
	 */
	public static JSONArray removeJSONArray(JSONArray jsonArray, int index) throws JSONException {
		// An index out of range copies every element, and the input array is never changed.
		JSONArray result = new JSONArray();
		for (int i = 0; i < jsonArray.length(); i++) {
			if (i != index) {
				result.put(jsonArray.get(i));
			}
		}
		return result;
	}
}
