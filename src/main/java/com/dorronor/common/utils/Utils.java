/*
 * Static helpers grouped by purpose: lenient number and color parsing that falls back to 0 or
 * white, Glide image loading with site-relative URLs, view snapshots, JPEG compression, navigation
 * to login, chat, web pages, the dialer and a WeChat mini program, time formatting, screen
 * metrics, status bar styling and crash logging. The navigation helpers share activityOf and
 * start, which add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Two pieces of
 * static state live here: lastClickTime for the app-wide double-click guard, and exiting, which
 * keeps one server response from opening the login page twice.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.mall.web.CookieUtils;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.activity.ContactDialogueActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：数字解析、图片加载、登录跳转、日期、屏幕尺寸、Cookie 等
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * 后台的"未登录 / 登录已失效"错误码
     */
    private static final String ERROR_NOT_LOGIN = "101";

    /**
     * 登录页的请求码，与 MainActivity.REQUEST_LOGIN 相同（登录后首页刷新）
     */
    private static final int REQUEST_LOGIN = MainActivity.REQUEST_LOGIN;


    /**
     * One window shared by every caller of isFastDoubleClick: an accepted tap on one button
     * suppresses taps on any other within 800 ms.
     */
    private static final long FAST_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    // ---------------------------------------------------------------- 数字

    public static int parseInt(String value) {
        // Null or empty gives 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Whitespace is trimmed first. A value too large for int also falls into the catch,
            // where the double cast saturates at Integer.MAX_VALUE; non-numeric text ends as 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // "12.0" 之类带小数的取整
            return (int) parseDouble(value);
        }
    }

    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Same fallback as parseInt: "3.9" becomes 3, non-numeric text becomes 0, and
            // out-of-range values saturate at the long limits.
            return (long) parseDouble(value);
        }
    }

    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0.0;
        }
        try {
            double result = Double.parseDouble(value.trim());
            // "NaN" and "Infinity" parse in Java but are mapped to 0.0 so amounts stay finite;
            // "1e3" still parses as 1000.0.
            return Double.isNaN(result) || Double.isInfinite(result) ? 0.0 : result;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * 后台的颜色值，可带或不带 "#"，例如 "ff6600"、"#FF6600"；无效时为白色
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        String value = color.trim();
        // The prefix lets Color.parseColor accept bare hex such as "ff6600"; anything it rejects
        // falls back to white.
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 加载网络图片（地址可以是相对于站点的路径）
     */
    public static void LoadStrPicture(Context context, String url, ImageView imageView) {
        // Every URL loader resolves the string through imageUrl and then shares load; only the
        // RequestOptions differ.
        load(context, imageUrl(url), imageView, new RequestOptions().centerCrop());
    }

    /**
     * 加载图片：网址、本地文件或图片资源 id
     */
    public static void LoadPicture(Context context, Object model, ImageView imageView) {
        // Only strings are resolved as URLs; File objects and resource ids pass to Glide
        // unchanged.
        Object source = model instanceof String ? imageUrl((String) model) : model;
        load(context, source, imageView, new RequestOptions().centerCrop());
    }

    /**
     * 加载网络图片，保持原比例
     */
    public static void LoadUrlImage(Context context, String url, ImageView imageView) {
        load(context, imageUrl(url), imageView, new RequestOptions().fitCenter());
    }

    /**
     * 圆形图片（头像、店铺 logo）
     */
    public static void LoadCircslPicture(Context context, String url, ImageView imageView) {
        load(context, imageUrl(url), imageView, RequestOptions.circleCropTransform());
    }

    /**
     * 圆角图片（4dp）
     */
    public static void LoadRoundPicture(Context context, String url, ImageView imageView) {
        // Uses the view's context for the dp conversion when none is given; with no context at
        // all, the radius is 8 pixels.
        Context ctx = context != null ? context : imageView == null ? null : imageView.getContext();
        int radius = ctx == null ? 8 : dip2px(ctx, 4);
        // RoundedCorners always gets at least 1 pixel.
        load(context, imageUrl(url), imageView,
                new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))));
    }

    /**
     * Shared path for the loaders. With no view there is nothing to do. A destroyed host Activity
     * is skipped, because Glide.with rejects destroyed activities. A null source clears the view
     * rather than leaving its previous image.
     */
    private static void load(Context context, Object source, ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        Context ctx = context != null ? context : imageView.getContext();
        Activity activity = activityOf(ctx);
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        if (source == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(ctx).load(source).apply(options).into(imageView);
    }

    /**
     * 相对路径补全为站点地址，"null"、空串视为没有图片
     */
    private static String imageUrl(String url) {
        // Empty input and the literal "null" both become null, which load turns into a cleared
        // view.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return null;
        }
        // Full URLs, content and file URIs, existing local files, and any input while ROUTE_URL is
        // empty are returned unchanged.
        if (url.contains("://") || url.startsWith("content:") || url.startsWith("file:")
                || new File(url).isFile() || TextUtils.isEmpty(Api.ROUTE_URL)) {
            return url;
        }
        // One leading slash is dropped before joining, so "/upload/a.jpg" becomes ROUTE_URL
        // followed by "upload/a.jpg".
        return Api.ROUTE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * 把界面画成图片（分享卡片）；还没布局过的 view 先按内容测量
     */
    public static Bitmap getBitmapFromView(View view) {
        // A view that has not been laid out has zero size. It is measured at its fixed layout
        // width, or at most the screen width, with unbounded height, then laid out at the origin.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                    ? View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(getScreenW(view.getContext()), View.MeasureSpec.AT_MOST);
            view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Size is clamped to at least 1×1 because createBitmap rejects zero dimensions; the white
        // fill sits under the view, so transparent areas come out white.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 压缩图片到不超过 maxSizeMb 兆（上传用），结果写在缓存目录；不需要压缩或失败时返回原文件
     */
    public static File compressPhoto(File file, int maxSizeMb) {
        // A maxSizeMb below 1 counts as 1, and 2 gives a limit of 2 × 1024 × 1024 = 2097152 bytes,
        // computed in long. Null, non-file and already-small inputs come back untouched.
        long limit = Math.max(maxSizeMb, 1) * 1024L * 1024L;
        if (file == null || !file.isFile() || file.length() <= limit) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode reads only the dimensions, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // 长边不超过 1920 像素
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1920) {
            // The sample size stays a power of two. A 4000-pixel long side gives 4000 / 2 = 2000 >
            // 1920, so inSampleSize becomes 4 and the decode is about 1000 pixels.
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // A file that cannot be decoded as an image is returned as is.
        if (bitmap == null) {
            return file;
        }
        // The output name is derived from the input name, so compressing the same file again
        // overwrites the earlier result.
        File out = new File(MyApplication.getContext().getCacheDir(), "compress_" + file.getName() + ".jpg");
        try {
            int quality = 90;
            // Re-encodes at quality 90, 80 and so on down to 20, stopping as soon as the file
            // fits. The last written attempt is returned even if it is still over the limit.
            do {
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }
                quality -= 10;
            } while (out.length() > limit && quality > 10);
            return out;
        } catch (IOException e) {
            Log.e(TAG, "compressPhoto", e);
            return file;
        } finally {
            // The decoded bitmap is recycled on every path after decoding, including the
            // IOException fallback.
            bitmap.recycle();
        }
    }

    // ---------------------------------------------------------------- 登录与页面跳转

    /**
     * 登录页
     */
    public static Intent getLoginIntent(Context context) {
        // A null context falls back to the application context.
        Intent intent = new Intent(context != null ? context : MyApplication.getContext(), Login2Activity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (activityOf(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 打开登录页；从页面打开时登录结果回到该页面（首页据此刷新）
     */
    public static void goLogin(Context context) {
        Context ctx = context != null ? context : MyApplication.getContext();
        Activity activity = activityOf(ctx);
        // From an Activity, login is started for result with REQUEST_LOGIN so that Activity
        // receives the outcome; otherwise it is a plain start.
        if (activity != null) {
            activity.startActivityForResult(getLoginIntent(activity), REQUEST_LOGIN);
        } else {
            ctx.startActivity(getLoginIntent(ctx));
        }
    }

    /** 本轮主线程消息已转去登录页（HttpUtils 和请求的回调对同一个应答都会调用 exit） */
    private static boolean exiting;

    /**
     * 后台返回错误码时调用：登录失效则清除登录信息并打开登录页，同一个应答只打开一次
     */
    public static void exit(Context context, String error) {
        // Only error code "101" acts; any other code, or a repeat while exiting is set, returns at
        // once.
        if (!ERROR_NOT_LOGIN.equals(error) || exiting) {
            return;
        }
        exiting = true;
        // The flag is cleared by a message posted to the main looper, so it stays true until the
        // current main-thread message finishes; a second exit call in that span is ignored.
        new Handler(Looper.getMainLooper()).post(() -> exiting = false);
        // Login data is cleared before the login page opens.
        Auth.signOut();
        Context ctx = context != null ? context : MyApplication.getContext();
        if (ctx != null) {
            // Unlike goLogin, this is a plain start, not startActivityForResult.
            ctx.startActivity(getLoginIntent(ctx));
        }
    }

    /**
     * 和商家、骑手的对话页
     */
    public static void goChatPage(Context context, String orderId) {
        Intent intent = new Intent(context != null ? context : MyApplication.getContext(), ContactDialogueActivity.class)
                .putExtra(ContactDialogueActivity.PARAMS_ORDERID, orderId);
        // start supplies the context fallback and the NEW_TASK flag when needed.
        start(context, intent);
    }

    /**
     * 打开首页、订单里配置的链接（网页；相对路径按站点补全）
     *
     * @param extras 附加给页面的参数，可为 null
     */
    public static void dealWithHomeLink(Context context, String link, Bundle extras) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Only http and https links count as absolute; anything else is joined to ROUTE_URL after
        // dropping one leading slash, so "/h5/x" becomes ROUTE_URL followed by "h5/x".
        String url = link.startsWith("http://") || link.startsWith("https://")
                ? link : Api.ROUTE_URL + (link.startsWith("/") ? link.substring(1) : link);
        Intent intent = WebActivity.buildIntentWithoutFlag(context != null ? context : MyApplication.getContext(), url);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    /**
     * 直播在微信小程序里播放：打开小程序的页面 link；没有安装微信时提示
     */
    public static void goWechatLittleProgram(String link) {
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), MyApplication.WX_APP_ID);
        // When WeChat is missing, no request is sent and the user only sees a toast.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.path = link;
        // The release type of the mini program is always opened.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 拨号（打开拨号盘，号码已填好）
     */
    public static void dialPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        start(context, intent);
    }

    /**
     * 平台客服电话：先确认再拨号
     */
    public static void platformPhone(Context context, String phone) {
        // Unlike dialPhone, a null context does nothing here, since the confirmation dialog needs
        // one.
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        CommonUtilsKt.getCallPhoneDialog(context, phone).show();
    }

    /**
     * Shared launcher: a null context falls back to the application context, NEW_TASK is added
     * outside an Activity, and a missing handler is logged instead of thrown.
     */
    private static void start(Context context, Intent intent) {
        Context ctx = context != null ? context : MyApplication.getContext();
        if (activityOf(ctx) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "start " + intent, e);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; the application context or a plain
     * Context yields null.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 800 毫秒内的重复点击
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no tap yet. A rejected tap does not update lastClickTime, so
        // with taps at 0, 500 and 900 ms, the 500 ms tap is rejected and the 900 ms tap accepted.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---------------------------------------------------------------- 日期

    /**
     * @param seconds 后台的时间戳（秒）
     * @param format  格式，null 时为 yyyy-MM-dd HH:mm
     */
    public static String convertDate(long seconds, String format) {
        // Seconds are multiplied by 1000 in long arithmetic; an empty format string also uses the
        // default pattern.
        return formatTime(new Date(seconds * 1000L), TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm" : format);
    }

    /**
     * @param seconds 后台的时间戳（秒）的字符串
     */
    public static String convertDate(String seconds, String format) {
        // Unparseable text becomes 0 through parseLong, so the epoch instant is formatted rather
        // than an error raised.
        return convertDate(parseLong(seconds), format);
    }

    public static String formatTime(Date date, String format) {
        // A fresh SimpleDateFormat is built per call because instances are not safe to share
        // across threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    // ---------------------------------------------------------------- 屏幕

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 4 dp at density 2.625 is 10.5,
        // which becomes 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenW(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenH(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        // Without a context, the system display metrics are used.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // Looks up the framework's status_bar_height dimen by name and returns 0 if it is absent.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 白色状态栏、深色文字
     */
    public static void setStatusBarTextColor(Window window) {
        if (window == null) {
            return;
        }
        // setStatusBarColor takes effect only with the system-bar drawing flag set and the
        // translucent-status flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.WHITE);
            View decor = window.getDecorView();
            // The light-status-bar flag is ORed in so the other visibility flags are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // 6.0 以下不能改状态栏文字颜色，用灰色底保证看得清
            window.setStatusBarColor(Color.GRAY);
        }
    }

    /**
     * 列表的分割线
     *
     * @param height 线的高度（尺寸资源）
     * @param color  线的颜色（颜色资源）
     */
    public static RecyclerView.ItemDecoration setDivider(Context context, @DimenRes int height, @ColorRes int color) {
        GradientDrawable line = new GradientDrawable();
        line.setShape(GradientDrawable.RECTANGLE);
        line.setColor(ContextCompat.getColor(context, color));
        // Width 0 with the dimen as height, at least 1 pixel, because DividerItemDecoration uses
        // the drawable's intrinsic height as the line thickness.
        line.setSize(0, Math.max(context.getResources().getDimensionPixelSize(height), 1));
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(line);
        return decoration;
    }

    // ---------------------------------------------------------------- 其他

    /**
     * 网页的 Cookie：写入登录凭证、城市和位置（同 mall.web.CookieUtils）
     */
    public static void synCookies(Context context, String url, String cookies) {
        // Delegates to CookieUtils.synchronizedCookie for the given url.
        CookieUtils.synchronizedCookie(url, cookies);
    }

    /**
     * 把异常写到应用目录的 crash 文件夹，便于排查
     */
    public static void saveCrashInfo2File(Throwable e) {
        if (e == null) {
            return;
        }
        // The trace is logged before any file work, so it reaches logcat even when the file cannot
        // be written.
        Log.e(TAG, "saveCrashInfo2File", e);
        Context context = MyApplication.getContext();
        if (context == null) {
            return;
        }
        Writer writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        // The file name has one-second resolution and the stream appends, so two crashes in the
        // same second land in one file.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File dir = new File(context.getFilesDir(), "crash");
        // Returns quietly when the crash folder cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"), true)) {
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException io) {
            Log.e(TAG, "saveCrashInfo2File", io);
        }
    }
}
