/*
 * Stand-in for the Cocos2d-x Lua bridge. There is no Lua engine here: each call logs the function
 * handle and the value it was given, so a run or a test can see what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "releaseLuaFunction(" + luaFunctionId + ")");
        return 0;
    }
}
