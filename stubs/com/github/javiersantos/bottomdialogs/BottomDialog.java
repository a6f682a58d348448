// Stand-in for BottomDialogs' BottomDialog (a dialog along the bottom of the screen), its Builder and ButtonCallback:
// the library (com.github.javiersantos:BottomDialogs) is not on Maven Central.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class BottomDialog extends Dialog {

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    BottomDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad + pad / 2, pad + pad / 2, pad + pad / 2, pad / 2);
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, 0, 0, pad);
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(16);
            content.setPadding(0, 0, 0, pad);
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            Button negative = button(context, builder.negativeText, builder.onNegative, builder.autoDismiss);
            negative.setBackgroundColor(0);
            if (builder.negativeTextColorRes != 0) negative.setTextColor(ContextCompat.getColor(context, builder.negativeTextColorRes));
            buttons.addView(negative);
        }
        if (builder.positiveText != null) {
            Button positive = button(context, builder.positiveText, builder.onPositive, builder.autoDismiss);
            if (builder.positiveBackgroundColor != null) positive.setBackgroundColor(builder.positiveBackgroundColor);
            if (builder.positiveTextColorRes != 0) positive.setTextColor(ContextCompat.getColor(context, builder.positiveTextColorRes));
            buttons.addView(positive);
        }
        root.addView(buttons);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Button button(Context context, CharSequence text, final ButtonCallback callback, final boolean autoDismiss) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClick(BottomDialog.this);
                if (autoDismiss) dismiss();
            }
        });
        return button;
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText;
        Integer positiveBackgroundColor;
        int positiveTextColorRes, negativeTextColorRes;
        boolean autoDismiss = true;
        ButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setContent(int contentRes) {
            return setContent(context.getText(contentRes));
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder setNegativeText(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setPositiveBackgroundColor(int positiveBackgroundColor) {
            this.positiveBackgroundColor = positiveBackgroundColor;
            return this;
        }

        public Builder setPositiveTextColorResource(int positiveTextColorRes) {
            this.positiveTextColorRes = positiveTextColorRes;
            return this;
        }

        public Builder setNegativeTextColorResource(int negativeTextColorRes) {
            this.negativeTextColorRes = negativeTextColorRes;
            return this;
        }

        public Builder onPositive(ButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public Builder onNegative(ButtonCallback onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public BottomDialog show() {
            BottomDialog dialog = new BottomDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
