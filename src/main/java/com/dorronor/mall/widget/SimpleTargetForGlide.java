/*
 * Receives the Bitmap result of a Glide request as a SimpleTarget, and Glide calls onResourceReady
 * with the decoded bitmap when loading finishes.
 */
package com.dorronor.mall.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SimpleTargetForGlide extends SimpleTarget<Bitmap> {
    private ImageView mImageView;

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
    }
}
