/*
 * Stand-in for QuickSDK's sign-in. No sign-in service is behind it: login signs in a stand-in
 * account made for that login, logout always succeeds, and the role the game reports is logged.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSDK";
    private static final User sInstance = new User();

    public static User getInstance() {
        return sInstance;
    }

    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(UUID.randomUUID().toString().substring(0, 8));
        userInfo.setUserName("guest-" + userInfo.getUID());
        userInfo.setToken(UUID.randomUUID().toString());
        Log.d(TAG, "login " + userInfo.getUserName());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.d(TAG, "setGameRoleInfo " + roleInfo + " isCreateRole=" + isCreateRole);
    }
}
