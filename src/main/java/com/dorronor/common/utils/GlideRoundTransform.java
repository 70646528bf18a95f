/*
 * Fits a loaded bitmap to the requested size by center cropping, then rounds its corners with a
 * radius fixed in pixels when the object is built. Glide calls transform for each load. equals,
 * hashCode and updateDiskCacheKey all depend only on radiusPx, so two instances with the same
 * pixel radius share memory and disk cache entries.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 图片变换：先居中裁剪填满，再切出 radius dp 的圆角
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Fed into the hash and the disk cache key so this transform's entries are kept apart from
     * those of other transformations.
     */
    private static final String ID = "com.dorronor.common.utils.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final int radiusPx;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to pixels using the screen density and rounds the result; for example,
        // density 3.0 and 8 dp give 24 px.
        this.radiusPx = Math.round(context.getResources().getDisplayMetrics().density * radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop runs first so the corners are cut on the final-size bitmap; rounding first
        // would let the crop cut the rounded corners off.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Adds the radius as four big-endian bytes, so different pixel radii give different disk
        // cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
