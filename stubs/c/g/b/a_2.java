// Stand-in for Iconics' IconicsDrawable: draws an icon's glyph (its initial, no icon font) in a colour.
package c.g.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.IIcon;

public class a_2 extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IIcon icon;

    public a_2(Context context) {
        size = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public a_2(Context context, IIcon icon) {
        this(context);
        a(icon);
    }

    /** icon */
    public a_2 a(IIcon icon) {
        this.icon = icon;
        invalidateSelf();
        return this;
    }

    /** color */
    public a_2 f(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    /** toBitmap */
    public Bitmap a() {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Rect old = copyBounds();
        setBounds(0, 0, size, size);
        draw(new Canvas(bitmap));
        setBounds(old);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon == null) return;
        String name = icon.name();
        String glyph = name.substring(name.indexOf('_') + 1, name.indexOf('_') + 2).toUpperCase();
        Rect bounds = getBounds();
        paint.setTextSize(bounds.height() * 0.8f);
        canvas.drawText(glyph, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
