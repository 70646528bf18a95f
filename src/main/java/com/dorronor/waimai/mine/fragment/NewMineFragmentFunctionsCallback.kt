/*
 * Handles a successful response of the "mine" functions request by updating views that already
 * exist in the owning fragment. It shows or hides the sign-in entry and switches between the
 * points and phone rows. It then rebuilds a horizontal row of function buttons from the first
 * module group and binds the next groups to recycler lists. Finally it ends the pull-to-refresh.
 * The owner's view and context must be non-null when this runs.
 */
package com.dorronor.waimai.mine.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.waimai.R
import com.dorronor.waimai.mine.adapter.RvNewMineFunctionAdapter
import com.dorronor.waimai.model.MineFunctionBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class NewMineFragmentFunctionsCallback(val owner: NewMineFragment) : OnRequestSuccess<BaseResponse<MineFunctionBean>>() {
    override fun onSuccess(url: String, data: BaseResponse<MineFunctionBean>) {
        super.onSuccess(url, data)
        // Groups are used by position: group 0 fills the horizontal row, and groups 1, 2 and, if
        // present, 3 feed the recycler lists. With fewer than three groups, the indexing below
        // throws.
        val customModule = data.data!!.customModule

        // The flag is compared with the string "1", so any other value, including null, hides the
        // sign-in entry.
        if ("1" == data.data!!.have_signin) {
            owner.view!!.findViewById<RelativeLayout>(R.id.llSignIn).visibility = View.VISIBLE
            owner.mSignInUrl = data.data!!.signin_link
        } else {
            owner.view!!.findViewById<RelativeLayout>(R.id.llSignIn).visibility = View.GONE
        }

        // The flag is stored on the owner. When it is true, llIntegral is shown and the phone text
        // is hidden; otherwise llJiFen and the phone text are shown.
        owner.haveGold = "1" == data.data!!.have_gold
        if (owner.haveGold) {
            owner.view!!.findViewById<LinearLayout>(R.id.llJiFen).visibility = View.INVISIBLE
            owner.view!!.findViewById<LinearLayout>(R.id.llIntegral).visibility = View.VISIBLE
            owner.view!!.findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
        } else {
            owner.view!!.findViewById<LinearLayout>(R.id.llJiFen).visibility = View.VISIBLE
            owner.view!!.findViewById<LinearLayout>(R.id.llIntegral).visibility = View.INVISIBLE
            owner.view!!.findViewById<TextView>(R.id.tvIntegral).visibility = View.GONE
            owner.view!!.findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
        }

        // The row is cleared first so that each success, such as a repeated refresh, replaces the
        // buttons instead of appending duplicates.
        owner.view!!.findViewById<LinearLayout>(R.id.llFunctions).removeAllViews()
        for (functions in customModule[0]) {
            // A zero width with weight 1 splits the row equally; for example, four functions each
            // get a quarter of the width.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            val textView = owner.mkFunc(functions.photo, functions.title)
            textView.setOnClickListener(NewMineFragmentFunctionClick(functions, this))
            owner.view!!.findViewById<LinearLayout>(R.id.llFunctions).addView(textView, params)
        }
        owner.view!!.findViewById<RecyclerView>(R.id.rvFunction1).adapter = RvNewMineFunctionAdapter(owner.context!!, customModule[1])
        owner.view!!.findViewById<RecyclerView>(R.id.rvFunction2).adapter = RvNewMineFunctionAdapter(owner.context!!, customModule[2])
        if (customModule.size > 3) {
            owner.view!!.findViewById<RecyclerView>(R.id.rvFunction3).adapter = RvNewMineFunctionAdapter(owner.context!!, customModule[3])
        }


        // The refresh indicator stops only after all views are bound.
        owner.view!!.findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
    }

    override fun onErrorAnimate() {
        super.onErrorAnimate()
    }
}
