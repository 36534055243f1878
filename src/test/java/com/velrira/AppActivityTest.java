/*
 * Robolectric tests that build AppActivity through its full lifecycle and check what it sets up.
 * They cover the engine view in the content root, the QuickSDK and Dataeye start-up calls, the
 * window and lock settings, clearing the writable path when the stored version code differs,
 * forwarding of each lifecycle call, the wake lock, and the process memory figure. Most checks
 * read messages logged under a tag through Logs.of, so their order is the order of the calls.
 */
package com.velrira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quicksdk.QuickSDK;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void createShowsEngineViewAndStartsQuickSdkAndDataeye() throws Exception {
        // setup() drives create, start, postCreate, resume and visible, so every check below sees
        // a fully resumed activity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The static sFrameLayout must be the first child of the content root, and its own first
        // child the Cocos2dx GL view.
        assertSame(AppActivity.sFrameLayout, content.getChildAt(0));
        assertTrue(AppActivity.sFrameLayout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);

        assertTrue(QuickSDK.getInstance().isLandScape());
        // Only the first two QuickSDK messages are compared, because later ones come from start
        // and resume; their order shows QuickSDK hears onCreate before init.
        assertEquals(Arrays.asList("onCreate AppActivity", "init YOUR_PRODUCT_CODE AppActivity"), Logs.of("QuickSDK").subList(0, 2));
        // The first message under the Sdk tag is the init notifier's success, logged before
        // setup() returned.
        assertEquals("InitNotifier.onSuccess", Logs.of("Sdk").get(0));
        assertEquals("init:AppActivity", Logs.of("Dataeye").get(0));

        // Masking with FLAG_KEEP_SCREEN_ON checks only that bit, whatever other window flags are
        // set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The default of -1 tells a missing setting apart from the 0 the activity writes.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "lock_pattern_autolock", -1));
    }

    @Test
    public void writablePathIsEmptiedOnlyWhenVersionCodeChanges() throws Exception {
        // The first build stores the current version code, which is 1 here (checked below), under
        // velriraSetting.
        Activity first = Robolectric.buildActivity(AppActivity.class).setup().get();
        File kept = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "kept");
        kept.getParentFile().mkdirs();
        kept.createNewFile();

        // A second build with the stored code unchanged must leave the marker file in place.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(kept.exists());

        // Storing 12, which differs from the package's code of 1, makes the next build treat the
        // install as changed.
        first.getSharedPreferences("velriraSetting", Context.MODE_PRIVATE).edit().putInt("versionCode", 12).commit();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The whole writable directory is gone, not just the marker file.
        assertFalse(kept.getParentFile().exists());
        // After clearing, the current version code of 1 is written back.
        assertEquals(1, first.getSharedPreferences("velriraSetting", Context.MODE_PRIVATE).getInt("versionCode", 0));
    }

    @Test
    public void lifecycleReachesQuickSdkAndDataeyeAndWakeLockIsHeldWhileResumed() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // The latest wake lock is the one the activity took while starting up; it must be held
        // once the activity is resumed.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        controller.newIntent(new Intent("next"));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // This delivers onActivityResult with request code 7 and RESULT_OK, which is -1 in the
        // expected log line.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause();
        // Pausing must release the lock the resume took.
        assertFalse(wakeLock.isHeld());
        controller.stop().restart().stop().destroy();

        // QuickSDK hears every step, including onNewIntent, onActivityResult and onRestart.
        // Restart is followed by onStart but no onResume, because the controller stops again.
        assertEquals(Arrays.asList("onCreate AppActivity", "init YOUR_PRODUCT_CODE AppActivity", "onStart AppActivity",
                "onResume AppActivity", "onNewIntent Intent { act=next }", "onActivityResult 7 -1 AppActivity", "onPause AppActivity",
                "onStop AppActivity", "onRestart AppActivity", "onStart AppActivity", "onStop AppActivity", "onDestroy AppActivity"),
                Logs.of("QuickSDK"));
        // Dataeye gets only init, resume, pause and destroy, so start, stop, restart, new intents
        // and results do not reach it.
        assertEquals(Arrays.asList("init:AppActivity", "onResume:AppActivity", "onPause:AppActivity", "onDestroy:AppActivity"),
                Logs.of("Dataeye"));
    }

    /** Plays the device's figures for process memory, which Robolectric's activity manager lacks. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory {
        /**
         * Records the pid array the activity passed, so the test can check which process it asked
         * about.
         */
        static int[] askedPids;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            askedPids = pids;
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 1000;
            info.nativePrivateDirty = 200;
            info.otherPrivateDirty = 30;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void memoryFigureIsThisProcesssPrivateDirtyKb() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // 1230 proves the activity adds the dalvik, native and other private-dirty values of the
        // first result.
        assertEquals(1230f, AppActivity.doGetMemeryInfo(), 0f);
        // The activity must ask about exactly one pid, its own.
        assertArrayEquals(new int[] {Process.myPid()}, ShadowProcessMemory.askedPids);
    }
}
