/*
 * Prepares a camera capture. createImageFile picks a timestamped JPEG path in the app's pictures
 * folder and stores it in currentPhotoPath, then dispatchTakePictureIntent points
 * ACTION_IMAGE_CAPTURE at that file. The caller launches the intent and afterwards reads
 * getCurrentPhotoPath. Each dispatch overwrites the path, so only the latest capture is tracked.
 * If the file cannot be prepared, the intent comes back without EXTRA_OUTPUT and the path is null.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：生成保存照片的文件与调用相机的 Intent，拍完后从 {@link #getCurrentPhotoPath()} 取照片路径
 */
public class ImageCaptureManager {

    private static final String FILE_PROVIDER_AUTHORITY = "com.wohou.waimai.fileprovider";

    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    /**
     * Falls back to internal storage when the external files dir is unavailable. Only the path is
     * chosen and stored; the file itself is not created here.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        File image = new File(dir, "JPEG_" + timeStamp + ".jpg");
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * @return 调用相机拍照的 Intent，照片写到新建的文件中
     */
    public Intent dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createImageFile();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } catch (IOException e) {
            currentPhotoPath = null;
        }
        return intent;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
