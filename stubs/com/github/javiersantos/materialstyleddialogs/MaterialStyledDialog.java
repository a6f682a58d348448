// Stand-in for MaterialStyledDialogs' MaterialStyledDialog (a material dialog under a header image) and its Builder:
// the library (com.github.javiersantos:MaterialStyledDialogs) is not on Maven Central.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog extends MaterialDialog {

    MaterialStyledDialog(MaterialDialog.Builder builder) {
        super(builder);
    }

    public static class Builder {
        private final Context context;
        private Integer header;
        private boolean dialogAnimation = true, iconAnimation = true, cancelable = true;
        private CharSequence title, description, positiveText, negativeText;
        private View customView;
        private MaterialDialog.SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaderDrawable(Integer headerDrawable) {
            this.header = headerDrawable;
            return this;
        }

        public Builder withDialogAnimation(Boolean dialogAnimation) {
            this.dialogAnimation = dialogAnimation;
            return this;
        }

        public Builder withIconAnimation(Boolean iconAnimation) {
            this.iconAnimation = iconAnimation;
            return this;
        }

        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            this.description = context.getText(descriptionRes);
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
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

        public Builder onPositive(MaterialDialog.SingleButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public MaterialStyledDialog show() {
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
            MaterialStyledDialog dialog = new MaterialStyledDialog(builder);
            if (!dialogAnimation) dialog.getWindow().setWindowAnimations(0);
            dialog.show();
            return dialog;
        }
    }
}
