/*
 * Runs RenderScript's intrinsic Gaussian blur over a bitmap and returns the blurred result.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class GaussianBlurScript {
    public static Bitmap blur(Context context, Bitmap bmp, int radius) {
        RenderScript rs = RenderScript.create(context);
        Bitmap bitmap = Bitmap.createBitmap(bmp);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 selects four unsigned 8-bit channels per pixel for the blur's element type.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //设置模糊半径，0-25
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        // Blurs the input allocation into output, which copyTo then writes back into bitmap.
        blurScript.forEach(output);
        output.copyTo(bitmap);
        // Both allocations and the RenderScript context are destroyed before returning, so each
        // call creates and releases its own context.
        input.destroy();
        output.destroy();
        rs.destroy();
        return bitmap;
    }
}
