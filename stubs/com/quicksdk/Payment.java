/*
 * Stand-in for QuickSDK's billing. No billing service is behind it: every order is logged and
 * answered unpaid through the PayNotifier.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final String TAG = "QuickSDK";
    private static final Payment sInstance = new Payment();

    public static Payment getInstance() {
        return sInstance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(TAG, "pay " + orderInfo + " role " + roleInfo);
        QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", orderInfo.getExtrasParams());
    }
}
