/*
 * Drives the SMS code step. getValidateCode posts the phone number, plus an optional image code,
 * to magic/sendsms. The reply decides whether the UI must first show an image-code prompt or
 * whether the SMS went out; on a send, startCountDown emits the seconds left into countDownResult
 * and sendSmsSuccessFlag turns true. State reaches the UI only through the MutableLiveData fields,
 * which are written on the main thread. The request's disposable is passed to register with this
 * view model, while the countdown keeps its own.
 */
package com.dorronor.common.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.model.ValidateCodeBean
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.register
import com.dorronor.mall.viewmodel.BaseViewModel
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class ValidateCodeViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the running countdown so a later send can cancel it; it is not passed to register.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * true:显示图形验证码输入窗口
     */
    val showImageCodeFlag = MutableLiveData<Boolean>()

    /**
     * 短信发送倒计时
     */
    val countDownResult = MutableLiveData<Long>()

    /**
     * 国际码
     */
    val internationalCode = MutableLiveData<String>().apply {
        // Defaults to 86; getValidateCode does not read this value when building its request.
        this.value = "86"
    }
    /**
     * 用户输入的手机号
     */
    val phoneNum = MutableLiveData<String>()

    /**
     * true:短信已发送(倒计时开始)
     */
    val sendSmsSuccessFlag = MutableLiveData<Boolean>()

    /**
     * true:登录成功
     */
    val loginSuccessFlag = MutableLiveData<Boolean>()

    /**
     * 客服电话
     */
    val servicePhone = MutableLiveData<String>()

    /**
     * true:当前显示的是图形验证码输入窗口,false:当前显示的是短信验证码输入窗口
     */
    var isInputCodeWindow = false

    /**
     * 微信授权信息
     */
    var weChatAuthInfo: WeChatLoginBean? = null

    fun markLoginSuccess() {
        loginSuccessFlag.value = true
    }

    /**
     * 获取验证码
     *
     * @param phoneNum 用户输入的手机号
     * @param imageCode 若需要输入用户输入的图形验证码，则需要携带此参数，反之不需要传递，传递null即可
     */
    fun getValidateCode(phoneNum: String, imageCode: String? = null) {
        Log.e("test","getValidateCode")
        // The body is a JSON string; img_code is added only when imageCode is non-null, so an
        // empty string still sends the key.
        val reqJson = JSONObject().apply {
            put("mobile", phoneNum)
            if (imageCode != null) {
                put("img_code", imageCode)
            }
        }.toString()
        // Stored before the request goes out, so it holds the last number asked for even if the
        // send fails.
        this.phoneNum.value = phoneNum
        // The reply is mapped to a typed response and observed on the main thread, where the
        // LiveData value writes below have to run.
        val disposable = HttpUtils.postWithObserver("magic/sendsms", reqJson)
            .map(SendSmsConverter())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<ValidateCodeBean>>() {
                override fun onSuccess(t: BaseResponse<ValidateCodeBean>?) {
                    t?.data?.let {
                        // When sms_code is "1", the server wants an image code first: the prompt
                        // flag turns true, and no toast, countdown or success flag follows. Any
                        // other value sets the flag false. A null response or null data leaves
                        // every flag untouched.
                        showImageCodeFlag.value = "1" == it.sms_code
                        if ("1" != it.sms_code) {
                            Toast.makeText(getApplication<Application>(), R.string.短信已发送, Toast.LENGTH_SHORT)
                                .show()
                            // 开始倒计时
                            startCountDown()
                            sendSmsSuccessFlag.value = true
                        }
                    }

                }

                override fun onFailure(t: Throwable?, error: String?) {
                    // An IllegalStateException shows its own message; any other failure shows the
                    // error string, or nothing when that string is null.
                    if (t is IllegalStateException) {
                        Toast.makeText(getApplication<Application>(), t.message, Toast.LENGTH_SHORT).show()
                    } else {
                        error?.let {
                            Toast.makeText(getApplication<Application>(), it, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })
        // Hands the request subscription to register together with this view model.
        register(disposable, this)
    }

    /**
     * Restarts the 60-second SMS resend countdown.
     */
    private fun startCountDown() {
        // A running timer is disposed first, so repeated sends never leave two timers writing
        // countDownResult.
        if (countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            countdownDisposable!!.dispose()
        }
        // interval(0, 1s) emits 0, 1, 2, … and take(61) stops after tick 60. CountDownMapper(60)
        // turns those ticks into 60, 59, … 0: the first value comes at once and the last about 60
        // s later.
        countdownDisposable =
            Observable.interval(0, 1, TimeUnit.SECONDS).take(61L)
                .map(CountDownMapper(60L))
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { countDownResult.value = it }
    }
}
