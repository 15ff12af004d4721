/*
 * Static front door for the game. Every method passes its arguments unchanged to the object that
 * DkSdkManager.getInstance() returns. Any state and any rule about the order of calls therefore
 * belong to that manager, not to this class.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 平台入口，交给 DkSdkManager 处理
 */
public class DkPlatform {

    public static void init(Activity activity, DkPlatformSettings settings) {
        DkSdkManager.getInstance().init(activity, settings);
    }

    public static void setDKSuspendWindowCallBack(IDKSDKCallBack callback) {
        DkSdkManager.getInstance().setSuspendWindowListener(callback);
    }

    public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callback) {
        DkSdkManager.getInstance().launch(context, intent, callback);
    }

    public static void destroy(Context context) {
        DkSdkManager.getInstance().destroy(context);
    }
}
