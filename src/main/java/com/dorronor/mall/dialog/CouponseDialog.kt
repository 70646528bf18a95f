/*
 * Shows a full-screen bottom sheet that lists the coupons passed in through a ShopCouponsAdapter.
 * Tapping a coupon runs the caller's updateDataAction, if one is set, and then closes the sheet.
 * The bottom button appears only when at least one coupon has receive_status "0". When no login
 * token is stored, the button opens the login screen; otherwise it just dismisses.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.mall.adapter.ShopCouponsAdapter
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.waimai.R

class CouponseDialog(context: Context, val data: List<ShopCouponsBean.ItemsBean>) : BottomSheetDialog(context, R.style.mall_bottom_dialog) {
    private var mBehavior: BottomSheetBehavior<View>? = null
    /**
     * Set by the caller before any coupon is tapped; when it is left null, tapping a coupon only
     * dismisses the sheet.
     */
    var updateDataAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_coupons_layout)
        val dm = window.attributes
        dm.width = ViewGroup.LayoutParams.MATCH_PARENT
        dm.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = dm
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let { mBehavior = BottomSheetBehavior.from(it) }
        findViewById<RecyclerView>(R.id.rvCoupons).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCoupons).layoutManager = LinearLayoutManager(context)
        val adapter = ShopCouponsAdapter()
        // The adapter gets its own copy of the list at creation; later changes to the caller's
        // list are not reflected.
        adapter.data.addAll(data)
        adapter.onItemClick = { updateDataAction?.invoke()
            dismiss() }
        findViewById<RecyclerView>(R.id.rvCoupons).adapter = adapter
        // For example, statuses ["1", "0", null] leave one match and show the button, while ["1",
        // null] leave none and hide it.
        val filter = data.filter { null != it.receive_status && "0" == it.receive_status }
        findViewById<Button>(R.id.bt_cancel).visibility = if (filter.isEmpty()) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            // An empty token sends the user to login and leaves the sheet open; a present token
            // just closes it.
            if (TextUtils.isEmpty(Api.TOKEN)) context.startActivity(Utils.getLoginIntent(context)) else
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
