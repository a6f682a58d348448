// Stand-in for material-dialogs' MaterialDialog, with its Builder (d_2) and SingleButtonCallback (m).
package c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

public class f_2 extends AlertDialog {

    public interface m {
        void a(f_2 dialog, b_2 which);
    }

    protected f_2(d_2 builder) {
        super(builder.context);
        if (builder.title != null) setTitle(builder.title);
        if (builder.customView != null) {
            View view = builder.customView;
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(view);
                view = scrollView;
            }
            setView(view);
        }
        button(BUTTON_POSITIVE, builder.positiveText, builder.onPositive, b_2.POSITIVE);
        button(BUTTON_NEUTRAL, builder.neutralText, builder.onNeutral, b_2.NEUTRAL);
        button(BUTTON_NEGATIVE, builder.negativeText, builder.onNegative, b_2.NEGATIVE);
        setCancelable(builder.cancelable);
    }

    // A button is shown only when it has a text; pressing it runs its callback and closes the dialog.
    private void button(int which, CharSequence text, final m callback, final b_2 action) {
        if (text == null) return;
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (callback != null) callback.a(f_2.this, action);
            }
        });
    }

    public static class d_2 {
        final Context context;
        CharSequence title, positiveText, neutralText, negativeText;
        View customView;
        boolean wrapInScrollView;
        boolean cancelable = true;
        m onPositive, onNeutral, onNegative;

        public d_2(Context context) {
            this.context = context;
        }

        public d_2 e(int titleRes) {
            return d(context.getText(titleRes));
        }

        public d_2 d(CharSequence title) {
            this.title = title;
            return this;
        }

        public d_2 a(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public d_2 d(int positiveRes) {
            return c(context.getText(positiveRes));
        }

        public d_2 c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public d_2 c(int neutralRes) {
            this.neutralText = context.getText(neutralRes);
            return this;
        }

        public d_2 b(int negativeRes) {
            return a(context.getText(negativeRes));
        }

        public d_2 a(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public d_2 b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public d_2 c(m onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public d_2 b(m onNeutral) {
            this.onNeutral = onNeutral;
            return this;
        }

        public d_2 a(m onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public f_2 c() {
            f_2 dialog = new f_2(this);
            dialog.show();
            return dialog;
        }
    }
}
