/*
 * Prints what each launch step produces to stdout instead of asserting it. This covers the
 * application class, the permissions asked, the activity the splash starts and whether the splash
 * is finishing, and then Sdk.getInfo and Utils.getDeviceInfo.
 */
package com.velrira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;
import com.velrira.sdk.account.Sdk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, the user
 * granting the two permissions, the splash time passing, then AppActivity. It then plays the Lua
 * scripts' part briefly. Run by the README's start command; the plain test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Set before anything runs, so every Log call from start-up on is echoed to stdout.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + String.join(", ", asked));
        // Granting in the shadow application makes later permission checks pass. The two GRANTED
        // entries below line up with the two names in the request.
        shadowOf(app).grantPermissions(asked);
        Intent granted = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The permission request is queued as a started-for-result intent; answering it plays
        // Android's permission screen.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        // Advancing the main looper's clock by SPLASH_MILLIS runs whatever the splash posted with
        // that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Skips queued intents that name no component class, so the loop stops at the activity the
        // splash opened.
        while (next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash started " + next.getComponent().getClassName() + ", finishing: " + splash.isFinishing());
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();

        // Handle 1 receives login results and handle 4 logout results, as SdkTest shows.
        Sdk.registerLuaFunc(1, 2, 3, 4);
        System.out.println("Sdk.getInfo(): " + Sdk.getInfo());
        System.out.println("Utils.getDeviceInfo(): " + Utils.getDeviceInfo());
        Sdk.login();
        // Results for Lua are posted to the main looper, so they are delivered only when it idles
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
