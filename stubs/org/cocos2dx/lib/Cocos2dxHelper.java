/*
 * Stand-in for the Cocos2d-x engine's helper, with only the members the game calls. There is no GL
 * thread here, so runOnGLThread queues the Runnable on the main thread instead.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getCocos2dxWritablePath() {
        return new File(sActivity.getFilesDir(), "writable").getAbsolutePath();
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void terminateProcess() {
        sActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
