/*
 * Runs the app from its launch intent one activity at a time and stops at the game activity, which
 * it then pauses, stops and destroys. Each screen is built with its intent and its manifest
 * orientation and then set up. A playing video is completed by hand, and the screen then gets up
 * to ten seconds of main-looper time to finish by itself. The next started activity drives the
 * loop, and the loop ends when a screen starts none. The GL thread is flushed on both sides of
 * leaving the game, so events queued on it run before the test returns.
 */
package com.miterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.VideoView;

import com.miterix.android.PhoenixGLSurfaceView;
import com.miterix.godofwar.AndroidApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric is the host. Runs the app from its launcher activity through each screen
 * that it starts until the game activity is resumed, then leaves the game.
 * Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // This sends Robolectric's log output to the console so the run can be followed.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles20 = new ConfigurationInfo();
        // Without OpenGL ES 2.0 the game activity finishes at once, and the walk would never reach
        // it.
        gles20.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles20);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next);
            // the host applies the manifest's screen orientation
            controller.get().setRequestedOrientation(
                    app.getPackageManager().getActivityInfo(next.getComponent(), 0).screenOrientation);
            controller.setup();
            System.out.println("== screen shows: " + screen.getSimpleName());
            if (controller.get() instanceof AndroidApp) {
                // This runs the renderer's start-up events before the teardown, and the second
                // flush runs those the teardown queues.
                flushGlThread();
                System.out.println("== the user leaves the game");
                controller.pause().stop().destroy();
                flushGlThread();
                return;
            }
            VideoView video = findVideo(controller.get());
            // Only a playing video is completed here; a screen that fell back to a logo relies on
            // the looper wait below.
            if (video != null && video.isPlaying()) {
                System.out.println("== video plays to its end: " + shadowOf(video).getVideoURIString());
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            // The loop idles for up to ten seconds, one second at a time, and stops early once the
            // screen finishes. A screen still open after that is torn down anyway.
            for (int waited = 0; waited < 10 && !controller.get().isFinishing(); waited++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            next = shadowOf(app).getNextStartedActivity();
            controller.pause().stop().destroy();
        }
    }

    private static VideoView findVideo(Activity activity) {
        // getIdentifier returns 0 when the app has no id named coco_video, so the lookup gives
        // null.
        int id = activity.getResources().getIdentifier("coco_video", "id", activity.getPackageName());
        return id == 0 ? null : (VideoView) activity.findViewById(id);
    }

    /** Waits until the events queued on the GL thread so far have run. */
    private static void flushGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        PhoenixGLSurfaceView.GetSurfaceView().queueEvent(done::countDown);
        // The wait ends after five seconds even if the latch was never counted down, and the run
        // goes on.
        done.await(5, TimeUnit.SECONDS);
    }
}
