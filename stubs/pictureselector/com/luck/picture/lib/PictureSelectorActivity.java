/*
 * Stand-in for PictureSelector's gallery activity (com.luck.picture.lib), which no registry serves here
 * with its camera dependencies: a replacement written from the app's callers. A grid of the device's
 * images (MediaStore), newest first; the user ticks up to the maximum and taps 完成. With compression on,
 * images larger than the minimum size are scaled down (long side about 1280 px, turned upright) and saved
 * as JPEG in the app's external cache folder "luban_disk_cache" (its internal cache when there is none);
 * the activity returns RESULT_OK with a LocalMedia per image. It asks for the permission to read images
 * when the app lacks it.
 */
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    /** Result: ArrayList<LocalMedia> of the picked images. */
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MIN_COMPRESS_SIZE = "minimum_compress_size";

    private static final int REQUEST_READ_IMAGES = 120;
    /** Compressed images keep their long side at least this long. */
    private static final int COMPRESS_LONG_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 60;

    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxSelectNum;
    private boolean compress;
    private int minimumCompressSize;
    private boolean working;
    private TextView commit;
    private TextView empty;
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxSelectNum = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9));
        compress = intent.getBooleanExtra(EXTRA_COMPRESS, false);
        minimumCompressSize = intent.getIntExtra(EXTRA_MIN_COMPRESS_SIZE, 100);
        setContentView(buildContent());
        updateCommit();
        if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readPermission()}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_IMAGES) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            empty.setText("没有读取相册的权限");
            empty.setVisibility(View.VISIBLE);
        }
    }

    private static String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xff393a3e);
        int pad = dp(12);
        TextView back = barText("取消");
        back.setOnClickListener(v -> finish());
        TextView title = barText("相机胶卷");
        title.setGravity(Gravity.CENTER);
        commit = barText("完成");
        commit.setOnClickListener(v -> commitSelection());
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(commit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.setPadding(pad, 0, pad, 0);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClicked(images.get(position)));
        body.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        empty = new TextView(this);
        empty.setText("暂无图片");
        empty.setTextColor(Color.LTGRAY);
        empty.setVisibility(View.GONE);
        body.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    private void onImageClicked(String path) {
        if (working) {
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxSelectNum) {
            Toast.makeText(this, "你最多可以选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        updateCommit();
        adapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        boolean any = !selected.isEmpty();
        commit.setEnabled(any && !working);
        commit.setAlpha(any ? 1f : 0.5f);
        commit.setText(working ? "处理中..." : any ? "完成(" + selected.size() + "/" + maxSelectNum + ")" : "完成");
    }

    /** Compresses the picked images off the main thread if asked to, then returns them. */
    private void commitSelection() {
        if (selected.isEmpty() || working) {
            return;
        }
        working = true;
        updateCommit();
        final List<String> paths = new ArrayList<>(selected);
        final Context context = getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ArrayList<LocalMedia> result = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                result.add(new LocalMedia(path, compress ? compressImage(context, path, minimumCompressSize, i) : path));
            }
            main.post(() -> {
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

    /** Reads the image list off the main thread, newest first. */
    private void loadImages() {
        final Context context = getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<String> found = queryImages(context);
            main.post(() -> {
                if (isFinishing()) {
                    return;
                }
                images.clear();
                images.addAll(found);
                empty.setText("暂无图片");
                empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            });
        }, "PictureSelector").start();
    }

    @SuppressWarnings("deprecation") // DATA: the library hands out file paths
    private static List<String> queryImages(Context context) {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.SIZE + " > 0 and " + MediaStore.Images.Media.MIME_TYPE + " like 'image/%'";
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, null, MediaStore.Images.Media.DATE_ADDED + " desc")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider, or no access: an empty list
        }
        return paths;
    }

    private int dp(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareCell cell = convertView instanceof SquareCell ? (SquareCell) convertView : new SquareCell(parent.getContext());
            String path = images.get(position);
            Glide.with(PictureSelectorActivity.this).load(new File(path)).centerCrop().into(cell.image);
            int index = selected.indexOf(path);
            cell.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            cell.check.setBackgroundColor(index >= 0 ? 0xfffa632d : 0x66000000);
            cell.image.setAlpha(index >= 0 ? 0.7f : 1f);
            return cell;
        }
    }

    /** A square grid cell: the thumbnail and, in its corner, the tick with the pick order. */
    private class SquareCell extends FrameLayout {
        final ImageView image;
        final TextView check;

        SquareCell(Context context) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            check = new TextView(context);
            check.setTextColor(Color.WHITE);
            check.setGravity(Gravity.CENTER);
            check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams lp = new LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
            lp.setMargins(0, dp(6), dp(6), 0);
            addView(check, lp);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
