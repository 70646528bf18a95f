/*
 * Stand-in for Umeng share (com.umeng.socialize), which no registry serves here: a plain replacement
 * written from the app's callers, with only the members they use. Keeps the app keys of the platforms.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        String[] key = {appId, appSecret};
        KEYS.put(SHARE_MEDIA.WEIXIN, key);
        KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, key);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        String[] key = {appId, appKey};
        KEYS.put(SHARE_MEDIA.QQ, key);
        KEYS.put(SHARE_MEDIA.QZONE, key);
    }
}
