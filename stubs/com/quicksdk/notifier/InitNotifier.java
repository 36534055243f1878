/*
 * Stand-in for QuickSDK's init callback interface.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
