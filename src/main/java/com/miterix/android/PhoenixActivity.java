package com.miterix.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the game activity. mInstance is the game activity while it exists, null otherwise.
 */
public class PhoenixActivity extends Activity {
    public static PhoenixActivity mInstance = null;
    protected PhoenixGLSurfaceView mGLView;
    private static String mPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The newest created activity replaces any earlier one.
        mInstance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears only if this is still the current instance, so a newer activity created before
        // this one is destroyed is kept.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
}
