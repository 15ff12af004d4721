/*
 * Robolectric tests of the screens on the way into the game: SplashActivity, then either
 * CocoGameOpenActivity or LogoActivity, and then AndroidApp. Each hand-over is checked by reading
 * the next started intent and asserting that the old screen finishes. Timed steps are driven by
 * idling the main looper for their delay, and manifest values are changed through metaData()
 * before an activity is built. The game tests cover its view tree and the analytics and wake-lock
 * calls at each lifecycle step. They also cover how touch, key and text input and the renderer
 * callbacks reach the engine's native calls, read back from the engine and AndroidApp logs.
 */
package com.miterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.example.cocogameopenres.R;
import com.jalvatia.hailstone.HSInstance;
import com.miterix.android.PhoenixActivity;
import com.miterix.android.PhoenixEditText;
import com.miterix.android.PhoenixGLSurfaceView;
import com.miterix.android.PhoenixRenderer;
import com.miterix.godofwar.AndroidApp;
import com.miterix.platformsdk.PlatformSDK;
import com.miterix.platformsdk.PlatformSDKDK;
import com.miterix.splash.LogoActivity;
import com.miterix.splash.SplashActivity;
import com.valnetec.gameopen.CocoGameOpenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ScreensTest extends AppTestBase {

    private static ViewGroup content(android.app.Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void splashStartsBiShowsThenOpensTheVideo() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // After setup, the current app info carries the channel as six digits, 000042.
        assertEquals("000042", HSInstance.getCurrentAppInfo().mChannel);
        assertTrue(logs("MobclickAgent").contains("onEvent GameStart"));
        // The splash image shows, and nothing starts until its timer fires.
        assertTrue(content(splash).getChildAt(0) instanceof ImageView);
        assertNull(nextStarted());
        // A pause and resume in between must not add a second start: after two seconds exactly one
        // screen starts.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(CocoGameOpenActivity.class.getName(), startedClass(nextStarted()));
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutTimeOpensTheLogoAtOnceForAnotherSign() throws Exception {
        // SPLASHTIME 0 skips the image, and STARTACTIVITYSIGN 1 picks LogoActivity instead of the
        // video screen.
        metaData().putInt("SPLASHTIME", 0);
        metaData().putInt("STARTACTIVITYSIGN", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, content(splash).getChildCount());
        assertEquals(LogoActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(splash.isFinishing());
    }

    private ActivityController<CocoGameOpenActivity> opening(int orientation) {
        ActivityController<CocoGameOpenActivity> controller =
                Robolectric.buildActivity(CocoGameOpenActivity.class);
        // The orientation is set on the activity after it is built but before it is created, so
        // onCreate already sees it when it picks the video or logo.
        controller.get().setRequestedOrientation(orientation);
        return controller.setup();
    }

    @Test
    public void openingPlaysTheVideoOfItsOrientationThenOpensTheGame() {
        CocoGameOpenActivity opening = opening(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).get();
        VideoView video = opening.findViewById(R.id.coco_video);
        // The video URI ends in the raw resource id; the portrait id is looked up by name and the
        // landscape id through R.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + opening.getResources()
                .getIdentifier("coco_animation_portrait", "raw", opening.getPackageName())));
        // Completing the video opens the game and finishes the opening screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(AndroidApp.class.getName(), startedClass(nextStarted()));
        assertTrue(opening.isFinishing());

        video = opening(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).get().findViewById(R.id.coco_video);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.coco_animation_landscape));
    }

    /**
     * Shared check for the logo fallback: the layout holds only the logo image, and 1500 ms later
     * the game starts.
     */
    private void assertLogoThenGame(CocoGameOpenActivity opening, int logo) {
        ViewGroup layout = opening.findViewById(R.id.coco_layout);
        assertEquals(1, layout.getChildCount());
        assertEquals(logo, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(AndroidApp.class.getName(), startedClass(nextStarted()));
        assertTrue(opening.isFinishing());
    }

    @Test
    public void openingShowsTheLogoOnVideoErrorSmallScreenOrApi11To13() {
        CocoGameOpenActivity opening = opening(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).get();
        VideoView video = opening.findViewById(R.id.coco_video);
        // A playback error falls back to the logo for the current orientation.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertLogoThenGame(opening, R.drawable.coco_logo_landscape);

        String sdk = Build.VERSION.SDK;
        // Build.VERSION.SDK is a string. "12" falls in the API 11 to 13 range that shows the logo,
        // and the finally block restores the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "12");
        try {
            assertLogoThenGame(opening(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).get(),
                    R.drawable.coco_logo_portrait);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }

        // A 240 by 400 dp screen counts as too small for the video.
        RuntimeEnvironment.setQualifiers("w240dp-h400dp-mdpi");
        assertLogoThenGame(opening(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).get(),
                R.drawable.coco_logo_portrait);
    }

    @Test
    public void logoShowsForTwoSecondsThenOpensTheGame() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The image view with id bridetra shows gongzuoshilogo.
        assertEquals(R.drawable.gongzuoshilogo, shadowOf(((ImageView) logo.findViewById(R.id.bridetra))
                .getDrawable()).getCreatedFromResId());
        assertNull(nextStarted());
        // Two seconds on the main looper cover the logo's display time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AndroidApp.class.getName(), startedClass(nextStarted()));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void gameSetsUpItsViewsAndTellsThePlatformOfEachStep() throws Exception {
        ActivityController<AndroidApp> game = startGame();
        // The root frame holds the text field at child 0 and the GL surface at child 1.
        FrameLayout frame = (FrameLayout) content(game.get()).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof PhoenixEditText);
        assertTrue(frame.getChildAt(1) instanceof PhoenixGLSurfaceView);
        assertTrue(PlatformSDK.m_PlatformSDK instanceof PlatformSDKDK);
        assertTrue(logs("FlurryAgent").contains("onStartSession FLURRY_API_KEY"));
        assertTrue(logs("UMGameAgent").contains("onResume AndroidApp"));
        // The wake lock is held while the game is resumed, and pausing releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(engine().contains("nativeOnResume"));
        // PhoenixActivity.mInstance points at the live game and is cleared on destroy.
        assertEquals(game.get(), PhoenixActivity.mInstance);

        game.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(logs("UMGameAgent").contains("onPause AndroidApp"));
        assertTrue(engine().contains("nativeOnPause"));
        assertTrue(logs("FlurryAgent").contains("onEndSession"));
        game.destroy();
        assertEquals("action_sdk_destroyed", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertNull(PhoenixActivity.mInstance);
    }

    @Test
    public void gameWithoutGles20FinishesAtOnce() {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x10000 means 1.0.
        // Without 2.0 the game finishes during create, before any platform SDK is chosen.
        setGlEsVersion(0x10000);
        AndroidApp game = Robolectric.buildActivity(AndroidApp.class).create().get();
        assertTrue(game.isFinishing());
        assertNull(PlatformSDK.m_PlatformSDK);
    }

    @Test
    public void touchesKeysAndTextReachTheEngine() throws Exception {
        FrameLayout frame = (FrameLayout) content(startGame().get()).getChildAt(0);
        PhoenixEditText edit = (PhoenixEditText) frame.getChildAt(0);
        PhoenixGLSurfaceView view = (PhoenixGLSurfaceView) frame.getChildAt(1);
        // A touch reaches the engine as the pointer id and then x,y; this down event logs
        // nativeTouchesBegan 0:10.0,20.0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 15, 25, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 15, 25, 0));
        // Back on the GL view sends 4, the value of KEYCODE_BACK, to nativeKeyDown.
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.requestFocus();
        edit.append("hi");
        // Deleting the last character of "hi" is sent as nativeDeleteBackward and leaves "h".
        edit.getText().delete(1, 2);
        assertTrue(engine().containsAll(Arrays.asList("nativeTouchesBegan 0:10.0,20.0",
                "nativeTouchesMoved 0:15.0,25.0", "nativeTouchesEnded 0:15.0,25.0", "nativeKeyDown 4",
                "nativeInsertText hi", "nativeDeleteBackward")));
        PhoenixRenderer renderer = new PhoenixRenderer();
        // A fresh renderer still reports "h", so the text it reads is not held per renderer
        // instance.
        assertEquals("h", renderer.getContentText());

        // Back on the text field gives focus back to the GL view.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(view.hasFocus());

        // The size arrives before creation here, yet nativeInit still gets 800 by 480, so the size
        // from onSurfaceChanged is kept for onSurfaceCreated.
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onSurfaceCreated(null, null);
        renderer.onDrawFrame(null);
        assertTrue(logs("AndroidApp").containsAll(Arrays.asList("nativeSurfaceChange 800 480",
                "nativeInit 800 480", "nativeRender")));
    }
}
