/*
 * Drives the login and account screens: every method except doWeChatAuth builds a JSON body from
 * its arguments, posts it with HttpUtils.postWithObserver to a client/passport or client/member
 * path, and reports the outcome through the MutableLiveData flags declared at the top of the
 * class. Each request follows the same chain: a map through a converter, subscribeOn the io
 * scheduler, observeOn the Android main thread, compose with DialogTransformer, then an
 * AbsApiSubscriber whose onSuccess and onFailure therefore run on the main thread. Successful
 * logins share one sequence: write the token into Api.TOKEN, persist the Data object and token
 * with Hawk under "user" and "user_token", set loginSuccessFlag, and post a "loginSuccess"
 * MessageEvent on the default EventBus. Failures are shown as short toasts and never touch the
 * flags. Each subscriber is passed to register together with this view model once subscribeWith
 * has started the request.
 */
package com.dorronor.common.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.register
import com.dorronor.mall.viewmodel.BaseViewModel
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.utils.GsonConvertForRx
import com.orhanobut.hawk.Hawk
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The failure and success handlers show toasts through getApplication(), so they work whether or
 * not a method's optional context argument was supplied.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set to true by every successful login path: loginByValidateCode, loginAuth, loginByWeChat
     * with wxtype "wxlogin", bindWeChat and loginByAccount. This class never sets any of these
     * flags to false, so observers only ever receive true from here.
     */
    val loginSuccessFlag = MutableLiveData<Boolean>()
    /**
     * Set only when the WeChat login response carries wxtype "wxbind", a path on which no token or
     * user is stored; bindWeChat takes the same WeChatLoginBean together with a phone number and
     * code.
     */
    val needWeChatBindFlag = MutableLiveData<Boolean>()
    /**
     * Set by retrievePassword on success without reading the response body.
     */
    val modifyPasswordSuccessFlag = MutableLiveData<Boolean>()
    /**
     * Set by forgetPassword on success, just before its success toast.
     */
    val forgetPasswordFlag = MutableLiveData<Boolean>()
    /**
     * Set by changeBindPhone on success, just before its success toast.
     */
    val changeBindPhoneFlag = MutableLiveData<Boolean>()

    /**
     * 通过验证码登录
     */
    fun loginByValidateCode(phoneNum: String, validateCode: String, context: Context? = null) {
        // The body holds only mobile and sms_code; loginByAccount posts to the same
        // client/passport/login path with passwd and register_id instead.
        val json = JSONObject()
        json.put("mobile", phoneNum)
        json.put("sms_code", validateCode)
        // map sits upstream of observeOn, so the conversion runs on the io thread together with
        // the request, while everything below observeOn, including both subscriber callbacks, runs
        // on the main thread, which assigning MutableLiveData.value and showing a Toast require.
        val subscriber = HttpUtils.postWithObserver("client/passport/login", json.toString())
                .map(LoginViewModelLoginByValidateCodeConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // A null response or null data does nothing, and data whose token is null or
                    // empty is dropped silently too, so the caller then gets neither a flag nor a
                    // toast.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        t?.data?.let { data ->
                            if (TextUtils.isEmpty(data.token).not()) {
                                // Api.TOKEN is assigned before the flag is set and the event
                                // posted, so any code reacting to loginSuccessFlag or the
                                // loginSuccess event reads the new token.
                                Api.TOKEN = data.token
                                // Hawk persists the whole Data object and the token under separate
                                // keys, so both survive a process restart; each later login
                                // overwrites both keys.
                                Hawk.put("user", data)
                                Hawk.put("user_token", data.token)
                                loginSuccessFlag.value = true
                                EventBus.getDefault().post(MessageEvent("loginSuccess"))
                            }
                        }
                    }

                    // printStackTrace runs for every failure, and the safe call skips it when t is
                    // null. Only an IllegalStateException has its own message shown; any other
                    // throwable falls back to errorMsg, and when errorMsg is null no toast appears
                    // at all.
                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is IllegalStateException -> {
                                Toast.makeText(
                                        getApplication(), t.message,
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        // register receives the subscriber along with this view model after subscribeWith has
        // already started the request.
        register(subscriber, this)
    }

    /**
     * 微信授权
     */
    fun doWeChatAuth(activity: Activity, listener: UMAuthListener) {
        val umShareAPI = UMShareAPI.get(activity)
        // When WeChat authorization already exists it is deleted first, and the caller's listener
        // goes into LoginViewModelWeChatDeleteOauthListener together with the activity rather than
        // being used directly; otherwise getPlatformInfo is called at once with the listener. This
        // method sets no flag, so its outcome reaches the caller only through the UMAuthListener
        // it passed in.
        if (umShareAPI.isAuthorize(activity, SHARE_MEDIA.WEIXIN)) {
            umShareAPI.deleteOauth(
                    activity,
                    SHARE_MEDIA.WEIXIN,
                    LoginViewModelWeChatDeleteOauthListener(activity, listener)
            )
        } else {
            umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener)
        }
    }

    /**
     * 登录授权
     */
    fun loginAuth(loginToken: String, context: Context? = null) {
        // Sends the single logintoken field to client/passport/loginverify; success handling
        // matches loginByValidateCode, including silently skipping data with an empty token.
        val json = JSONObject()
        json.put("logintoken", loginToken)
        // The optional context is used only by DialogTransformer; when it is left null the chain
        // is built the same way.
        val subscriber = HttpUtils.postWithObserver("client/passport/loginverify", json.toString())
                .map(LoginViewModelLoginAuthConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        t?.data?.let { data ->
                            if (TextUtils.isEmpty(data.token).not()) {
                                Api.TOKEN = data.token
                                Hawk.put("user", data)
                                Hawk.put("user_token", data.token)
                                loginSuccessFlag.value = true
                                EventBus.getDefault().post(MessageEvent("loginSuccess"))
                            }
                        }
                    }

                    // This method, loginByWeChat, retrievePassword and forgetPassword match
                    // GsonConvertForRx.ServerErrorException here, while the other four match
                    // IllegalStateException. In both groups a throwable that does not match falls
                    // back to errorMsg, and nothing is shown when errorMsg is null.
                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is GsonConvertForRx.ServerErrorException -> {
                                Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT)
                                        .show()
                            }
                            else -> errorMsg?.let {
                                Toast.makeText(
                                        getApplication(), errorMsg,
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                })
        register(subscriber, this)
    }

    /**
     * 登录通过微信
     */
    fun loginByWeChat(weChatLoginBean: WeChatLoginBean, context: Context? = null) {
        // Sends the four WeChatLoginBean fields only, with no phone number or register_id;
        // bindWeChat adds those to the same four fields.
        val json = JSONObject()
        json.put("wx_openid", weChatLoginBean.openid)
        json.put("wx_unionid", weChatLoginBean.unionid)
        json.put("wx_nickname", weChatLoginBean.name)
        json.put("wx_headimgurl", weChatLoginBean.imageUrl)
        val subscriber = HttpUtils.postWithObserver("client/passport/wxlogin", json.toString())
                .map(LoginViewModelLoginByWeChatConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // wxtype selects the outcome: "wxlogin" stores the token and reports success,
                    // "wxbind" only raises needWeChatBindFlag, and any other value is ignored with
                    // no flag and no toast.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        t?.data?.let { data ->
                            when (data.wxtype) {
                                "wxlogin" -> {
                                    // This branch assigns the token without the emptiness check
                                    // used by loginByValidateCode and loginAuth, so whatever token
                                    // the response holds is stored.
                                    Api.TOKEN = data.token
                                    Hawk.put("user", data)
                                    Hawk.put("user_token", data.token)
                                    loginSuccessFlag.value = true
                                    EventBus.getDefault().post(MessageEvent("loginSuccess"))
                                }
                                "wxbind" -> needWeChatBindFlag.value = true
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is GsonConvertForRx.ServerErrorException -> {
                                Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT)
                                        .show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        register(subscriber, this)
    }

    /**
     * 微信绑定手机号
     */
    fun bindWeChat(
            weChatLoginBean: WeChatLoginBean,
            phoneNum: String,
            validateCode: String,
            context: Context? = null
    ) {
        // Combines the phone credentials, the register_id read from Api.REGISTRATION_ID at call
        // time, and the same four WeChat fields that loginByWeChat sent.
        val json = JSONObject()
        json.put("mobile", phoneNum)
        json.put("sms_code", validateCode)
        json.put("register_id", Api.REGISTRATION_ID)
        json.put("wx_openid", weChatLoginBean.openid)
        json.put("wx_unionid", weChatLoginBean.unionid)
        json.put("wx_nickname", weChatLoginBean.name)
        json.put("wx_headimgurl", weChatLoginBean.imageUrl)
        // An anonymous GsonConvertForRx subclass does the mapping here; the empty object body
        // records BaseResponse<Data> as its generic supertype, which reflection can read at
        // runtime.
        val subscriber = HttpUtils.postWithObserver("client/passport/wxbind", json.toString())
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // Any non-null data counts as success: the token is stored and success
                    // reported without checking whether it is empty.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        t?.data?.let { data ->
                            Api.TOKEN = data.token
                            Hawk.put("user", data)
                            Hawk.put("user_token", data.token)
                            loginSuccessFlag.value = true
                            EventBus.getDefault().post(MessageEvent("loginSuccess"))
                        }
                    }

                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is IllegalStateException -> {
                                Toast.makeText(
                                        getApplication(), t.message,
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        register(subscriber, this)
    }

    /**
     * 通过账号登录
     */
    fun loginByAccount(phoneNum: String, password: String, context: Context? = null) {
        // Same path as loginByValidateCode, but with passwd in place of sms_code plus register_id
        // from Api.REGISTRATION_ID.
        val json = JSONObject()
        json.put("mobile", phoneNum)
        json.put("passwd", password)
        json.put("register_id", Api.REGISTRATION_ID)
        val subscriber = HttpUtils.postWithObserver("client/passport/login", json.toString())
                .map(LoginViewModelLoginByAccountConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // As in bindWeChat, any non-null data is treated as a login and its token
                    // stored without an emptiness check.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        t?.data?.let { data ->
                            Api.TOKEN = data.token
                            Hawk.put("user", data)
                            Hawk.put("user_token", data.token)
                            loginSuccessFlag.value = true
                            EventBus.getDefault().post(MessageEvent("loginSuccess"))
                        }
                    }

                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is IllegalStateException -> {
                                Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT)
                                        .show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        register(subscriber, this)
    }

    /**
     * 找回密码
     */
    fun retrievePassword(validateCode: String, newPassword: String, context: Context? = null) {
        // Sends only sms_code and new_passwd to client/member/passwd, with no phone number;
        // forgetPassword also sends mobile and posts to client/passport/forgot.
        val json = JSONObject()
        json.put("sms_code", validateCode)
        json.put("new_passwd", newPassword)
        val subscriber = HttpUtils.postWithObserver("client/member/passwd", json.toString())
                .map(LoginViewModelRetrievePasswordConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // Success is reported for any response that reaches onSuccess, even a null
                    // one, because t is never read.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        modifyPasswordSuccessFlag.value = true
                    }

                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is GsonConvertForRx.ServerErrorException -> {
                                Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT)
                                        .show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        register(subscriber, this)
    }

    /**
     * 忘记密码
     */
    fun forgetPassword(
            phoneNum: String,
            validateCode: String,
            newPassword: String,
            context: Context? = null
    ) {
        val json = JSONObject()
        json.put("mobile", phoneNum)
        json.put("sms_code", validateCode)
        json.put("new_passwd", newPassword)
        // No token or user data is written on success, so this changes the password without
        // logging in.
        val subscriber = HttpUtils.postWithObserver("client/passport/forgot", json.toString())
                .map(LoginViewModelForgetPasswordConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // The flag is set before the R.string.change_success toast is shown from the
                    // application context.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        forgetPasswordFlag.value = true
                        Toast.makeText(getApplication(), R.string.change_success, Toast.LENGTH_SHORT)
                                .show()
                    }

                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is GsonConvertForRx.ServerErrorException -> {
                                Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT)
                                        .show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        register(subscriber, this)
    }

    /**
     * 更换绑定手机号
     */
    fun changeBindPhone(phoneNum: String, code: String, context: Context? = null) {
        // The new number is sent under new_mobile rather than mobile, together with the sms_code.
        val json = JSONObject()
        json.put("new_mobile", phoneNum)
        json.put("sms_code", code)
        val subscriber = HttpUtils.postWithObserver("client/member/updatemobile", json.toString())
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // The response data is not read, so the Data stored in Hawk under "user" and
                    // the value of Api.TOKEN stay unchanged after the number changes.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        changeBindPhoneFlag.value = true
                        Toast.makeText(getApplication(), R.string.change_success, Toast.LENGTH_SHORT)
                                .show()
                    }

                    // Only an IllegalStateException shows its own message; other failures show
                    // errorMsg when it is non-null, and the flag stays unset in every failure
                    // case.
                    override fun onFailure(t: Throwable?, errorMsg: String?) {
                        t?.printStackTrace()
                        when (t) {
                            is IllegalStateException -> {
                                Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT)
                                        .show()
                            }
                            else -> {
                                errorMsg?.let {
                                    Toast.makeText(
                                            getApplication(), errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                })
        register(subscriber, this)
    }
}
