/*
 * Relays account and payment results from the Java SDK layer to Lua. Lua first registers four
 * callback handles. Each onLogin, onSwitch, onLogout or onPay call then builds a JSON object with
 * a status and whichever optional fields are non-empty. If a handle is registered for that event,
 * it posts a Runnable that calls the Lua function with the JSON string on the GL thread. A handle
 * of 0 means none is registered, and the result is dropped. A reflection helper calls a static
 * method by class and method name.
 */
package com.velrira.sdk.account;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/*
    SDK公共接口
 */

public class CommonTask {
	/**
	 * Status codes put in the JSON: 0 for success and 1 for failure, the same for every event.
	 */
	static final int LOGIN_RESULT_SUCCESS = 0;
	static final int LOGIN_RESULT_FAIL = 1;

	static final int SWITCH_RESULT_SUCCESS = 0;
	static final int SWITCH_RESULT_FAIL = 1;

	static final int LOGOUT_RESULT_SUCCESS = 0;
	static final int LOGOUT_RESULT_FAIL = 1;

	static final int PAY_RESULT_SUCCESS = 0;
	static final int PAY_RESULT_FAIL = 1;

	/**
	 * Lua function handles, 0 when unset. The Runnables read these fields when they run, not when
	 * posted, so a re-registration in between sends the call to the new handle.
	 */
	private static int loginFuncId = 0;
	private static int switchFuncId = 0;
	private static int logoutFuncId = 0;
	private static int payFuncId = 0;

	/**
	 * The parameter order is login, switch, pay, logout, which differs from the order of the
	 * assignments, so callers must follow the parameter order. Each old non-zero handle is
	 * released through the bridge before it is replaced.
	 */
	public static void registerLuaFunc(int login, int switchAccount, int pay, int logout) {
		if (loginFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFuncId);
		}
		loginFuncId = login;

		if (switchFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchFuncId);
		}
		switchFuncId = switchAccount;

		if (logoutFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutFuncId);
		}
		logoutFuncId = logout;

		if (payFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(payFuncId);
		}
		payFuncId = pay;
	}

	/**
	 * True only for a non-null, non-empty string; a string of spaces passes.
	 */
	public static boolean checkString(String s) {
		if(s == null || s.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Looks up a method declared directly on the named class, so inherited methods are not found.
	 * It invokes the method with a null receiver, so the method must be static. Missing classes or
	 * methods and failures inside the call are logged, not rethrown.
	 */
	public static void getMethodAndExcute(String className, String methodName, Class[] types, Object[] params) {
		try{
			Class<?> implClass = Class.forName(className);
			try{
				Method method = implClass.getDeclaredMethod(methodName, types);
				try{
					Log.d("CommonTask", method.getName());
					method.invoke(null, params);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			catch (NoSuchMethodException e){
				Log.d("CommonTask", className + "has no method " + methodName);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: onLogin(0, "u1", "", null) posts {"status":0,"userId":"u1"}, since empty and null
	 * fields are left out. The JSON is built even when no handler is registered, then discarded.
	 */
	public static void onLogin(int status, String userId, String token, String msg) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("status", status);

			if (checkString(userId)) {
				jsonReq.put("userId", userId);
			}

			if (checkString(token)) {
				jsonReq.put("token", token);
			}

			if (checkString(msg)) {
				jsonReq.put("msg", msg);
			}

			final String jsonString = jsonReq.toString();
			if (loginFuncId == 0) {
				return;
			}
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * ext is nested as a JSON object. An empty ext prints as {}, which passes checkString, so a
	 * non-null ext is always included, for example as "ext":{}.
	 */
	public static void onLogin(final int status, String userId, String token, String msg,  JSONObject ext) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("status", status);

			if (checkString(userId)) {
				jsonReq.put("userId", userId);
			}

			if (checkString(token)) {
				jsonReq.put("token", token);
			}

			if (checkString(msg)) {
				jsonReq.put("msg", msg);
			}

			if (checkString(ext.toString())) {
				jsonReq.put("ext", ext);
			}

			final String jsonString = jsonReq.toString();
			if (loginFuncId == 0) {
				return;
			}
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the four-argument onLogin but sends to the switch handler; here the handle is
	 * checked before the string is built.
	 */
	@SuppressLint("ShowToast")
	public static void onSwitch(final int status,String userId,  String token, String msg) {
		JSONObject jsonReq = new JSONObject();		
		try {
			jsonReq.put("status", status);

			if (checkString(token)) {
				jsonReq.put("token", token);
			}

			if (checkString(userId)) {
				jsonReq.put("userId", userId);
			}

			if (checkString(msg)) {
				jsonReq.put("msg", msg);
			}

			if (switchFuncId == 0) {
				return;
			}

			final String jsonString = jsonReq.toString();
			// 调用到lua上去.
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike onLogin, ext is added in its string form, so Lua receives "ext" as a string holding
	 * JSON rather than as a nested object.
	 */
	public static void onSwitch(final int status,String userId, String token, String msg, JSONObject ext) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("status", status);

			if (checkString(userId)) {
				jsonReq.put("userId", userId);
			}

			if (checkString(token)) {
				jsonReq.put("token", token);
			}

			if (checkString(msg)) {
				jsonReq.put("msg", msg);
			}

			if (checkString(ext.toString())) {
				jsonReq.put("ext", ext.toString());
			}

			final String jsonString = jsonReq.toString();
			if (switchFuncId == 0) {
				return;
			}
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only status and an optional msg to the logout handler.
	 */
	public static void onLogout(int status, String msg) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("status", status);

			if (checkString(msg)) {
				jsonReq.put("msg", msg);
			}

			final String jsonString = jsonReq.toString();
			if (logoutFuncId == 0) {
				return;
			}
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutFuncId, jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends status and an optional msg to the pay handler on the GL thread.
	 */
	@SuppressLint("ShowToast")
	public static void onPay(int status, String msg) {
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("status", status);

			if (checkString(msg)) {
				jsonReq.put("msg", msg);
			}

			final String jsonString = jsonReq.toString();
			if (payFuncId == 0) {
				return;
			}
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFuncId, jsonString);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
