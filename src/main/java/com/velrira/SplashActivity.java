/*
 * Shows the QuickSdk splash on a black background and moves to AppActivity only after two things
 * have happened: the splash has finished, and both phone-state and external-storage permissions
 * are granted. Either event may come first, so each handler sets its own flag and starts the main
 * activity when it finds the other flag already set. Missing permissions are requested together. A
 * denial shows a dialog that can only be closed by asking again.
 */
package com.velrira;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    //是否进入主界面，只有当SplashStop和PermissionResult都为true时，才进入主界面
    private boolean mSplashStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //处理运行时权限
        boolean bPermissionResult = false;
        // Any exception from the check is treated like a missing permission and leads to the same
        // combined request.
        try {
            int permissionCheckPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(PackageManager.PERMISSION_GRANTED == permissionCheckPhone && permissionCheckStorage == PackageManager.PERMISSION_GRANTED){
                bPermissionResult = true;
            }
            else {
                //一起去申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                // Returning leaves mCheckPermission false; onRequestPermissionsResult sets it
                // later.
                return; //等待权限申请返回
            }
        }catch(Exception e) {
            //一起去申请
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return; //等待权限申请返回
        }

        // Reached only when both permissions were already granted.
        this.mCheckPermission = bPermissionResult;
        if(mSplashStop == true && mCheckPermission == true){
           startMain();
        }
    }
    /**
     * Called when the splash finishes. It starts the main activity only if permissions were
     * already confirmed; otherwise onRequestPermissionsResult will do it.
     */
    @Override
    public void onSplashStop() {
        mSplashStop = true;
        if(mSplashStop == true && mCheckPermission == true){
            startMain();
        }
    }

    private boolean mCheckPermission = false;

    /**
     * The request code is not checked, so every permission result is handled here. Success needs
     * at least two results, with the first two granted in the order of the request array. Anything
     * else, including the empty arrays of a cancelled request, shows the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 申请到了权限
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            mCheckPermission = true;
            if(mSplashStop == true){
                startMain();
            }
        }
        else {
            // 没有申请到权限
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("请启用游戏所必须的权限")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int i) {
                            //一起重申请
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }).create();
            // The dialog cannot be cancelled, so its button, which asks for both permissions
            // again, is the only way out; this repeats until they are granted.
            alertDialog.show();
        }
    }

    /**
     * Finishing the splash keeps it off the back stack, so pressing back in the game does not
     * return to it.
     */
    private void startMain(){
        Intent intent = new Intent(SplashActivity.this, AppActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }

}
