/*
 * The game's launcher activity. It loads its native libraries when the class is initialised. On
 * devices with OpenGL ES 2.0 it builds a frame layout that holds a text field and the GL view,
 * attaches a renderer, registers itself with PlatformSDK and starts the SDK. Without OpenGL ES 2.0
 * it closes. Each later lifecycle callback is forwarded to PlatformSDK.Instance(), and the pause
 * and resume callbacks also reach the GL view. A screen wake lock is held between onResume and
 * onPause.
 */
package com.miterix.godofwar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miterix.android.PhoenixActivity;
import com.miterix.android.PhoenixEditText;
import com.miterix.android.PhoenixGLSurfaceView;
import com.miterix.android.PhoenixRenderer;
import com.miterix.platformsdk.PlatformSDK;

public class AndroidApp extends PhoenixActivity {
    static {
        // Runs once when the class is initialised, before onCreate, loading fmodex first and then
        // AndroidApp.
        System.loadLibrary("fmodex");
        System.loadLibrary("AndroidApp");
    }

    protected PowerManager.WakeLock mWakeLock;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (detectOpenGLES20()) {
            String packageName = getApplication().getPackageName();
            super.setPackageName(packageName);
            // FrameLayout
            ViewGroup.LayoutParams framelayout_params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            FrameLayout framelayout = new FrameLayout(this);
            framelayout.setLayoutParams(framelayout_params);

            // PhoenixEditText layout
            ViewGroup.LayoutParams edittext_layout_params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            PhoenixEditText edittext = new PhoenixEditText(this);
            edittext.setLayoutParams(edittext_layout_params);

            // ...add to FrameLayout
            framelayout.addView(edittext);

            // PhoenixGLSurfaceView
            mGLView = new PhoenixGLSurfaceView(this);

            // ...add to FrameLayout
            framelayout.addView(mGLView);

            mGLView.setPhoenixRenderer(new PhoenixRenderer());
            mGLView.setTextField(edittext);
            // Set framelayout as the screen content
            setContentView(framelayout);
            // Set before PlatformSDK.Instance().onCreate() so that code relying on m_Activity,
            // such as PhoenixUtils' context-free meta-data readers, sees this activity.
            PlatformSDK.m_Activity = this;
            PlatformSDK.Instance().onCreate();
        } else {
            Log.d("activity", "don't support gles2.0");
            // mGLView stays unset on this path, and the activity closes.
            finish();
        }
    }

    @Override
    public void onStart() {
        PlatformSDK.Instance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        PlatformSDK.Instance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the lock if one is still held. With no lock it does nothing.
        KeepScreenOn(false);
        PlatformSDK.Instance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeepScreenOn(false);
        PlatformSDK.Instance().onPause();
        // Pauses the GL view's render thread together with the activity.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeepScreenOn(true);
        PlatformSDK.Instance().onResume();
        mGLView.onResume();
    }

    public void KeepScreenOn(boolean bIsOn)
    {
        if (bIsOn)
        {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Each true call creates and acquires a new lock, and the field keeps only the latest
            // one, so calls must alternate with false, as onResume and onPause do.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
            mWakeLock.acquire();
        }
        else
        {
            if (mWakeLock != null)
            {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
    }

    private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager) getSystemService(
                        Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means OpenGL
            // ES 2.0 and any later version also passes.
            return (info.reqGlEsVersion >= 0x20000);
    }
}
