/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves here and which
 * needs the WeChat and QQ clients: a plain replacement written from the app's callers, with only the
 * members they use. Without those clients no user can authorize: getPlatformInfo reports onError (the
 * platform's client is not installed), unless a test set the next profile with answerNextPlatformInfo;
 * then it reports onComplete with that profile and the platform counts as authorized until deleteOauth.
 * Listeners hear onStart and the answer on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, Map<String, String>> nextProfiles = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: the profile the next getPlatformInfo for this platform answers (e.g. openid, unionid, name). */
    public static void answerNextPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        synchronized (INSTANCE) {
            INSTANCE.nextProfiles.put(platform, new HashMap<>(profile));
        }
    }

    /** Whether the user authorized the app on this platform (and it was not deleted since). */
    public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /** Forgets the authorization on this platform. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (this) {
            authorized.remove(platform);
        }
        post(listener, () -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        });
    }

    /** Asks the platform for the user's profile, authorizing first. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile;
        synchronized (this) {
            // Each answer serves one call only: a second getPlatformInfo for the platform gets
            // onError again.
            profile = nextProfiles.remove(platform);
            if (profile != null) {
                authorized.add(platform);
            }
        }
        post(listener, () -> {
            listener.onStart(platform);
            if (profile != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("没有安装" + platform + "客户端"));
            }
        });
    }

    /** Hands an activity result to the platform's client: there is none, so nothing to do. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void post(UMAuthListener listener, Runnable report) {
        if (listener != null) {
            main.post(report);
        }
    }
}
