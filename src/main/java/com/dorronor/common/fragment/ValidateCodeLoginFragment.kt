/*
 * Implements a phone-login screen that offers three routes: an SMS code, WeChat authorization
 * through the UMeng social SDK, and one-tap number login through JVerification. onActivityCreated
 * first obtains the two view models, then attaches the LiveData observers, and only then wires the
 * views. The observers navigate to the code-input or WeChat-bind destinations when their flags
 * turn true, and reset those flags afterwards. The one-tap dialog is sized from winWidth, the
 * display's shorter side measured in initView, and it opens automatically once per instance when
 * the SDK reports it usable.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener

import com.dorronor.common.activity.Login2Activity
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.utils.ProgressDialogUtil
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fragment_validate_code_login.*

class ValidateCodeLoginFragment : Fragment() {

    // Obtained from the hosting activity in onActivityCreated, unlike loginViewModel, which comes
    // from this fragment; being lateinit, any use before onActivityCreated throws.
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    // Only inflates the layout; all wiring waits for onActivityCreated, once the view models
    // exist.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_validate_code_login, container, false)
    }

    private fun initView() {

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }

        // Debounce: the time of the last accepted click is kept in the view's tag. With no tag,
        // the default of -500 lets the first click pass. A second click 300 ms after an accepted
        // one gives a difference of 300, which is not above 500, so it is ignored.
        requireView().findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            val time = it.tag as? Long ?: -500L
            // 控制快速点击
            if (System.currentTimeMillis() - time > 500) {
                it.tag = System.currentTimeMillis()
                doWeChatLogin()
            }
        }

        requireView().findViewById<TextView>(R.id.tvAccountLogin)
            .setOnClickListener(ValidateCodeLoginFragmentAccountLoginClick)


        etPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on each edit. The clear icon shows only while the field has text, and the code
            // button enables at 11 or more characters, so a 10-digit entry keeps it disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvGetValidateCode).isEnabled = s != null && s.length >= 11
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        ivCleanPhoneNum.setOnClickListener {
            etPhoneNum.setText(null)
        }

        // Sends whatever the field holds; the enable rule in the watcher above is the only length
        // check on this path.
        tvGetValidateCode.setOnClickListener {
            codeViewModel.getValidateCode(etPhoneNum.text.toString())
        }

        tvProtocol.text = Login2Activity.getProtocolStr(context!!)
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.highlightColor = Color.TRANSPARENT
        // Checks SDK init and availability again at tap time instead of relying on the setup check
        // below; if either fails, only a toast is shown.
        tvLogin.setOnClickListener {
            val isSuccess = JVerificationInterface.isInitSuccess()
            val isVerify = JVerificationInterface.checkVerifyEnable(context)
            if (isSuccess && isVerify) {
                loginAuth()
            } else {
                ToastUtil.show(R.string.不支持认证)
            }
        }

        // Keeps the shorter display side in winWidth, so both orientations give the same value:
        // 1080x2340 and 2340x1080 both store 1080. With no reachable display, winWidth keeps its
        // previous value, which is 0 at first.
        val display: Display? = activity?.windowManager?.defaultDisplay
        if (display != null) {
            val outPoint = Point()
            display.getSize(outPoint)
            winWidth = if (outPoint.x > outPoint.y) {
                outPoint.y
            } else {
                outPoint.x
            }
        }
        // Hides the one-tap button when the SDK is not usable. Otherwise the one-tap page opens
        // once: haveShowLoginDialog is set after the first call, so later initView runs on this
        // instance only show the button. This block must follow the winWidth measurement, because
        // loginAuth builds its configs from it.
        val isSuccess = JVerificationInterface.isInitSuccess()
        val isVerify = JVerificationInterface.checkVerifyEnable(context)
        if (!isSuccess || !isVerify) {
            // 不工作
            tvLogin.visibility = View.GONE
        } else {
            // 工作
            if (!haveShowLoginDialog) {
                loginAuth()
            }
            haveShowLoginDialog = true
            tvLogin.visibility = View.VISIBLE
        }
    }

    /**
     * 唤起登录界面
     */
    private fun loginAuth() {
        // Both orientation configs are rebuilt on every call and registered before the page opens,
        // so they always reflect the current winWidth.
        JVerificationInterface.setCustomUIWithConfig(
            getDialogPortraitConfig(),
            getDialogLandscapeConfig()
        )
        JVerificationInterface.loginAuth(
            context, object : VerifyListener {
                // Every result is logged. Only code 6000 passes content (non-null asserted) and
                // the context on to loginViewModel.loginAuth; any other code is only logged again.
                override fun onResult(code: Int, content: String?, operator: String?) {
                    Log.e(
                        "MainActivity",
                        "code:$code,content:$content,operator:$operator"
                    )
                    if (code == 6000) {
                        loginViewModel.loginAuth(content!!, context)
                    } else {
                        Log.e(
                            "MainActivity",
                            "code:$code,content:$content,operator:$operator"
                        )
                    }
                }
            })
    }

    // Short display edge in pixels, written by initView and read by both dialog config builders; 0
    // until measured.
    private var winWidth: Int = 0
    // Instance-level guard, so the automatic one-tap page opens at most once per fragment
    // instance.
    private var haveShowLoginDialog: Boolean = false

    // Converts pixels to dp, rounding to the nearest value: 1080 px at density 3.0 gives 360 +
    // 0.5, which truncates to 360.
    private fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    private fun getDialogPortraitConfig(): JVerifyUIConfig {
        val context = context!!
        // The dialog width is the short edge in dp minus 60, so 360 dp gives a dialog 300 wide;
        // the height is fixed at 300.
        val dialogWidth: Int = px2dip(context, winWidth)

        val builder: JVerifyUIConfig.Builder = JVerifyUIConfig.Builder()
            .setDialogTheme(
                dialogWidth - 60,
                300,
                0,
                0,
                false
            )
        builder.setLogoHidden(true)
            .setNumFieldOffsetY(104)
            .setNumberColor( -0x1000000)
            .setSloganOffsetY(135)
            .setSloganTextColor(-0x2f2f27)
            .setLogBtnOffsetY(161)
            .setPrivacyOffsetY(15)
            .setCheckedImgPath("cb_chosen")
            .setUncheckedImgPath("cb_unchosen")
            .setNumberColor(-14539992)
            .setLogBtnImgPath("bg_login_shape")
        // The agreement is preset as accepted and its checkbox is hidden further down; both
        // settings are repeated unchanged in the landscape builder.
        builder.setPrivacyState(true)
        builder.setLogBtnText("一键登录")
        builder.setLogBtnHeight(40)
        builder.setLogBtnWidth(250)
        builder.setAppPrivacyColor(-4473659, -7759617)
        builder.setPrivacyText(
            "登录即同意《",
            "",
            "",
            "》并授权获取本机号码"
        )
        builder.setPrivacyCheckboxHidden(true)
        builder.setPrivacyTextCenterGravity(true)
        builder.setPrivacyTextSize(10)
        //layout中的布局将被设置为view,并且根据以setDialogTheme设置的dialog的值对本layout的布局进行调整。
        val view = LinearLayout(context)
        // Title container, wrap-content in both directions, pinned to the top centre of the
        // authorization page with a top margin from dp2px(50).
        val params = RelativeLayout.LayoutParams(-2, -2)


        params.setMargins(0, dp2px(50, context).toInt(), 0, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.layoutDirection = View.LAYOUT_DIRECTION_LTR
        view.layoutParams = params
        val linlayoutLogo = ImageView(context)
        linlayoutLogo.setImageResource(R.mipmap.icon_login_title)
        val linlayoutTv = TextView(context)
        linlayoutTv.text = "极光认证"
        linlayoutTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        linlayoutTv.setTextColor(Color.BLACK)
        linlayoutTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val linlayoutLogoparams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        linlayoutLogoparams.setMargins(0, 0, dp2px(6, context).toInt(), 0)

        //isFinish 点击该自定义View是否关闭授权页，true为关闭，false不关闭
        view.addView(linlayoutLogo, linlayoutLogoparams)
        // Passing false keeps the page open when this logo area is tapped, per the flag noted
        // above.
        builder.addCustomView(view, false, null)


        //自定义窗口关闭按钮
        val relayoutCloseBtn = ImageView(context)
        // The close button is anchored top-right, with equal top and right margins from dp2px(10).
        val relayoutCloseBtnParams = RelativeLayout.LayoutParams(-2, -2)
        val margin: Int = dp2px(10, context).toInt()
        relayoutCloseBtnParams.setMargins(0, margin, margin, 0)
        relayoutCloseBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        relayoutCloseBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        relayoutCloseBtn.layoutParams = relayoutCloseBtnParams
        relayoutCloseBtn.setImageResource(R.mipmap.icon_btn_close)

        // Passing true makes a tap on this icon close the authorization page.
        builder.addCustomView(relayoutCloseBtn, true, null)

        return builder.build()
    }

    private fun getDialogLandscapeConfig(): JVerifyUIConfig {
        val context = context!!
        // In landscape the short edge is the screen height, so it is used as the height here: a
        // 360 dp edge gives a dialog 480 wide and 260 tall.
        val winHeight = px2dip(context, winWidth)
        val builder: JVerifyUIConfig.Builder = JVerifyUIConfig.Builder()
            .setDialogTheme(
                480,
                winHeight - 100,
                0,
                0,
                false
            )
        // Same styling as the portrait builder, apart from an explicit number size of 22.
        builder.setLogoHidden(true)
        builder.setNumFieldOffsetY(104)
        builder.setNumberColor(-16777216)
        builder.setNumberSize(22)
        builder.setSloganOffsetY(135)
        builder.setSloganTextColor(-3092263)
        builder.setLogBtnOffsetY(161)
        builder.setPrivacyOffsetY(15)
        builder.setCheckedImgPath("cb_chosen")
        builder.setUncheckedImgPath("cb_unchosen")
        builder.setNumberColor(-14539992)
        builder.setLogBtnImgPath("bg_login_shape")
        builder.setPrivacyState(true)
        builder.setLogBtnText("一键登录")
        builder.setLogBtnHeight(40)
        builder.setLogBtnWidth(250)
        builder.setAppPrivacyColor(-4473659, -7759617)
        builder.setPrivacyText(
            "登录即同意《",
            "",
            "",
            "》并授权获取本机号码"
        )
        builder.setPrivacyCheckboxHidden(true)
        builder.setPrivacyTextCenterGravity(true)
        builder.setPrivacyTextSize(10)
        //layout中的布局将被设置为view,并且根据以setDialogTheme设置的dialog的值对本layout的布局进行调整。
        val view = LinearLayout(context)
        val params: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                -2,
                -2
            )

        // Unlike portrait, the title block sits at the top-left with left and top margins instead
        // of being centred.
        params.setMargins(dp2px(20, context).toInt(), dp2px(15, context).toInt(), 0, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        params.layoutDirection = View.LAYOUT_DIRECTION_LTR
        view.layoutParams = params
        val linlayoutLogo = ImageView(context)
        linlayoutLogo.setImageResource(R.mipmap.icon_login_title)
        val linlayoutTv = TextView(context)
        linlayoutTv.text = "极光认证"
        linlayoutTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        linlayoutTv.setTextColor(Color.BLACK)
        linlayoutTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val linlayoutLogoparams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        linlayoutLogoparams.setMargins(0, 0, dp2px(6, context).toInt(), 0)
        view.addView(linlayoutLogo, linlayoutLogoparams)
        builder.addCustomView(view, false, null)

        //自定义窗口关闭按钮
        val relayoutCloseBtn = ImageView(context)
        val relayoutCloseBtnParams = RelativeLayout.LayoutParams(-2, -2)
        val margin: Int = dp2px(10, context).toInt()
        relayoutCloseBtnParams.setMargins(0, margin, margin, 0)
        relayoutCloseBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        relayoutCloseBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        relayoutCloseBtn.layoutParams = relayoutCloseBtnParams
        relayoutCloseBtn.setImageResource(R.mipmap.icon_btn_close)

        builder.addCustomView(relayoutCloseBtn, true, null)

        return builder.build()
    }

    // Lifecycle logging only; no view state is released here.
    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("test", "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("test", "onDestroy")
    }

    // Does nothing when the fragment has no activity. The progress dialog opens in onStart and is
    // dismissed in each of the other three callbacks.
    private fun doWeChatLogin() {
        activity?.let {
            loginViewModel.doWeChatAuth(it, object : UMAuthListener {
                override fun onComplete(media: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    ProgressDialogUtil.dismiss(context)
                    // A null result map ends the flow silently after the progress dialog is
                    // dismissed. Keys missing from the map leave the matching bean fields null.
                    data?.let {
                        val bean = WeChatLoginBean()
                        bean.openid = it["openid"]
                        bean.unionid = it["unionid"]
                        bean.name = it["name"]
                        bean.imageUrl = it["profile_image_url"]

                        // Stored before loginByWeChat runs, so the needWeChatBindFlag observer can
                        // find it when deciding whether to open the bind screen.
                        codeViewModel.weChatAuthInfo = bean

                        loginViewModel.loginByWeChat(bean, context)
                    }
                }

                override fun onCancel(media: SHARE_MEDIA?, action: Int) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权取消))
                }

                override fun onError(media: SHARE_MEDIA?, action: Int, error: Throwable?) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权失败))
                    error?.printStackTrace()
                }

                override fun onStart(media: SHARE_MEDIA?) {
                    ProgressDialogUtil.showProgressDialog(context)
                }
            })
        }
    }

    // Order matters: both view models must be assigned before initObserver and initView
    // dereference them.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = this.obtainViewModel(LoginViewModel::class.java)
        initObserver()
        initView()
    }

    private fun initObserver() {

        // Navigates to code input only when the send succeeded and that screen is not already
        // marked open. The flag is then reset to false, so the value LiveData keeps does not
        // trigger the same navigation again when the observer is reattached.
        codeViewModel.sendSmsSuccessFlag.observe(viewLifecycleOwner, Observer {
            if (it && !codeViewModel.isInputCodeWindow) {
                this.view?.let {
                    Navigation.findNavController(it).navigate(
                        R.id.action_input_validate_code,
                        InputValidateCodeFragment.buildArgs("validateCodeLogin")
                    )
                }
                codeViewModel.sendSmsSuccessFlag.value = false
            }
        })

        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // Shows the code with a plus prefix; for example, 44 becomes "+44".
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })

        // Calls markLoginSuccess on any emitted value, including false or null.
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer {
            codeViewModel.markLoginSuccess()
        })

        // Acts only on true. The bind screen opens only if WeChat profile data was stored earlier.
        // The flag is reset to false either way, but only while a view exists.
        loginViewModel.needWeChatBindFlag.observe(viewLifecycleOwner, Observer {
            it?.takeIf { it }?.let {
                view?.let {
                    if (codeViewModel.weChatAuthInfo != null) {
                        Navigation.findNavController(it).navigate(R.id.action_we_chat_bind)
                    }
                    loginViewModel.needWeChatBindFlag.value = false
                }
            }
        })
    }
}
