/*
 * Robolectric tests for the launcher splash. It asks for phone-state and storage permissions with
 * request code 1, and opens AppActivity and finishes only once both are granted and the splash
 * time has passed, in either order. A denial or a cancelled request shows a dialog whose button
 * asks again. The helpers below play the launcher, the clock and the permission screen.
 */
package com.velrira;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quicksdk.QuickSdkSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The order matters: the request must list these in this order, and answer() puts results at
     * the same positions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity, as Android does. */
    private Activity launch() throws Exception {
        // Resolving the launcher from the manifest makes the tests fail if the manifest names a
        // different start activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(launcherClass.asSubclass(Activity.class), launcher).setup().get();
    }

    private static void endSplash() {
        // Runs tasks posted with delays up to SPLASH_MILLIS, which is when the splash treats its
        // time as over.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
    }

    /** Answers the splash's open permission request as Android's permission screen does. */
    private static void answer(Activity splash, int phone, int storage) {
        // Pops the next queued permission request, so each call answers one request.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {phone, storage});
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Whether the splash has started AppActivity and finished; the permission requests are started intents too. */
    private static boolean openedGame(Activity splash) {
        // Each call consumes the started-intents queue. A true is therefore seen once, and finding
        // AppActivity while the splash is not finishing gives false.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AppActivity.class.getName())) {
                return splash.isFinishing();
            }
        }
        return false;
    }

    @Test
    public void launcherAsksBothPermissionsAndOpensGameWhenSplashEndsAfterGrant() throws Exception {
        // The manifest's application class must be GameApplication.
        assertTrue(app instanceof GameApplication);
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);

        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        answer(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // A grant alone opens nothing while the splash time has not yet passed.
        assertFalse(openedGame(splash));
        endSplash();
        // This call finds AppActivity because the earlier call already drained the intents queued
        // before it.
        assertTrue(openedGame(splash));
    }

    @Test
    public void splashEndingFirstWaitsForTheGrant() throws Exception {
        Activity splash = launch();
        endSplash();
        assertFalse(openedGame(splash));

        // The grant arrives after the splash time, so the game opens at once without further
        // looper time.
        answer(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue(openedGame(splash));
    }

    @Test
    public void alreadyGrantedAsksNothingAndOpensWhenSplashEnds() throws Exception {
        // With both permissions granted before launch, the splash must not ask at all.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Even with nothing to ask, the game waits for the splash time.
        assertFalse(openedGame(splash));

        endSplash();
        assertTrue(openedGame(splash));
    }

    @Test
    public void aDeniedPermissionShowsDialogWhoseButtonAsksAgain() throws Exception {
        Activity splash = launch();
        // The splash time is over first, so only the denial can keep the game closed.
        endSplash();
        PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();

        answer(splash, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertFalse(openedGame(splash));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the activity's fixed permission message.
        assertEquals("请启用游戏所必须的权限", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button's click handler posted to the main looper.
        shadowOf(getMainLooper()).idle();
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A new request object proves the button asks again, with the same code and permissions as
        // the first.
        assertNotSame(first, again);
        assertEquals(1, again.requestCode);
        assertArrayEquals(PERMISSIONS, again.requestedPermissions);
    }

    @Test
    public void anInterruptedRequestShowsTheDialogInsteadOfCrashing() throws Exception {
        Activity splash = launch();
        endSplash();
        // RESULT_CANCELED with null data plays a request that was interrupted; the splash must
        // show the dialog and not open the game.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(openedGame(splash));
        assertEquals("请启用游戏所必须的权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
