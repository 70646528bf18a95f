/*
 * Stand-in for Umeng share (com.umeng.socialize), which no registry serves here: a plain replacement
 * written from the app's callers. Hears how an authorization (or a profile request) went; action is
 * 1 for deleting an authorization and 2 for getting the user's profile.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
