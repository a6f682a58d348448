/*
 * Lays out its children vertically and adds a red error line below them on demand; setError turns
 * the line on for a non-null message, and setHint passes the hint to every EditText child.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around an EditText that shows a hint on the field and an error line below it.
 * The error line is added as the second child when errors are first enabled, so callers can reach it
 * with getChildAt(1).
 */
public class TextInputLayoutFix extends LinearLayout {

    private TextView errorView;

    public TextInputLayoutFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setErrorEnabled(boolean enabled) {
        // The line is built only once; later calls only toggle its visibility, so it keeps its
        // child index.
        if (enabled && errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.parseColor("#FF5252"));
            addView(errorView);
        }
        if (errorView != null) errorView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setError(CharSequence error) {
        // A null error leaves the line's visibility as it is and only clears its text.
        if (error != null) setErrorEnabled(true);
        if (errorView != null) errorView.setText(error);
    }

    public void setHint(CharSequence hint) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setHint(hint);
        }
    }
}
