/*
 * Stand-in for QuickSDK's main entry. No channel SDK is behind it: init and exit answer at once
 * through their notifiers, the channel shows no exit dialog of its own, and the lifecycle calls
 * only log what they got.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final String TAG = "QuickSDK";
    private static final Sdk sInstance = new Sdk();

    public static Sdk getInstance() {
        return sInstance;
    }

    public void onCreate(Activity activity) { log("onCreate", activity); }
    public void onStart(Activity activity) { log("onStart", activity); }
    public void onRestart(Activity activity) { log("onRestart", activity); }
    public void onResume(Activity activity) { log("onResume", activity); }
    public void onPause(Activity activity) { log("onPause", activity); }
    public void onStop(Activity activity) { log("onStop", activity); }
    public void onDestroy(Activity activity) { log("onDestroy", activity); }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode, activity);
    }

    public void init(Activity activity, String productCode, String productKey) {
        log("init " + productCode, activity);
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    public boolean isSDKShowExitDialog() {
        return false;
    }

    public void exit(Activity activity) {
        log("exit", activity);
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    private static void log(String call, Activity activity) {
        Log.d(TAG, call + " " + activity.getClass().getSimpleName());
    }
}
