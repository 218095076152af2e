package com.fenvetia.android.picstitchcollage.editor.featuresfoto.addtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import android.support.v7.widget.AppCompatEditText;

import photo.editor.app.core.feature.ui.text.TextEditDialogFragment;

public class CustomEditText extends AppCompatEditText {

    public TextEditDialogFragment dialogFragment;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialogFragment(TextEditDialogFragment fragment){
        this.dialogFragment=fragment;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is handled before the IME consumes it, once, on its key-up. dialogFragment must
        // already be set or this throws NullPointerException. Returning false lets the event
        // continue to normal dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            dialogFragment.backPressListener.onBackPressed();
            dialogFragment.dismiss();
        }
        return false;
    }
}
