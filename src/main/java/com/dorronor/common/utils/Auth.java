/*
 * Tracks login state through a token and a user object kept in Hawk storage, plus the in-memory
 * Api.TOKEN. Signing out clears all three and reports false if a stored entry exists but cannot be
 * deleted.
 */
package com.dorronor.common.utils;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

public class Auth {
    // 判断是否登陆
    public static synchronized boolean hasLogin() {
        // Any one of the three sources alone counts as logged in.
        return  !TextUtils.isEmpty(Hawk.get(Constant.USER_TOKEN, "")) || Hawk.get(Constant.USER) != null ||
                !TextUtils.isEmpty(Api.TOKEN);
    }

    private static synchronized boolean removeToken() {
        Api.TOKEN = "";
        boolean success = true;
        if (Hawk.get(Constant.USER_TOKEN) != null && !Hawk.delete(Constant.USER_TOKEN)) {
            success = false;
        }
        if (Hawk.get(Constant.USER) != null && !Hawk.delete(Constant.USER)) {
            success = false;
        }
        return success;
    }

    public static boolean signOut() {
        return removeToken();
    }
}
