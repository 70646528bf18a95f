/*
 * Stand-in for PictureSelector's gallery activity (com.luck.picture.lib), which no registry serves here
 * with its camera dependencies: a replacement written from the app's callers. It is the stand-in of
 * MultiImageSelectorActivity (the grid of the device's images, the permission request, the bar; the most
 * images in its extra "max_select_count") with its own answer: with compression on, images larger than
 * the minimum size are scaled down (long side about 1280 px, turned upright) and saved as JPEG in the
 * app's external cache folder "luban_disk_cache" (its internal cache when there is none); the activity
 * returns RESULT_OK with a LocalMedia per image.
 */
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PictureSelectorActivity extends MultiImageSelectorActivity {

    /** Result: ArrayList<LocalMedia> of the picked images. */
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MIN_COMPRESS_SIZE = "minimum_compress_size";

    /** Compressed images keep their long side at least this long. */
    private static final int COMPRESS_LONG_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 60;

    /** Compresses the picked images off the main thread if asked to, then returns them. */
    @Override
    protected void returnSelection(ArrayList<String> paths) {
        if (paths.isEmpty() || working) {
            return;
        }
        working = true;
        updateCommit();
        final List<String> picked = new ArrayList<>(paths);
        final boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        final int minimumCompressSize = getIntent().getIntExtra(EXTRA_MIN_COMPRESS_SIZE, 100);
        final Context context = getApplicationContext();
        new Thread(() -> {
            final ArrayList<LocalMedia> result = new ArrayList<>();
            for (int i = 0; i < picked.size(); i++) {
                String path = picked.get(i);
                result.add(new LocalMedia(path, compress ? compressImage(context, path, minimumCompressSize, i) : path));
            }
            runOnUiThread(() -> {
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, result);
                setResult(RESULT_OK, data);
                finish();
            });
        }, "PictureSelector").start();
    }

    /**
     * A smaller JPEG copy of the image, or the image's own path when it is not over minimumKb, cannot be
     * decoded or the copy would not be smaller.
     */
    static String compressImage(Context context, String path, int minimumKb, int index) {
        File source = new File(path);
        if (source.length() <= minimumKb * 1024L) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= COMPRESS_LONG_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int degrees = rotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (upright != bitmap) {
                bitmap.recycle();
                bitmap = upright;
            }
        }
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "luban_disk_cache");
        File target = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        boolean written = false;
        if (dir.isDirectory() || dir.mkdirs()) {
            try (OutputStream out = new FileOutputStream(target)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            } catch (IOException e) {
                written = false;
            }
        }
        bitmap.recycle();
        if (!written || target.length() == 0 || (degrees == 0 && target.length() >= source.length())) {
            target.delete();
            return path;
        }
        return target.getAbsolutePath();
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
