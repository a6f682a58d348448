/*
 * Picasso transformation that blurs a bitmap with RenderScript's intrinsic blur and returns the
 * blurred copy in place of the source.
 */
package com.zaldaro.dzienszkolnypl.function;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
    RenderScript rs;

    public BlurTransformation(Context context) {
        super();
        rs = RenderScript.create(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public Bitmap transform(Bitmap source) {
        // A mutable ARGB_8888 copy matches the script's U8_4 element and can receive the output
        // written back below.
        Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // 25 is the largest radius that ScriptIntrinsicBlur accepts.
        script.setRadius(25.f);
        script.forEach(output);
        output.copyTo(blurredBitmap);

        // Picasso expects a transformation that returns a new bitmap to recycle its input.
        source.recycle();

        return blurredBitmap;
    }

    @Override
    public String key() {
        // The key is constant, so Picasso's cache treats every instance as the same
        // transformation.
        return "blur";
    }
}
