/*
 * Stand-in for the Baidu statistics SDK: the served com.baidu.mobstat:mtj-sdk fails class
 * verification under Robolectric. It only logs its settings, under the tag "StatService".
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setAppKey(String appKey) {
        Log.i(TAG, "setAppKey " + appKey);
    }

    public static void setAppChannel(String channel) {
        Log.i(TAG, "setAppChannel " + channel);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
            boolean onlyWifi) {
        Log.i(TAG, "setSendLogStrategy " + strategy + " " + interval + " " + onlyWifi);
    }

    public static void setOn(Context context, int exceptionLog) {
        Log.i(TAG, "setOn " + exceptionLog);
    }
}
