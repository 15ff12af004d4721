/*
 * Connects a GLSurfaceView render thread to a native engine through static native methods. Surface
 * creation and resizing pass the screen size to native code, and each frame renders natively, then
 * sleeps to cap the frame rate. Touch, key, text and lifecycle calls go straight to their native
 * counterparts. The instance keeps the last known screen size and the end time of the previous
 * frame, and all instances share one static frame interval.
 */
package com.miterix.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PhoenixRenderer implements GLSurfaceView.Renderer {
    private final static long NANOSECONDSPERSECOND = 1000000000L;
    private final static long NANOSECONDSPERMILLISECOND = 1000000;
    private int screenWidth;
    private int screenHeight;
    private long last;
    /**
     * The frame interval in nanoseconds, shared by every instance; the default 16,666,666 ns is
     * about one sixtieth of a second, a cap of roughly 60 frames per second.
     */
    private static long animationInterval = 16666666L;

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Receives whatever size was stored earlier by setScreenWidthAndHeight or
        // onSurfaceChanged, or 0 by 0 if none was stored, and starts the frame timer for the first
        // onDrawFrame.
        nativeInit(screenWidth, screenHeight);
        last = System.nanoTime();
    }

    public void setScreenWidthAndHeight(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        this.setScreenWidthAndHeight(w, h);
        nativeSurfaceChange(w, h);
    }

    public void onDrawFrame(GL10 gl) {
        nativeRender();
        // Sleeps out the rest of animationInterval, so frames come no faster than setLimitsFPS allows.
        long rest = animationInterval - (System.nanoTime() - last);
        // If rendering took longer than the interval, rest is zero or negative and the next frame
        // starts at once.
        if (rest > 0) {
            try {
                // Integer division drops the sub-millisecond part, so a rest of 5,900,000 ns
                // sleeps 5 ms, and an interrupt only ends the sleep early.
                Thread.sleep(rest / NANOSECONDSPERMILLISECOND);
            } catch (InterruptedException e) {
            }
        }
        // Taken after the sleep, so the next frame's budget is measured from the end of this one.
        last = System.nanoTime();
    }

    public void handleActionDown(final int id, final float x, final float y) {
        nativeTouchesBegan(id, x, y);
    }

    public void handleActionUp(final int id, final float x, final float y) {
        nativeTouchesEnded(id, x, y);
    }

    public void handleActionCancel(final int[] ids, final float[] xs, final float[] ys) {
        nativeTouchesCancelled(ids, xs, ys);
    }

    public void handleActionMove(final int[] ids, final float[] xs, final float[] ys) {
        nativeTouchesMoved(ids, xs, ys);
    }

    public void handleKeyDown(final int keyCode) {
        nativeKeyDown(keyCode);
    }

    public void handleOnPause() {
        nativeOnPause();
    }

    public void handleOnResume() {
        nativeOnResume();
    }

    public static void setLimitsFPS(final double interval) {
        // The interval is given in seconds: 1.0/30 gives 33,333,333 ns. Being static, it changes
        // the cap for every renderer, and a value of 0 or less turns the cap off.
        animationInterval = (long)(interval * NANOSECONDSPERSECOND);
    }

    public void handleInsertText(final String text) {
        nativeInsertText(text);
    }

    public void handleDeleteBackward() {
        nativeDeleteBackward();
    }

    public void handleStopInput() {
        nativeStopInput();
    }

    public String getContentText() {
        return nativeGetContentText();
    }

    // Java 调用 C++ 的接口
    private static native boolean nativeKeyDown(int keyCode);
    private static native void nativeInsertText(String text);
    private static native void nativeDeleteBackward();
    private static native String nativeGetContentText();
    public static native void nativeStopInput();
    private static native void nativeInit(int width, int height);
    private static native void nativeSurfaceChange(int width, int height);
    private static native void nativeRender();
    private static native void nativeTouchesBegan(int id, float x, float y);
    private static native void nativeTouchesMoved(int[] ids, float[] xs, float[] ys);
    private static native void nativeTouchesEnded(int id, float x, float y);
    private static native void nativeTouchesCancelled(int[] ids, float[] xs, float[] ys);
    private static native void nativeOnPause();
    private static native void nativeOnResume();

}
