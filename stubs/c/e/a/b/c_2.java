// Stand-in for MaterialStyledDialogs' MaterialStyledDialog (a material dialog under a header image) and its Builder (b_2).
package c.e.a.b;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class c_2 extends MaterialDialog {

    c_2(MaterialDialog.Builder builder) {
        super(builder);
    }

    public static class b_2 {
        private final Context context;
        private Integer header;
        private boolean dialogAnimation = true, iconAnimation = true, cancelable = true;
        private CharSequence title, description, positiveText, negativeText;
        private View customView;
        private MaterialDialog.SingleButtonCallback onPositive, onNegative;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 a(Integer headerDrawable) {
            this.header = headerDrawable;
            return this;
        }

        public b_2 b(Boolean dialogAnimation) {
            this.dialogAnimation = dialogAnimation;
            return this;
        }

        public b_2 c(Boolean iconAnimation) {
            this.iconAnimation = iconAnimation;
            return this;
        }

        public b_2 a(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public b_2 d(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public b_2 a(int descriptionRes) {
            this.description = context.getText(descriptionRes);
            return this;
        }

        public b_2 a(View customView) {
            this.customView = customView;
            return this;
        }

        public b_2 c(int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public b_2 b(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public b_2 b(MaterialDialog.SingleButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public b_2 a(MaterialDialog.SingleButtonCallback onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public c_2 b() {
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (24 * dp);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (header != null) {
                ImageView image = new ImageView(context);
                image.setImageResource(header);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                if (iconAnimation) {
                    image.setAlpha(0f);
                    image.animate().alpha(1f).setDuration(500);
                }
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(pad, pad, pad, 0);
            content.addView(titleView);
            TextView descriptionView = new TextView(context);
            descriptionView.setText(description);
            descriptionView.setTextSize(16);
            descriptionView.setPadding(pad, pad / 2, pad, pad / 2);
            content.addView(descriptionView);
            if (customView != null) content.addView(customView);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).customView(content, true).cancelable(cancelable).onPositive(onPositive).onNegative(onNegative);
            if (positiveText != null) builder.positiveText(positiveText);
            if (negativeText != null) builder.negativeText(negativeText);
            c_2 dialog = new c_2(builder);
            if (!dialogAnimation) dialog.getWindow().setWindowAnimations(0);
            dialog.show();
            return dialog;
        }
    }
}
