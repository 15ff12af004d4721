/*
 * Looks up string and drawable resource ids by name in the calling app's own package;
 * getIdentifier gives 0 when no resource matches.
 */
package com.bridetra.platform.util;

import android.content.Context;

/**
 * The app's resource ids by name.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
