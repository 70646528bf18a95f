/*
 * Runs the payment screen for one order: it shows the amount and a countdown to the order's
 * deadline, lets the user pick how to pay, and sends that choice to MallPayViewModel. onCreate
 * reads the order from the intent extras, starts the countdown, observes the view model and asks
 * it for user info. The userInfo result sets the balance and chooses single-select mode (the
 * balance covers the order) or multiple-select mode (the balance plus one other method). A
 * throttled, validated confirm tap calls requestPay, and the payOrderInfo result is routed by
 * payCode to closing the screen, a friend-pay web page, or WaiMaiPay. The current selection lives
 * only in the isSelected flags of the method icons, which the validity check, the pay-code choice
 * and the tip texts all read.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.view.RxView
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.viewmodel.MallPayViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallPayActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_PARAM_ORDER_ID = "orderId"
        private const val INTENT_PARAM_ORDER_MONET = "orderMoney"
        private const val INTENT_PARAM_ORDER_END_TIMESTAMP = "orderEndTimestamp"

        /**
         * Stores the order under the keys that onCreate reads back. endTimestamp is compared with
         * System.currentTimeMillis, so it is in epoch milliseconds, and 0 means the order has no
         * deadline.
         */
        @JvmStatic
        fun buildIntent(context: Context, orderId: String, money: Double, endTimestamp: Long): Intent {
            val intent = Intent(context, MallPayActivity::class.java)
            intent.putExtra(INTENT_PARAM_ORDER_ID, orderId)
            intent.putExtra(INTENT_PARAM_ORDER_MONET, money)
            intent.putExtra(INTENT_PARAM_ORDER_END_TIMESTAMP, endTimestamp)
            return intent
        }
    }

    /**
     * Request code for the friend-pay web page; onActivityResult reacts only to this code.
     */
    val REQUEST_CODE_FRIEND_PAY = 18

    val ivBack: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }
    val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    val tvMore: TextView by lazy { findViewById<TextView>(R.id.tv_more) }
    val vBg: View by lazy { findViewById<View>(R.id.v_bg) }
    val tvPaymentAmount: TextView by lazy { findViewById<TextView>(R.id.tv_payment_amount) }
    val tvTime: TextView by lazy { findViewById<TextView>(R.id.tv_time) }
    val ivMoney: ImageView by lazy { findViewById<ImageView>(R.id.iv_money) }
    val clMoney: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_money) }
    val ivAli: ImageView by lazy { findViewById<ImageView>(R.id.iv_ali) }
    val clAli: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_ali) }
    val ivWechat: ImageView by lazy { findViewById<ImageView>(R.id.iv_wechat) }
    val clWechat: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_wechat) }
    val btConfirm: Button by lazy { findViewById<Button>(R.id.bt_confirm) }
    val tvMoneyTip: TextView by lazy { findViewById<TextView>(R.id.tv_money_tip) }
    val tvAliTip: TextView by lazy { findViewById<TextView>(R.id.tv_ali_tip) }
    val tvWechatTip: TextView by lazy { findViewById<TextView>(R.id.tv_wechat_tip) }
    val clWechatFriend: View by lazy { findViewById<View>(com.wohou.waimai.R.id.clWechatFriend) }
    val ivWechatFriend: ImageView by lazy { findViewById<ImageView>(com.wohou.waimai.R.id.ivWechatFriend) }

    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var viewModel: MallPayViewModel
    private lateinit var balance: String
    /**
     * getPayCode overwrites this on every accepted confirm tap, before requestPay is called.
     */
    private var code = "alipay"
    private var orderMoney = 0.toDouble()
    private lateinit var orderId: String
    private lateinit var nf: NumberFormat
    /**
     * Stays true until userInfo arrives. It turns false only after balance has been assigned, so
     * the multiple-mode code that reads balance never sees it uninitialised.
     */
    private var singleSelectMode = true
    private var endTimestamp: Long = 0
    /**
     * Created on first use by dealWithPayOrder and reused after that.
     */
    private var pay: WaiMaiPay? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order_layout)
        EventBus.getDefault().register(this)
        nf = NumberFormatUtils.getInstance()
        compositeDisposable = CompositeDisposable()
        viewModel = ViewModelProviders.of(this).get(MallPayViewModel::class.java)
        tvTitle.setText(R.string.支付页面)
        ivBack.setOnClickListener { goBack() }

        val intent = getIntent()
        orderId = intent.getStringExtra(INTENT_PARAM_ORDER_ID)
        orderMoney = intent.getDoubleExtra(INTENT_PARAM_ORDER_MONET, 0.0)
        endTimestamp = intent.getLongExtra(INTENT_PARAM_ORDER_END_TIMESTAMP, 0)
        tvPaymentAmount.setText(nf.format(orderMoney))
        setTime()
        initObserver()
        // The reply sets the mode and the first selection. Until it arrives nothing is selected,
        // so checkValide rejects every confirm tap.
        viewModel.requestUserInfo(this)

        // throttleFirst drops any tap within one second of an accepted one, and checkValide
        // filters out taps that have no valid selection.
        compositeDisposable.add(
                RxView.clicks(btConfirm)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .filter { checkValide() }
                        .subscribe {
                            code = getPayCode()
                            // balance is only combined with another method in multiple-select mode
                            val balanceAmount = if (singleSelectMode || !ivMoney.isSelected) 0 else 1
                            viewModel.requestPay(this, orderId, code, balanceAmount)
                        }
        )
        // Replaces the back listener set above; both listeners end in goBack.
        ivBack.setOnClickListener(this::onViewClicked)
        clMoney.setOnClickListener(this::onViewClicked)
        clAli.setOnClickListener(this::onViewClicked)
        clWechat.setOnClickListener(this::onViewClicked)
        clWechatFriend.setOnClickListener(this::onViewClicked)
        // The friend-pay row is shown only when the stored wxFriend value equals "1".
        if ("1" == Hawk.get<String>("wxFriend")) {
            clWechatFriend.visibility = View.VISIBLE
        } else {
            clWechatFriend.visibility = View.GONE
        }
    }


    private fun initObserver() {
        viewModel.tip.observe(this, MallPayActivityTipObserver)
        viewModel.userInfo.observe(this, Observer { data ->
            if (data == null) {
                return@Observer
            }
            balance = data.money
            // Example: balance 50 and order 30 give single mode with the balance row preselected.
            // Balance 10 and order 30 give multiple mode with both the balance and ali rows
            // selected.
            singleSelectMode = toDoubleValue(balance) >= orderMoney
            if (singleSelectMode) {
                ivMoney.setSelected(true)
            } else {
                ivMoney.setSelected(true)
                ivAli.setSelected(true)
            }

            // A balance of zero or less can't be chosen. For example, balance 0 with order 30
            // gives multiple mode with only the ali row selected and the balance row disabled.
            if (toDoubleValue(balance) <= 0) {
                ivMoney.setSelected(false)
                clMoney.setEnabled(false)
            }
            ivMoney.setBackgroundResource(if (singleSelectMode) R.drawable.btn_dx_selector else R.drawable.btn_fx_selector)
            changeTextStatus()
        })

        // Routes the pay reply by its payCode. "money" closes the screen, "friend" opens the
        // returned link, and any other code goes to WaiMaiPay.
        viewModel.payOrderInfo.observe(this, Observer { data ->
            if ("money" == data?.payCode) {
                goBack()
            } else if ("friend" == data?.payCode) {
                // Without a link nothing happens and the screen stays open.
                data?.friendpay_link?.let {
                    val intent = WebActivity.buildIntentWithoutFlag(this@MallPayActivity, it)
                    startActivityForResult(intent, REQUEST_CODE_FRIEND_PAY)
                }
            } else {
                payOrder(data!!.payCode, data)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the friend-pay page closes this screen, whatever resultCode is.
        if (requestCode == REQUEST_CODE_FRIEND_PAY) {
            goBack()
        }
    }

    private fun dealWithPayOrder(code: String, data: Data_WaiMai_PayOrder, onPayListener: WaiMaiPay.OnPayListener) {
        // Only the listener from the first call is bound. Later calls reuse that instance, which
        // works because payOrder always passes the same close-on-success behaviour.
        if (pay == null) {
            pay = WaiMaiPay(this@MallPayActivity, onPayListener)
        }
        pay!!.pay(code, data)
    }

    private fun payOrder(code: String, data: Data_WaiMai_PayOrder) {
        dealWithPayOrder(code, data, WaiMaiPay.OnPayListener { result: Boolean ->
            if (result) {
                goBack()
            }
        })
    }

    /**
     * Every path that closes the screen sets RESULT_OK, including the back button.
     */
    private fun goBack() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Rebuilds the tip under each row from the current selection, so every handler that changes
     * the selection calls it.
     */
    private fun changeTextStatus() {
        if (singleSelectMode) {
            val tip: String = getString(R.string.pay_tip_format, NumberFormatUtils.getInstance().format(orderMoney))
            tvMoneyTip.setText(if (ivMoney.isSelected) tip else "")
            tvAliTip.setText(if (ivAli.isSelected) tip else "")
            tvWechatTip.setText(if (ivWechat.isSelected) tip else "")
        } else {
            val stringBuilder: CharSequence = getMoneyTip()
            tvMoneyTip.setText(stringBuilder)
            // Example: order 30 and balance 10 with the balance selected show 20 on the selected
            // external row using pay_tip_format2. With the balance deselected, they show 30 using
            // pay_tip_format.
            var money = orderMoney
            if (ivMoney.isSelected) {
                money -= toDoubleValue(balance)
            }
            val tip = getString(if (ivMoney.isSelected) R.string.pay_tip_format2 else R.string.pay_tip_format, NumberFormatUtils.getInstance().format(money))
            tvAliTip.setText(if (ivAli.isSelected) tip else "")
            tvWechatTip.setText(if (ivWechat.isSelected) tip else "")
        }
    }

    /**
     * Returns empty text when the balance row is not selected.
     */
    private fun getMoneyTip(): SpannableString {
        var spannableString = SpannableString("")
        if (ivMoney.isSelected) {
            val format = NumberFormatUtils.getInstance().format(Utils.parseDouble(balance))
            val mStringBuilder = getString(R.string.pay_tip_format3, format)
            spannableString = SpannableString(mStringBuilder)
            val startIndex = mStringBuilder.indexOf(format)
            // Colours the text from the formatted balance to the end. A match at index 0 or no
            // match (-1) leaves the text uncoloured.
            if (startIndex > 0) {
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@MallPayActivity, R.color.color_FF725C)), startIndex, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * Passes when exactly one method in the checked set is selected. For example, only ali
     * selected gives false xor true xor false xor false = true, and nothing selected gives false.
     * Multiple mode leaves out the balance because it is always paired with an external method.
     */
    private fun checkValide(): Boolean {
        return if (singleSelectMode) {
            (ivMoney.isSelected xor ivAli.isSelected xor ivWechat.isSelected xor ivWechatFriend.isSelected)
        } else (ivAli.isSelected xor ivWechat.isSelected xor ivWechatFriend.isSelected)
    }

    /**
     * Checks the rows in a fixed order and falls back to "friend" when none of the earlier rows is
     * selected.
     */
    private fun getPayCode(): String {
        return if (singleSelectMode) {
            when {
                ivMoney.isSelected -> "money"
                ivAli.isSelected -> "alipay"
                ivWechat.isSelected -> "wxpay"
                else -> "friend"
            }
        } else {
            when {
                ivAli.isSelected -> "alipay"
                ivWechat.isSelected -> "wxpay"
                else -> "friend"
            }
        }
    }

    /**
     * Example: 125,400 ms before the deadline gives endSeconds 125, so take(126) emits remaining
     * values 125 down to 0 (2 min 5 s first), and completion calls doOnTimeout. An endTimestamp of
     * 0 starts no countdown.
     */
    private fun setTime() {
        if (endTimestamp > 0) {
            val endSeconds = (endTimestamp - System.currentTimeMillis()) / 1000
            if (endSeconds < 0) {
                doOnTimeout()
            } else {
                // interval emits off the main thread, so observeOn is needed before tvTime is
                // updated.
                val disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(1 + endSeconds)
                        .map { aLong ->
                            val remainSeconds = endSeconds - aLong
                            getString(R.string.pay_time_format, remainSeconds / 60, remainSeconds % 60)
                        }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ timeString -> tvTime.text = timeString }, MallPayActivityCountDownErrorConsumer, this::doOnTimeout)
                compositeDisposable.add(disposable)
            }
        }
    }

    /**
     * Setting a new click listener on the confirm button replaces the one RxView.clicks installed
     * in onCreate, so later taps no longer reach requestPay.
     */
    private fun doOnTimeout() {
        tvTime.setText(R.string.支付超时)
        btConfirm.setOnClickListener(MallPayActivityPayTimeoutClick)
    }

    /**
     * Selects only the tapped row, so at most one method is selected in single mode.
     */
    private fun changeSelectStatusForSingleMode(view: View) {
        ivMoney.setSelected((view.id == R.id.cl_money))
        ivAli.setSelected((view.id == R.id.cl_ali))
        ivWechat.setSelected((view.id == R.id.cl_wechat))
        ivWechatFriend.setSelected((view.id == com.wohou.waimai.R.id.clWechatFriend))
        changeTextStatus()
    }

    /**
     * The balance row toggles on its own. If none of ali, wechat or friend is selected, ali is
     * selected so that one external method always stays selected. Tapping an external row that is
     * already selected does nothing, and tapping another one moves the single external selection
     * to it.
     */
    private fun changeSelectStatusForMultipleMode(view: View) {
        if (view.id == R.id.cl_money) {
            ivMoney.setSelected((!ivMoney.isSelected))
            if (!ivAli.isSelected && !ivWechat.isSelected && !ivWechatFriend.isSelected) {
                ivAli.setSelected(true)
            }
            changeTextStatus()
        } else if (view.id == R.id.cl_ali && ivAli.isSelected) {
            return
        } else if (view.id == R.id.cl_wechat && ivWechat.isSelected) {
            return
        } else if (view.id == com.wohou.waimai.R.id.clWechatFriend && ivWechatFriend.isSelected) {
            return
        } else {
            ivAli.setSelected((view.id == R.id.cl_ali))
            ivWechat.setSelected((view.id == R.id.cl_wechat))
            ivWechatFriend.setSelected((view.id == com.wohou.waimai.R.id.clWechatFriend))
            changeTextStatus()
        }
    }

    /**
     * Method rows use the mode that the last userInfo result decided.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_back -> goBack()
            R.id.cl_money, R.id.cl_ali, R.id.cl_wechat, com.wohou.waimai.R.id.clWechatFriend -> if (singleSelectMode) {
                changeSelectStatusForSingleMode(view)
            } else {
                changeSelectStatusForMultipleMode(view)
            }
        }
    }

    /**
     * Closes the screen when the "weixin_pay_success" refresh event is posted; registration
     * happens in onCreate.
     */
    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {
        val weixinpaySuccess = "weixin_pay_success"
        if (weixinpaySuccess == event.getmMsg()) {
            goBack()
        }
    }


    /**
     * Unregisters from EventBus and disposes the countdown and confirm subscriptions unless they
     * are already disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        var mCompositeDisposable: CompositeDisposable? = compositeDisposable
        if (mCompositeDisposable!!.isDisposed) mCompositeDisposable = null
        mCompositeDisposable?.dispose()
    }
}
