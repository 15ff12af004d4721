/*
 * Each instance writes debug-level messages to the Android log, under the tag it was created with.
 */
package com.bridetra.platform.util;

import android.util.Log;

public class SdkLogger {
    private final String name;

    private SdkLogger(String name) {
        this.name = name;
    }

    public static SdkLogger getLogger(String name) {
        return new SdkLogger(name);
    }

    public void log(String message) {
        Log.d(name, message);
    }
}
