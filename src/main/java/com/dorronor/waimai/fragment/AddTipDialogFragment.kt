/*
 * Shows a bottom dialog fragment whose whole content is one AddClockView for choosing a time and
 * weekdays. Cancel closes it. Finish checks that at least one weekday is chosen, passes the
 * ClockBean to the listener and then closes. onStart stretches the window across the bottom of the
 * screen.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.widget.AddClockView

/**
 * 点餐提醒页“添加提醒”：底部弹出的时间和重复日期选择（[AddClockView]），点“完成”把选好的
 * [AddClockView.ClockBean] 交给 [setOnAddTipListener] 设置的回调。
 */
class AddTipDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): AddTipDialogFragment = AddTipDialogFragment()
    }

    /**
     * Null until set; without a listener, Finish still closes the dialog but the ClockBean goes
     * nowhere.
     */
    private var onAddTipListener: ((AddClockView.ClockBean) -> Unit)? = null

    fun setOnAddTipListener(listener: (AddClockView.ClockBean) -> Unit) {
        onAddTipListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A feature request is allowed only before the dialog's content is set; onCreateView runs
        // before the fragment puts its view into the dialog, so the title bar is removed in time.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val clockView = AddClockView(requireContext())
        clockView.setOnActionListener(object : AddClockView.OnActionListener {
            override fun onCancelClicked() {
                dismiss()
            }

            override fun onFinishClicked(clockBean: AddClockView.ClockBean) {
                // A null or empty weekday list shows a toast and keeps the dialog open for another
                // try.
                if (clockBean.allSelectedWeekPosi == null || clockBean.allSelectedWeekPosi.isEmpty()) {
                    ToastUtil.show("请选择提醒日期")
                    return
                }
                onAddTipListener?.invoke(clockBean)
                dismiss()
            }
        })
        return clockView
    }

    /**
     * The window exists and holds the view by onStart, so the size and gravity set here take
     * effect; earlier the dialog may not have been created.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        // Clearing the decor padding lets MATCH_PARENT reach both screen edges instead of leaving
        // the window's default inset.
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        window.setBackgroundDrawableResource(android.R.color.white)
    }
}
