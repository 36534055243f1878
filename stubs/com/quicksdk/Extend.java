/*
 * Stand-in for QuickSDK's channel details. The stand-in channel's type is 0.
 */
package com.quicksdk;

public class Extend {
    private static final Extend sInstance = new Extend();

    public static Extend getInstance() {
        return sInstance;
    }

    public int getChannelType() {
        return 0;
    }
}
