/*
 * Holds two process-wide callbacks in static fields: one for the screen most recently started
 * through PlatformCore.launch, and one for the floating window. Each setter replaces the earlier
 * callback, and each getter returns null until its setter has run.
 */
package com.bridetra.platform;

/**
 * Keeps the callbacks that the platform's screens and its floating window answer to.
 */
public class DKProCallbackListener {
    private static IDKSDKCallBack mDKSupportForAPIListner;
    private static IDKSDKCallBack mDKSuspendWindowListener;

    public static void setmDKSupportForAPIListner(IDKSDKCallBack listener) {
        mDKSupportForAPIListner = listener;
    }

    public static IDKSDKCallBack getmDKSupportForAPIListner() {
        return mDKSupportForAPIListner;
    }

    public static void setDKSuspendWindowListener(IDKSDKCallBack listener) {
        mDKSuspendWindowListener = listener;
    }

    public static IDKSDKCallBack getDKSuspendWindowListener() {
        return mDKSuspendWindowListener;
    }
}
