/*
 * Stand-in for Umeng share (com.umeng.socialize), which no registry serves here and which needs the WeChat
 * and QQ clients: a plain replacement written from the app's callers, with only the members they use.
 * Without those clients nothing can be shared: share() reports to the listener, on the main thread,
 * onStart then onError (the platform's client is not installed).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** What to share: a UMWeb, UMImage or UMMin. */
    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // With no listener this stub does nothing, unlike Umeng, which still opens the share when
        // no callback is set.
        if (listener == null) {
            return;
        }
        final Throwable failure = target == null
                ? new IllegalStateException("没有选择分享平台")
                : media == null
                ? new IllegalStateException("没有分享内容")
                : new IllegalStateException("没有安装" + target + "客户端");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null && activity.isFinishing()) {
                return;
            }
            listener.onStart(target);
            listener.onError(target, failure);
        });
    }
}
