// Stand-in for the Cocos2d-x engine's Lua bridge, which no registry serves. There is no Lua here,
// so each call is logged under this class's name: the log shows what reached the game's Lua.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	static String TAG = "Cocos2dxLuaJavaBridge";
	
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.d(TAG, luaFunctionName + "(" + value + ")");
		// Always 0 here, whatever the Lua function would return.
		return 0;
	}
}
