/*
 * Static helpers for the Cocos2d-x side: a JSON device description, clipboard writes and opening
 * URIs, each using the engine's current activity. Clipboard and URI work is posted to the UI
 * thread, so callers on other threads return before it runs. The device description includes an
 * installation id. The id is created once as a random UUID in a file under the app's private files
 * directory and cached in memory for the life of the process.
 */
package com.velrira;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "[Utils]";
    /**
     * Produces a JSON object string with deviceId, versionRelease, model, versionCode and
     * versionName. It returns null if anything fails, including the RuntimeException from
     * installationId.
     */
    public static String getDeviceInfo(){
        try{
            JSONObject o = new JSONObject();
            Activity activity = Cocos2dxHelper.getActivity();
            o.put("deviceId",installationId(activity));
            o.put("versionRelease", Build.VERSION.RELEASE);
            o.put("model",Build.MODEL);
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
            o.put("versionCode", info.versionCode);
            o.put("versionName", info.versionName);
            return o.toString();
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public static void setClipboard(final String text){
        Log.d(TAG,"setClipboard:" + text);

        Activity a = Cocos2dxHelper.getActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity a = Cocos2dxHelper.getActivity();
                ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);

                // The text serves as both the clip label and its content.
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }
    public static void jumpToUri(final String uri){
        Log.d(TAG,"jumpToUri:" + uri);

        Activity a = Cocos2dxHelper.getActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URI is parsed as given; if no app can handle it, the failure is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                try{
                    Cocos2dxHelper.getActivity().startActivity(intent);
                }
                catch(ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
        });
    }
    //------------------------------------------------------------------------------
    private static final String INSTALLATION = "INSTALLATION";
    private static String sInstallationID = null;


    /**
     * Synchronized so concurrent first calls cannot both create the file. After the first success
     * the cached value is returned and context is not used. The id survives restarts because it
     * lives in the files directory, and any I/O failure is rethrown unchecked.
     */
    public synchronized static String installationId(Context context){
        if(sInstallationID == null){
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try{
                if(!installation.exists())
                    writeInstallationFile(installation);
                sInstallationID = readInstallationFile(installation);
            }
            catch(Exception e){
                throw new RuntimeException(e);
            }
        }
        return sInstallationID;
    }

    private static String readInstallationFile(File installation) throws IOException{
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file. Its length is cast to int, which covers the 36-character UUID it
        // holds, and the bytes are decoded with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException{
        FileOutputStream out = new FileOutputStream(installation);

        // Written as the 36-character text form of a random UUID, so reading it back yields the
        // same string.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
