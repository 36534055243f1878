/*
 * Stand-in for QuickSDK's application class. The channel SDK it would start is not here.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
