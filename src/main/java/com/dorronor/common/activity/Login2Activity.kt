/*
 * Runs the login screen as a host for a navigation graph. It listens to two view models and reacts
 * to what they emit. ValidateCodeViewModel asks for an image-code dialog, whose confirmed input is
 * sent back with the stored phone number to request a validation code. The same view model reports
 * a successful login, which closes the screen with RESULT_OK. MyProtocolViewModel delivers
 * agreement URLs that are copied into static Api fields. The clickable agreement text from
 * getProtocolStr reads those fields only when tapped, so a tap before the data arrives shows a
 * toast instead of opening a page.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyProtocolViewModel
import com.dorronor.waimai.model.ProtocolModel
import kotlin.jvm.JvmStatic

/**
 * 登录页
 */
class Login2Activity : AppCompatActivity() {
    /**
     * Assigned first thing in onCreate. showImageCodeDialog depends on it, so it must only run
     * after onCreate.
     */
    private lateinit var codeViewModel: ValidateCodeViewModel

    companion object {
        /**
         * 跳转到登录界面
         * @param context Context
         */
        @JvmStatic
        fun goLogin(context: Context?) {
            if (context == null) return
            val intent = Intent(context, Login2Activity::class.java)
            // A context that is not an Activity has no task of its own, so it needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity. The custom transition is applied only
            // when an Activity starts it.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.login_in, R.anim.empty_out)
            }

        }

        /**
         * Joins three strings: protocol_1 as plain text, then protocol_2 linked to Api.protocol,
         * then protocol_3 linked to Api.privacy_policy. Each URL is read on click, not when the
         * text is built. The spans only receive taps if the TextView showing this text has a link
         * movement method set.
         */
        fun getProtocolStr(context: Context): CharSequence {
            val spanStr = SpannableStringBuilder(context.getString(R.string.protocol_1))
            val p1 = context.getString(R.string.protocol_2)
            val span1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val url = Api.protocol
                    if (url != null) {
                        context.startActivity(WebActivity.buildIntentWithoutFlag(context, url))
                    } else {
                        ToastUtil.show("未获取到链接，请稍后尝试")
                    }
                }

                // super applies the default link styling. The color is then replaced with grey, so
                // the link keeps the default underline but not the link color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.color_999999)
                }
            }
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge of the
            // appended part is not clickable.
            spanStr.append(p1,span1,33)
            val p2 = context.getString(R.string.protocol_3)
            val span2 = object :ClickableSpan(){
                override fun onClick(widget: View) {
                    val url = Api.privacy_policy
                    if (url != null) {
                        context.startActivity(WebActivity.buildIntentWithoutFlag(context, url))
                    } else {
                        ToastUtil.show("未获取到链接，请稍后尝试")
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.color_999999)
                }
            }
            spanStr.append(p2,span2,33)
            return spanStr
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        codeViewModel = this.obtainViewModel(ValidateCodeViewModel::class.java)
        // Only a true value opens the dialog; false emissions are ignored.
        codeViewModel.showImageCodeFlag.observe(this, Observer { show ->
            if (show) showImageCodeDialog()
        })
        // Any emitted value counts as success. RESULT_OK lets a caller that started this screen
        // for a result know the login went through.
        codeViewModel.loginSuccessFlag.observe(this, Observer {
            setResult(Activity.RESULT_OK)
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show()
            finish()

        })

        // This view model is scoped to this activity, so it survives configuration changes along
        // with it.
        val model = ViewModelProviders
            .of(this)
            .get(MyProtocolViewModel::class.java)

        model.content.observe(this, object :Observer<ProtocolModel>{
            override fun onChanged(model: ProtocolModel) {
                // If reading model.data throws, the exception is dropped and the Api fields keep
                // their earlier values.
                try {
                    Log.d("dev", "initData: 数据发生变化了... ${model.data.privacy_protocol}")
                    Api.privacy_protocol = model.data.privacy_protocol
                    Api.privacy_policy = model.data.privacy_policy
                    Api.protocol = model.data.protocol
                } catch (e: Exception) {
                }
            }

        })

    }


    private fun showImageCodeDialog() {
        val dialog = ImageCodeDialog(this)
        // The confirmed code is paired with the phone number held in the view model. If no number
        // has been entered yet, no request is made.
        dialog.onConfirmClickListener = { code ->
            val phoneNum = codeViewModel.phoneNum.value
            if (phoneNum != null) codeViewModel.getValidateCode(phoneNum, code)
        }
        dialog.show()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation moves back within the login navigation graph instead of leaving the
        // activity.
        return findNavController(R.id.login_host_fragment).navigateUp()
    }
}
