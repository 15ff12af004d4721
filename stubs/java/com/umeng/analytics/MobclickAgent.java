/*
 * Stand-in for the Umeng analytics SDK: the served versions lack onEvent(Context, String, int)
 * and onEvent(Context, String, String, int), which PlatformSDK calls. It only logs each event that
 * the game reports, under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Umeng reports each event; this stub reports nothing.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, int value) {
        Log.i(TAG, "onEvent " + eventId + " " + value);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int value) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " " + value);
    }
}
