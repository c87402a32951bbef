package com.zenbetix.xenopaysdk.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * Custom edit text, when android phone press back key, the soft keyboard is hidden, or if it was not shown, the edit text loses focus.
 */

public class CustomMadeEditText extends AppCompatEditText {
    public CustomMadeEditText(Context context) {
        super(context);
    }

    public CustomMadeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMadeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs before the input method sees the key, so back can be handled while the keyboard is up.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            // Returns true only when a shown keyboard was really hidden; then the back press is
            // consumed here.
            if (inputManager.hideSoftInputFromWindow(findFocus().getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS)) {
                return true;
            } else {
                // No keyboard was hidden, so focus is dropped and the back press still goes to
                // super.
                this.clearFocus();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }
}
