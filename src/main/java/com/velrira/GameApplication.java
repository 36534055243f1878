/*
 * Application class that adds nothing to QuickSdkApplication's start-up behaviour.
 */
package com.velrira;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
