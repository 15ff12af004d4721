/*
 * Robolectric runs the tests in one JVM, so the SDK and game-activity statics are reset before
 * every test to keep one test's state out of the next. The shadow activity manager is then set to
 * report OpenGL ES 2.0 support. Helpers take an activity through its full lifecycle, read the next
 * started intent, and collect logged lines by tag.
 */
package com.miterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.miterix.android.PhoenixActivity;
import com.miterix.android.PhoenixGLSurfaceView;
import com.miterix.godofwar.AndroidApp;
import com.miterix.platformsdk.PlatformSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts each test as a fresh process of the app would start, with the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        PlatformSDK.m_PlatformSDK = null;
        PhoenixActivity.mInstance = null;
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 is 2.0.
        setGlEsVersion(0x20000);
    }

    protected void setGlEsVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    /** The application's meta-data, as the code reads it. */
    protected Bundle metaData() throws PackageManager.NameNotFoundException {
        // Returns the live bundle from the shadow package info, so values a test puts into it are
        // what the app then reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    protected ActivityController<AndroidApp> startGame() {
        // setup runs create, start, post-create, resume and visible, so the game is on screen when
        // this returns.
        return Robolectric.buildActivity(AndroidApp.class).setup();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String startedClass(Intent intent) {
        // A null intent gives null, so a test can assert that nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The engine stand-in's lines, once the GL thread has run what was queued on it. */
    protected static List<String> engine() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Events run in the order they were queued, so once this latch counts down, everything
        // queued before it has run.
        PhoenixGLSurfaceView.GetSurfaceView().queueEvent(done::countDown);
        // Stops waiting after five seconds even if the GL thread has not reached the latch; the
        // lines may then be incomplete.
        done.await(5, TimeUnit.SECONDS);
        return logs("AndroidApp");
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
