/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package on a
 * background thread and hands the file to a listener. getAppver posts the local version name.
 * parseUpdate keeps a reply only when it reports success, has a download url and isNewer finds its
 * version higher. The dialog is non-cancellable when the force flag is "1". download streams the
 * file with progress posted to the main thread, then there either calls the listener or shows a
 * failure toast. The caller runs installApk separately with the file.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级：向后台查询最新版本，比本机版本新则提示更新，确认后下载安装包，下载完成回调 {@link onUpdateListener}，
 * 由调用方检查"安装未知应用"权限后调用 {@link #installApk(Context, File)} 安装。
 * <p>
 * 接口 {@value #API_APP_VERSION}，请求 {"platform":"android","version":本机版本名}，返回
 * {"error":"0","data":{"version":"1.2.0","download_url":"…apk","intro":"更新说明","is_force":"0"}}。
 */
public class DownUtils {

    static final String API_APP_VERSION = "client/app/appver";
    private static final String FILE_PROVIDER_AUTHORITY = "com.wohou.waimai.fileprovider";
    private static final String APK_NAME = "update.apk";

    public interface onUpdateListener {
        /**
         * 新版本安装包已下载到 file
         */
        void onUpdate(File file);
    }

    /**
     * 检查更新
     *
     * @param showLatestTip 没有新版本（或检查失败）时是否提示，手动检查时为 true
     */
    public static void getAppver(final Context context, final boolean showLatestTip, final onUpdateListener listener) {
        // An unreadable package gives an empty local version, which splits into one segment read
        // as 0, so any remote version with a nonzero segment counts as newer.
        final String localVersion = getVersionName(context);
        JSONObject params = new JSONObject();
        try {
            params.put("platform", "android");
            params.put("version", localVersion);
        } catch (Exception ignored) {
        }
        HttpUtils.postUrl(context, API_APP_VERSION, params.toString(), showLatestTip, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String url, String result) {
                UpdateInfo info = parseUpdate(result, localVersion);
                if (info != null) {
                    showUpdateDialog(context, info, listener);
                } else if (showLatestTip) {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
                if (showLatestTip) {
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 安装下载好的安装包
     */
    public static void installApk(Context context, File file) {
        // Returns quietly on a null context, a null file or a file that no longer exists, so the
        // caller sees no error.
        if (context == null || file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7 on, a file uri cannot be shared with another app, so a FileProvider
        // content uri with read permission is used; older versions pass the file uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 从接口返回中取出新版本信息；没有比 localVersion 更新的版本（或返回出错）时为 null
     */
    static UpdateInfo parseUpdate(String json, String localVersion) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(json);
            // error is compared as text, and optString turns the number 0 into "0", so both the
            // string and the numeric form pass.
            if (!"0".equals(result.optString("error"))) {
                return null;
            }
            JSONObject data = result.optJSONObject("data");
            if (data == null) {
                return null;
            }
            String version = data.optString("version");
            String downloadUrl = data.optString("download_url");
            // An empty version fails isNewer, so a reply without a version never prompts, even
            // when it has a url.
            if (TextUtils.isEmpty(downloadUrl) || !isNewer(version, localVersion)) {
                return null;
            }
            // Only the exact text "1" forces the update; a missing value, "0" or anything else
            // lets the user postpone.
            return new UpdateInfo(version, downloadUrl, data.optString("intro"), "1".equals(data.optString("is_force")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按段比较版本名（"1.10.0" 比 "1.9.3" 新），缺少的段视为 0，非数字部分忽略
     */
    static boolean isNewer(String remoteVersion, String localVersion) {
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        // Example: "1.10.0" against "1.9.3" compares 1 with 1, then 10 with 9, and returns true at
        // the second segment; "1.2" against "1.2.0" pads the shorter one with 0, ends equal and
        // returns false.
        String[] remote = remoteVersion.trim().split("\\.");
        String[] local = localVersion == null ? new String[0] : localVersion.trim().split("\\.");
        int length = Math.max(remote.length, local.length);
        for (int i = 0; i < length; i++) {
            long r = i < remote.length ? versionPart(remote[i]) : 0;
            long l = i < local.length ? versionPart(local[i]) : 0;
            if (r != l) {
                return r > l;
            }
        }
        return false;
    }

    private static long versionPart(String part) {
        // Strips every non-digit, so "3-beta2" reads as 32, not 3; digits too long for a long also
        // read as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static void showUpdateDialog(final Context context, final UpdateInfo info, final onUpdateListener listener) {
        // Skips the dialog when the activity is already finishing, so no window is shown for it;
        // contexts that are not activities are not checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.version)
                .setMessage(TextUtils.isEmpty(info.intro) ? "是否立即更新？" : info.intro)
                .setCancelable(!info.force)
                .setPositiveButton("立即更新", (dialog, which) -> download(context, info.downloadUrl, listener));
        // Forced updates get no negative button and cannot be cancelled, so the dialog only closes
        // through the update button.
        if (!info.force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private static void download(final Context context, final String url, final onUpdateListener listener) {
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 20 dp converted to pixels; for example, 60 px at density 3.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        final AlertDialog progressDialog = new AlertDialog.Builder(context)
                .setTitle("正在下载新版本")
                .setView(progressBar)
                .setCancelable(false)
                .show();
        final Handler handler = new Handler(Looper.getMainLooper());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to the internal cache directory when external storage is unavailable; the
        // fixed file name means each download overwrites the previous package.
        final File apk = new File(dir != null ? dir : context.getCacheDir(), APK_NAME);
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // getContentLength gives -1 when the server sends no length; progress updates are
                // then skipped and the bar stays at 0.
                long total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // For example, 3 MB done of 12 MB gives 25; done is a long, so done *
                            // 100 does not overflow for any real file size.
                            final int percent = (int) (done * 100 / total);
                            handler.post(() -> progressBar.setProgress(percent));
                        }
                    }
                }
                ok = true;
            } catch (Exception e) {
                // Deletes the partial file on any failure, so a truncated package is never handed
                // to the listener.
                apk.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final boolean success = ok;
            // Runs on the main thread so the dialog can be dismissed and the listener can touch
            // views.
            handler.post(() -> {
                progressDialog.dismiss();
                if (success) {
                    if (listener != null) {
                        listener.onUpdate(apk);
                    }
                } else {
                    Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    static final class UpdateInfo {
        final String version;
        final String downloadUrl;
        final String intro;
        final boolean force;

        UpdateInfo(String version, String downloadUrl, String intro, boolean force) {
            this.version = version;
            this.downloadUrl = downloadUrl;
            this.intro = intro;
            this.force = force;
        }
    }
}
