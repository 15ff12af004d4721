/*
 * A text field that consumes every key event and, on the back key, moves focus to the GL surface
 * view given through setMainView.
 */
package com.miterix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PhoenixEditText extends EditText {

    public PhoenixEditText(Context context) {
        super(context);
    }
    
    public PhoenixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PhoenixEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setMainView(PhoenixGLSurfaceView view) {
    	mView = view;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The superclass handles the key first, but true is returned for every key, so none reach
    	// the parent or activity; setMainView must run before a back key arrives, since mView is
    	// dereferenced.
    	super.onKeyDown(keyCode, event);    	
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		mView.requestFocus();
    	}
    	
    	return true;
    }
    
    private PhoenixGLSurfaceView mView;
}
