/*
 * Shows a full-height bottom sheet where the user picks how to pay an order and reports the choice
 * as JSON through OnPaymentListener. The init block compares balance with orderAmount. That sets
 * singleSelectMode: either exactly one of four methods, or the money option mixed with one of the
 * other three. Row clicks come through onClick into the mode's select handler. Each handler
 * changes the icons' selected flags and then calls changeTextStatus to redraw the hint texts. The
 * throttled confirm stream reads those same flags through checkValide and getPayCode to build the
 * result.
 */
package com.dorronor.waimai.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class PaymentDialog(
    val mContext: Context,
    val orderId: String,
    private val orderAmount: Double,
    private val balance: Double,
    var onPaymentListener: OnPaymentListener? = null
) :
    BottomSheetDialog(mContext, R.style.Dialog), View.OnClickListener {
    private val TAG = PaymentDialog::class.java.simpleName
    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * True when balance alone covers the order, e.g. balance 25 against 20; with balance 12
     * against 30 it is false and money can be combined with another method.
     */
    private var singleSelectMode = true
    /**
     * Subscription to the confirm button, held so onDetachedFromWindow can dispose it.
     */
    private var clickDisposable: Disposable? = null
    /**
     * Set only when confirm passes validation; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var code: String

    init {
        singleSelectMode = balance >= orderAmount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payment_layout)
        val container = findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        if (container != null) {
            // Stays null when the layout has no design_bottom_sheet container, so onStart then
            // skips expanding.
            mBehavior = BottomSheetBehavior.from(container)
        }
        //设置窗口高度为全屏
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = params
        // Listeners are attached only after setContentView, since findViewById needs the inflated
        // layout.
        initClickEvent()
        //设置标题辅助资料
        val tvTitle = findViewById<View>(R.id.tvTitle) as TextView
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(mContext.getString(R.string.应支付金额))
        val colorSpan =
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF725C))
        spannableStringBuilder.append(
            NumberFormatUtils.getInstance()
                .format(orderAmount), colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTitle.text = spannableStringBuilder
        // Both branches select ivMoney; multi mode also preselects ivAli, so money plus Alipay is
        // the starting mix.
        if (singleSelectMode) {
            findViewById<ImageView>(R.id.ivMoney).setSelected(true)
        } else {
            findViewById<ImageView>(R.id.ivMoney).setSelected(true)
            findViewById<ImageView>(R.id.ivAli).setSelected(true)
        }
        // With no balance, money is deselected and its row disabled, so the user cannot pick it.
        if (balance <= 0) {
            findViewById<ImageView>(R.id.ivMoney).setSelected(false)
            findViewById<ConstraintLayout>(R.id.clMoney).isEnabled = false
        }

        // The money icon uses a different selector drawable in each mode.
        findViewById<ImageView>(R.id.ivMoney).setBackgroundResource(
            if (singleSelectMode) R.drawable.btn_dx_selector else R.drawable.btn_fx_selector
        )
        changeTextStatus()
        // The friend-pay row is shown only when the value stored under "wxFriend" equals "1"; null
        // or any other value hides it.
        Hawk.get<String>("wxFriend").let {
            if ("1" == it) {
                findViewById<ConstraintLayout>(R.id.clWechatFriend).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.clWechatFriend).visibility = View.GONE
            }
        }
    }


    private fun initClickEvent() {

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<ConstraintLayout>(R.id.clMoney).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clAli).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clWechat).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clWechatFriend).setOnClickListener(this)
        // Taps within one second of an accepted tap are dropped, so a double tap cannot report the
        // payment twice.
        clickDisposable = RxView.clicks(findViewById<Button>(R.id.btConfirm))
            .throttleFirst(1, TimeUnit.SECONDS)
            .filter {
                return@filter checkValide()
            }
            .subscribe {
                code = getPayCode()
                val json = JSONObject()
                try {
                    json.put("order_id", orderId)
                    json.put("code", code)
                    // use_money is sent only in multi mode, as 1 or 0 from the money icon; single
                    // mode carries the money choice in code instead.
                    if (!singleSelectMode) {
                        json.put(
                            "use_money",
                            if (findViewById<ImageView>(R.id.ivMoney).isSelected) 1 else 0
                        )
                    }
                    // Clearing the dismiss listener first means a confirmed payment's dismiss does
                    // not trigger whatever handles a plain close.
                    setOnDismissListener(null)
                    if (onPaymentListener != null) {
                        onPaymentListener?.onPayment(json.toString(), code)
                    }
                    dismiss()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Disposing here releases the confirm subscription, which holds references to this dialog's
     * views.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Reads the icons in a fixed priority and falls back to "friend" when none of the earlier ones
     * is selected; multi mode skips money because use_money covers it.
     */
    private fun getPayCode(): String {
        return if (singleSelectMode) {//单选支付方式
            if (findViewById<ImageView>(R.id.ivMoney).isSelected) {
                "money"
            } else if (findViewById<ImageView>(R.id.ivAli).isSelected) {
                "alipay"
            } else if (findViewById<ImageView>(R.id.ivWechat).isSelected) {
                "wxpay"
            } else {
                "friend"
            }
        } else {//支持多选和零钱混合支付
            if (findViewById<ImageView>(R.id.ivAli).isSelected) {
                "alipay"
            } else if (findViewById<ImageView>(R.id.ivWechat).isSelected) {
                "wxpay"
            } else {
                "friend"
            }
        }
    }

    /**
     * XOR over the flags is true when an odd number is selected. The click handlers keep exactly
     * one of them selected, so in practice this rejects having none.
     */
    private fun checkValide(): Boolean {
        return if (singleSelectMode) {
            findViewById<ImageView>(R.id.ivMoney).isSelected
                .xor(findViewById<ImageView>(R.id.ivAli).isSelected)
                .xor(findViewById<ImageView>(R.id.ivWechat).isSelected)
                .xor(findViewById<ImageView>(R.id.ivWechatFriend).isSelected)
        } else {
            findViewById<ImageView>(R.id.ivAli).isSelected
                .xor(findViewById<ImageView>(R.id.ivWechat).isSelected)
                .xor(findViewById<ImageView>(R.id.ivWechatFriend).isSelected)
        }
    }

    interface OnPaymentListener {
        fun onPayment(paymentParam: String, code: String)
    }

    /**
     * Skipping the collapsed state and expanding on every start makes the sheet open at full
     * height instead of peeking.
     */
    override fun onStart() {
        super.onStart()
        mBehavior?.let {
            mBehavior!!.setSkipCollapsed(true)
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Only the method rows are routed here; v is never null for these listeners.
     */
    override fun onClick(v: View?) {
        if (singleSelectMode) {
            changeSelectStatusForSingleMode(v!!)
        } else {
            changeSelectStatusForMultipleMode(v!!)
        }
    }

    /**
     * Radio behaviour: the tapped row's icon becomes selected and all four others are cleared in
     * one pass.
     */
    private fun changeSelectStatusForSingleMode(view: View) {
        findViewById<ImageView>(R.id.ivMoney).isSelected = (view.id == com.wohou.waimai.R.id.clMoney)
        findViewById<ImageView>(R.id.ivAli).isSelected = (view.id == com.wohou.waimai.R.id.clAli)
        findViewById<ImageView>(R.id.ivWechat).isSelected = (view.id == com.wohou.waimai.R.id.clWechat)
        findViewById<ImageView>(R.id.ivWechatFriend).isSelected = (view.id == com.wohou.waimai.R.id.clWechatFriend)
        changeTextStatus()
    }

    /**
     * Tapping money toggles it. If neither Alipay nor WeChat is then selected, Alipay is forced on
     * and friend is cleared, so one other method stays chosen.
     */
    private fun changeSelectStatusForMultipleMode(view: View) {
        if (view.id == com.wohou.waimai.R.id.clMoney) {
            findViewById<ImageView>(R.id.ivMoney).isSelected =
                !findViewById<ImageView>(R.id.ivMoney).isSelected
            if (!findViewById<ImageView>(R.id.ivAli).isSelected && !findViewById<ImageView>(R.id.ivWechat).isSelected) {
                findViewById<ImageView>(R.id.ivAli).isSelected = true
                findViewById<ImageView>(R.id.ivWechatFriend).isSelected = false
            }
            changeTextStatus()
        } else {
            // Re-tapping an already chosen method does nothing, so it cannot be deselected.
            if (view.id == com.wohou.waimai.R.id.clAli && findViewById<ImageView>(R.id.ivAli).isSelected) return
            if (view.id == com.wohou.waimai.R.id.clWechat && findViewById<ImageView>(R.id.ivWechat).isSelected) return
            if (view.id == com.wohou.waimai.R.id.clWechatFriend && findViewById<ImageView>(R.id.ivWechatFriend).isSelected) return
            findViewById<ImageView>(R.id.ivAli).isSelected = (view.id == com.wohou.waimai.R.id.clAli)
            findViewById<ImageView>(R.id.ivWechat).isSelected = (view.id == com.wohou.waimai.R.id.clWechat)
            findViewById<ImageView>(R.id.ivWechatFriend).isSelected = (view.id == com.wohou.waimai.R.id.clWechatFriend)
            // Friend pay cannot be combined with money, so choosing it drops the money part.
            findViewById<ImageView>(R.id.ivWechatFriend).isSelected.takeIf { it }?.run {
                findViewById<ImageView>(R.id.ivMoney).isSelected = false
            }
            changeTextStatus()
        }
    }

    /**
     * Only the money, Alipay and WeChat rows have tip texts. Unselected rows are blanked so at
     * most the chosen methods show an amount.
     */
    private fun changeTextStatus() {
        if (singleSelectMode) {
            val tipText = mContext.getString(
                R.string.pay_tip_format, NumberFormatUtils.getInstance()
                    .format(orderAmount)
            )
            findViewById<TextView>(R.id.tvMoneyTip).text =
                if (findViewById<ImageView>(R.id.ivMoney).isSelected) "" + NumberFormatUtils.getInstance().format(
                    balance
                ) else ""
            findViewById<TextView>(R.id.tvAliTip).text =
                if (findViewById<ImageView>(R.id.ivAli).isSelected) tipText else ""
            findViewById<TextView>(R.id.tvWechatTip).text =
                if (findViewById<ImageView>(R.id.ivWechat).isSelected) tipText else ""
        } else {
            val moneyTip = getMoneyTip()
            findViewById<TextView>(R.id.tvMoneyTip).text = moneyTip
            // The remainder after balance is shown when money is included, e.g. order 30 with
            // balance 12 shows 18 via pay_tip_format2; otherwise the full 30 via pay_tip_format.
            val amount: Double =
                if (findViewById<ImageView>(R.id.ivMoney).isSelected) (orderAmount - balance) else orderAmount
            val text = mContext.getString(
                if (findViewById<ImageView>(R.id.ivMoney).isSelected) R.string.pay_tip_format2 else R.string.pay_tip_format,
                NumberFormatUtils.getInstance().format(amount)
            )
            findViewById<TextView>(R.id.tvAliTip).text =
                if (findViewById<ImageView>(R.id.ivAli).isSelected) text else ""
            findViewById<TextView>(R.id.tvWechatTip).text =
                if (findViewById<ImageView>(R.id.ivWechat).isSelected) text else ""
        }
    }

    /**
     * Wraps the formatted balance in a SpannableString without adding any spans.
     */
    private fun getMoneyTip(): SpannableString {
        val moneyFormat = NumberFormatUtils.getInstance().format(balance)
        return SpannableString(moneyFormat)
    }
}
