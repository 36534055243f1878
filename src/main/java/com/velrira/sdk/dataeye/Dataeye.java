package com.velrira.sdk.dataeye;

import android.app.Activity;
import android.util.Log;

/**
 * The game's analytics hook. No analytics SDK is behind it: it keeps the activity given to init
 * and logs the session's start, resume, pause and end with that activity's name.
 */
public class Dataeye
{
    private static final String TAG = "Dataeye";
    private static Activity sActivity = null;

    public static void init(Activity activity)
    {
        sActivity = activity;
        log("init");
    }

    public static void onResume()
    {
        log("onResume");
    }

    public static void onPause()
    {
        log("onPause");
    }

    public static void onDestroy()
    {
        log("onDestroy");
        sActivity = null;
    }

    private static void log(String event)
    {
        Log.d(TAG, event + ":" + sActivity.getClass().getSimpleName());
    }
}
