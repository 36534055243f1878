/*
 * Hosts the Cocos2d-x game view and forwards lifecycle events, activity results and new intents to
 * the Sdk; create, resume, pause and destroy also go to Dataeye. On create it publishes the base
 * activity's frame layout through a static field, clears the engine's writable directory when the
 * installed versionCode differs from the one stored in private preferences, keeps the screen on
 * and writes a system setting through the content resolver. A screen-bright wake lock is acquired
 * on each resume and released on the matching pause. A static helper reports the process's private
 * dirty memory.
 */
package com.velrira;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velrira.sdk.account.Sdk;
import com.velrira.sdk.dataeye.Dataeye;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Static handle to the base activity's frame layout, so static code can reach the game's root
	 * layout without an activity reference; null until onCreate has run.
	 */
	public static FrameLayout sFrameLayout;
    private static final String TAG = "AppActivity";
    private ContentResolver mContentResolver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate so it picks up the layout the base class has set up.
        sFrameLayout = mFrameLayout;
        Dataeye.init(this);
        Sdk.onCreate(this);
        checkVersion();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The resolver must be stored before setLockPatternEnabled, because setBoolean writes
        // through mContentResolver and would get null otherwise.
        mContentResolver = this.getContentResolver();
        this.setLockPatternEnabled(false);
    }

    /**
     * Returns this process's total private dirty memory in kilobytes, as reported by
     * Debug.MemoryInfo. The pid array holds only this process, so the result is at index 0. It is
     * static and uses the Cocos2d-x context, so it needs no activity reference.
     */
    public static float doGetMemeryInfo(){
        ActivityManager manager = (ActivityManager)(Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        android.os.Debug.MemoryInfo[] mem = manager.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});
        return mem[0].getTotalPrivateDirty();
    }

    /**
     * Private preferences file and key that remember the versionCode whose writable data is on
     * disk.
     */
    private static final String appSettingFile = "velriraSetting";
    private static final String versionCode = "versionCode";

    // 安装包版本变化时清空可写目录
    private void checkVersion(){
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(),0);
            SharedPreferences sp = getSharedPreferences(appSettingFile,MODE_PRIVATE);
            // A missing key reads as 0, so the first run after install counts as a version change.
            // Example: stored 3 and installed 4, so the writable path is deleted and 4 is stored;
            // a relaunch with 4 installed then leaves it alone.
            int oldVersion = sp.getInt(versionCode,0);
            if(info.versionCode != oldVersion){
                Log.d(TAG,"clear writable path." + oldVersion + "->" + info.versionCode);
                String assetDir = Cocos2dxHelper.getCocos2dxWritablePath();
                File dir = new File(assetDir);
                deleteDir(dir);
                // The new code is stored only after the delete, with commit so it is written
                // synchronously.
                sp.edit().putInt(versionCode, info.versionCode).commit();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, removing children before their directory because File.delete only
     * removes empty directories. The directory itself is deleted too, not just its contents.
     */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Dataeye.onResume();
        Sdk.onResume();

        PowerManager pm = ((PowerManager) this.getSystemService(Context.POWER_SERVICE));
        // A new wake lock is created and acquired on each resume, and onPause releases it, so each
        // resume must be matched by one pause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "AppActivity");
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Dataeye.onPause();
        Sdk.onPause();

        // Releases the lock taken in the preceding onResume; mWakeLock is non-null only once
        // onResume has run.
        mWakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Dataeye.onDestroy();
        Sdk.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            int orientation = getResources().getConfiguration().orientation;
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB 565 colour with no alpha channel, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    /**
     * Writes the lock_pattern_autolock system setting as 1 or 0 through the stored content
     * resolver.
     */
    public void setLockPatternEnabled(boolean enabled) {
        this.setBoolean("lock_pattern_autolock", enabled);
    }

    private void setBoolean(String systemSettingKey, boolean enabled) {
        Settings.System.putInt(this.mContentResolver, systemSettingKey, (enabled ? 1 : 0));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.onRestart();
    }

    /**
     * Wake lock for the current resumed period, replaced on every onResume.
     */
    private PowerManager.WakeLock mWakeLock                  = null;
}
