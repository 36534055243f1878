/*
 * Robolectric tests for Utils' static helpers: the device info JSON, the clipboard and opening a
 * URI. Each test first builds AppActivity, and the checks below read the clipboard and started
 * intents through that activity.
 */
package com.velrira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity activity;

    @Before
    public void startGame() {
        // A fresh AppActivity for each test; the started intent and the clipboard checked below
        // are read through it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceInfoCarriesInstallationIdAndPackageVersion() throws Exception {
        JSONObject info = new JSONObject(Utils.getDeviceInfo());

        String deviceId = info.getString("deviceId");
        // Round-tripping through UUID.fromString proves the id is a UUID in canonical form.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
        // The id is stored with nothing added in the INSTALLATION file of the app's files
        // directory.
        assertEquals(deviceId, new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath())));
        // A second call must read back the same id rather than make a new one.
        assertEquals(deviceId, new JSONObject(Utils.getDeviceInfo()).getString("deviceId"));

        assertEquals(Build.VERSION.RELEASE, info.getString("versionRelease"));
        assertEquals(Build.MODEL, info.getString("model"));
        // versionCode 1 and versionName 1.0 come from the test package.
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
    }

    @Test
    public void setClipboardMakesTextThePrimaryClip() {
        Utils.setClipboard("邀请码 A7");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void jumpToUriStartsViewIntent() {
        Utils.jumpToUri("https://example.com/notice?id=3");

        // The intent is recorded on this activity, so Utils starts it through the game's activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/notice?id=3"), started.getData());
    }
}
