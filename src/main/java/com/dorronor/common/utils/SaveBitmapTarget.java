/*
 * Glide target that writes the delivered bitmap into MediaStore images as a full-quality JPEG,
 * then shows a toast with the result. A failed load also shows the failure toast. Only the
 * application context is held, so a pending load does not keep a page reachable.
 */
package com.dorronor.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.OutputStream;

/**
 * Glide 加载完成后把图片保存到系统相册，并提示结果（网页里长按保存图片）
 */
public class SaveBitmapTarget extends CustomTarget<Bitmap> {

    private final Context context;

    public SaveBitmapTarget(Context context) {
        // Toast and ContentResolver need only the application context, which outlives the page
        // that started the load.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Glide delivers this on the main thread, so the JPEG compression and the write also run
        // there.
        boolean saved = save(resource);
        Toast.makeText(context, saved ? "图片已保存到相册" : "保存图片失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    private boolean save(Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is used only on Android 10 and later, where it places the image under
            // Pictures; older versions let MediaStore choose the location.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // insert returns null when the provider refuses the row, and nothing is written
                // then.
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100; compress returns false when encoding fails, and a null stream also
                // counts as failure.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            // When writing throws, the inserted row is deleted so the gallery does not list an
            // empty image.
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
            return false;
        }
    }
}
