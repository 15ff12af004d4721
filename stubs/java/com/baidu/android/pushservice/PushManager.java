/*
 * Stand-in for the Baidu push SDK, which no registry serves: no push service runs; it only logs
 * what it is given, under the tag "PushManager".
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork " + loginType + " " + apiKey);
    }

    public static void setNotificationBuilder(Context context, int id,
            CustomPushNotificationBuilder builder) {
        Log.i(TAG, "setNotificationBuilder " + id + " " + builder);
    }
}
