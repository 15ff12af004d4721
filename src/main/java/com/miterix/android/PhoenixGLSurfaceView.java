/*
 * Each input handler copies what it needs out of the event into final locals on the UI thread,
 * then wraps the renderer call in queueEvent. The renderer therefore runs only on the GL thread
 * and never reads a MotionEvent that Android has already reused. setPhoenixRenderer must run
 * before the view is attached or receives events, because every handler uses mRenderer. The most
 * recently constructed view is kept in a static field and returned by GetSurfaceView.
 */
package com.miterix.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The game's OpenGL ES 2.0 view. Touches, the Back and Menu keys, the text typed into the edit
 * text and the pause and resume of the game reach the renderer on the GL thread.
 */
public class PhoenixGLSurfaceView extends GLSurfaceView {
    /**
     * Set by each constructor call, so it refers to the most recently created view; nothing here
     * clears it.
     */
    private static PhoenixGLSurfaceView mainView;
    private PhoenixRenderer mRenderer;

    public PhoenixGLSurfaceView(Context context) {
        super(context);
        mainView = this;
        // Lets the view take focus when touched, so it receives the key events handled in
        // onKeyDown.
        setFocusableInTouchMode(true);
    }

    public static PhoenixGLSurfaceView GetSurfaceView() {
        return mainView;
    }

    public void setPhoenixRenderer(PhoenixRenderer renderer) {
        mRenderer = renderer;
        // Must come before setRenderer, which starts the GL thread; this call makes that thread's
        // context OpenGL ES 2.0.
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
    }

    /**
     * The edit text returns focus here on Back; what is typed into it is inserted or deleted in
     * the engine's text, and its done action ends the input.
     */
    public void setTextField(PhoenixEditText textField) {
        textField.setMainView(this);
        textField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing before characters with count new ones becomes before backspaces
                // followed by one insert. For example, typing "c" over a selected "ab" queues two
                // deletes and then an insert of "c".
                for (int i = 0; i < before; i++) {
                    queueEvent(new Runnable() {
                        public void run() {
                            mRenderer.handleDeleteBackward();
                        }
                    });
                }
                if (count > 0) {
                    // The new text is copied now, because s keeps changing after this callback
                    // returns.
                    final String text = s.subSequence(start, start + count).toString();
                    queueEvent(new Runnable() {
                        public void run() {
                            mRenderer.handleInsertText(text);
                        }
                    });
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action ends input; other actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    queueEvent(new Runnable() {
                        public void run() {
                            mRenderer.handleStopInput();
                        }
                    });
                    // Takes focus back from the edit text, so keys reach this view again.
                    requestFocus();
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        // The game's pause is queued before the view pauses, and its resume is queued after the
        // view resumes, so the two calls mirror each other.
        onSpecialPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onSpecialResume();
    }

    /** Pauses the game without stopping the GL thread (the login screen shows over it). */
    public void onSpecialPause() {
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleOnPause();
            }
        });
    }

    /**
     * Resumes the game without GLSurfaceView.onResume, which never returns when called on the GL
     * thread, as it is on login success.
     */
    public void onSpecialResume() {
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleOnResume();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size goes to the renderer directly on the UI thread, not through queueEvent.
        mRenderer.setScreenWidthAndHeight(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Snapshot of every pointer, used by move and cancel, which report all fingers at once.
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        // The pointer that changed, used by down and up, which report one finger. When a second
        // finger goes down, getActionIndex is 1 and only that finger is sent.
        final int index = event.getActionIndex();
        final int id = event.getPointerId(index);
        final float x = event.getX(index);
        final float y = event.getY(index);
        // getActionMasked removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
        // any finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionDown(id, x, y);
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionUp(id, x, y);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionMove(ids, xs, ys);
                    }
                });
                break;
            case MotionEvent.ACTION_CANCEL:
                queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionCancel(ids, xs, ys);
                    }
                });
                break;
        }
        // Every touch is consumed, including action types that are not handled above.
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back and Menu go to the game and are consumed, so the default Back handling does not
        // run; every other key gets the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.handleKeyDown(keyCode);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
