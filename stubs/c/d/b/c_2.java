// Stand-in for TapTargetView's TapTargetView (a hint drawn over the activity around a target view) and its Listener (m).
package c.d.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class c_2 extends FrameLayout {

    public static class m {
        // Pressing the target: by default the hint goes away.
        public void c(c_2 view) {
            view.dismiss(true);
        }
    }

    private final b_2 target;
    private final m listener;
    private final LinearLayout texts;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetBounds = new Rect();
    private final int margin;
    private boolean dismissed;

    c_2(Context context, b_2 target, m listener) {
        super(context);
        this.target = target;
        this.listener = listener;
        margin = (int) (24 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        setClickable(true);
        int textColor = target.textColor != 0 ? ContextCompat.getColor(context, target.textColor) : Color.WHITE;
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(margin + margin / 2, 0, margin + margin / 2, 0);
        texts.addView(text(target.title, target.titleTextSize, textColor, Typeface.DEFAULT_BOLD));
        texts.addView(text(target.description, target.descriptionTextSize, textColor, Typeface.DEFAULT));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (target.drawShadow) setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private TextView text(String value, int sizeSp, int color, Typeface typeface) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setTypeface(typeface);
        if (target.drawShadow) view.setShadowLayer(4, 0, 2, 0x80000000);
        return view;
    }

    public static c_2 a(Activity activity, b_2 target, m listener) {
        c_2 view = new c_2(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void dismiss(boolean tappedTarget) {
        dismissed = true;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    private void findTarget() {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.view.getLocationInWindow(at);
        targetBounds.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.view.getWidth(), at[1] - own[1] + target.view.getHeight());
    }

    private int targetRadius() {
        return Math.max(targetBounds.width(), targetBounds.height()) / 2 + margin / 2;
    }

    // The texts go below a target in the upper half of the screen and above one in the lower half.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findTarget();
        int y = targetBounds.centerY() < getHeight() / 2
                ? targetBounds.centerY() + targetRadius() + margin
                : targetBounds.centerY() - targetRadius() - margin - texts.getMeasuredHeight();
        texts.layout(0, y, texts.getMeasuredWidth(), y + texts.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        findTarget();
        int cx = targetBounds.centerX(), cy = targetBounds.centerY();
        canvas.drawColor(0x66000000);
        Rect all = new Rect(targetBounds);
        all.union(texts.getLeft() + margin, texts.getTop(), texts.getRight() - margin, texts.getBottom());
        paint.setColor(target.outerCircleColor != 0 ? ContextCompat.getColor(getContext(), target.outerCircleColor) : Color.DKGRAY);
        paint.setAlpha(245);
        if (target.drawShadow) paint.setShadowLayer(margin / 2f, 0, margin / 4f, 0x80000000);
        canvas.drawCircle(all.centerX(), all.centerY(), (float) Math.hypot(all.width() / 2.0, all.height() / 2.0) + margin, paint);
        paint.clearShadowLayer();
        paint.setColor(target.targetCircleColor != 0 ? ContextCompat.getColor(getContext(), target.targetCircleColor) : Color.WHITE);
        canvas.drawCircle(cx, cy, targetRadius(), paint);
        // The target itself is drawn again inside its circle, tinted with the outer colour when asked.
        Paint layer = new Paint();
        if (target.tintTarget && target.outerCircleColor != 0) {
            layer.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), target.outerCircleColor), PorterDuff.Mode.SRC_IN));
        }
        canvas.saveLayer(targetBounds.left, targetBounds.top, targetBounds.right, targetBounds.bottom, layer, Canvas.ALL_SAVE_FLAG);
        canvas.translate(targetBounds.left, targetBounds.top);
        target.view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !dismissed) {
            if (Math.hypot(event.getX() - targetBounds.centerX(), event.getY() - targetBounds.centerY()) <= targetRadius()) {
                performClick();
            } else if (target.cancelable) {
                dismiss(false);
            }
        }
        return true;
    }

    // A click on the hint is a click on its target.
    @Override
    public boolean performClick() {
        super.performClick();
        if (!dismissed) listener.c(this);
        return true;
    }
}
