/*
 * Chains a second Umeng call after an auth step. When the step it listens to completes, it asks
 * UMShareAPI for the WeChat platform info and hands that result to the supplied listener. Cancel,
 * error and start do nothing, so the supplied listener is never called if this first step fails or
 * is cancelled.
 */
package com.dorronor.common.viewmodel

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginViewModelWeChatDeleteOauthListener(private val activity: Activity,private val listener: UMAuthListener) :
    UMAuthListener {
    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN,listener)
    }
    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

    }

    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?){

    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }

}
