/*
 * Shows the user's ordering reminders in a list and lets them add, delete and switch reminders on
 * or off through the server. onCreate builds the adapter and sends the first list request. Each
 * tap the adapter reports becomes a POST, and every response returns to onSuccess, which matches
 * it by the request path. A successful change, delete or create sends the list request again, and
 * that answer refills the adapter and decides whether the edit button in the title bar is shown.
 * The adapter must exist before any response arrives, because onSuccess and onEditTitleIsShow use
 * it directly.
 */
package com.dorronor.waimai.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyDiancanTipAdapter
import com.dorronor.waimai.fragment.AddTipDialogFragment
import com.dorronor.waimai.model.RemindListBean
import com.dorronor.waimai.widget.AddClockView
import kotlinx.android.synthetic.main.activity_diancan_tip.*
import org.json.JSONArray
import org.json.JSONObject

class DiancanTipActivity : BaseActivity(), OnRequestSuccessCallback {


    //所有的tips
    var allTips: ArrayList<AddClockView.ClockBean>? = null

    /**
     * Flipped by the title bar's right button; true puts the adapter in edit status and labels the
     * button 完成.
     */
    var isEditStatus: Boolean = false

    /**
     * Assigned in onCreate before the first request is sent, so callbacks in onSuccess find it
     * set.
     */
    lateinit var diancanTipAdapter: MyDiancanTipAdapter

    val jsonParser = JsonParser()
    val gson = Gson()


    /**
     * On failure the only action is a log line, and the list keeps what it last showed.
     */
    override fun onErrorAnimate() {
        logd("操作失败")
    }

    /**
     * The path strings here must match exactly the ones passed to HttpUtils.postUrl below, or the
     * response falls through to else and is ignored.
     */
    override fun onSuccess(url: String?, data: String?) {
        if (url != null) {
            when (url) {
                "client/waimai/remind/items" -> {
                    logd("获取列表成功 $data")
                    // Gson returns null for null data, and the safe-call chain then leaves the
                    // list as it was.
                    val remindListBean = gson.fromJson(data, RemindListBean::class.java)
                    remindListBean?.data?.items?.also {
                        // The edit button is set up from the item count before the adapter
                        // receives the items.
                        onEditTitleIsShow(it.size)
                        diancanTipAdapter.setData(it)
                    }
                }
                "client/waimai/remind/changestatus" -> {
                    logd("修改提醒状态成功 $data")
                    // The item is not changed locally; the whole list is fetched again so it
                    // mirrors the server.
                    refreshRemindList()
                }
                "client/waimai/remind/del" -> {
                    logd("删除提醒成功 $data")
                    refreshRemindList()
                }
                "client/waimai/remind/create" -> {
                    logd("添加提醒成功$data")
                    // If the body cannot be parsed or has no message, the exception is swallowed
                    // and refreshRemindList is skipped, because the refresh comes after the toast.
                    try {
                        val jsonObject = jsonParser.parse(data)
                        jsonObject.asJsonObject.get("message").let {
                            ToastUtil.show(it.asString)
                        }
                        refreshRemindList()
                    } catch (e: Exception) {

                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * With items present, the edit button is shown and toggles edit mode. With none, it is hidden
     * and the adapter is put back to normal status.
     */
    private fun onEditTitleIsShow(size: Int) {
        if (size > 0) {
            mTitleView.setRightTitleVisiblity(View.VISIBLE)
            mTitleView.setRightTitleText(getString(R.string.编辑))
            mTitleView.setRightTitleListener {
                logd("点击了编辑...")
                isEditStatus = !isEditStatus
                if (isEditStatus) {
                    diancanTipAdapter.setStatus(MyDiancanTipAdapter.editStatus)
                    mTitleView.setRightTitleText(getString(R.string.完成))
                } else {
                    mTitleView.setRightTitleText(getString(R.string.编辑))
                    diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
                }
            }
        } else {
            mTitleView.setRightTitleVisiblity(View.GONE)
            mTitleView.setRightTitleText(getString(R.string.编辑))
            diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
        }
    }

    private fun refreshRemindList() {
        // No filters are sent, so the request body is "{}".
        val params = JSONObject().apply {
        }
        HttpUtils.postUrl(
            this@DiancanTipActivity,
            "client/waimai/remind/items",
            params.toString(),
            false,
            this@DiancanTipActivity
        )
    }

    override fun initView() {


    }

    override fun initData() {

    }

    override fun onBeforeAnimate() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diancan_tip)
        allTips = arrayListOf()
        diancanTipAdapter = MyDiancanTipAdapter(this)
        diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRvTips.layoutManager = layoutManager
        mRvTips.adapter = diancanTipAdapter
        // The adapter reports which action a row took. bean may be null, and then remind_id is
        // passed on as null.
        diancanTipAdapter.setOnDiancanTipListener { actionType, bean ->
            if (actionType == MyDiancanTipAdapter.ADD_TIPS) {
                logd("添加一项tip")
                addTips()
            } else if (actionType == MyDiancanTipAdapter.DIANCAN_TIP_DELETE) {
                logd("删除一项tip" + bean?.remind_id)
                deleteTips(bean?.remind_id)
            } else if (actionType == MyDiancanTipAdapter.DIANCAN_TIP_OPEN) {
                openTips(bean?.remind_id, bean?.status)
            }
        }
        // Loads the list for the first time; later loads happen only after a successful change.
        refreshRemindList()
    }

    /**
     * Sends the opposite of the current status: "1" becomes "0", and anything else, including null
     * or "", becomes "1". For example, "0" turns into "1".
     */
    private fun openTips(remind_id: String?, status: String?) {
        var changeStatus = "1"
        if (TextUtils.isEmpty(status)) {
            changeStatus = "1"
        } else {
            if (status == "1") {
                changeStatus = "0"
            } else {
                changeStatus = "1"
            }
        }
        val params = JSONObject().apply {
            // org.json drops a key whose value is null, so a null remind_id leaves remind_id out
            // of the body.
            put("remind_id", remind_id)
            put("status", changeStatus)
        }
        HttpUtils.postUrl(
            this@DiancanTipActivity,
            "client/waimai/remind/changestatus",
            params.toString(),
            false,
            this@DiancanTipActivity
        )
    }

    private fun deleteTips(remind_id: String?) {
        val params = JSONObject().apply {
            put("remind_id", remind_id)
        }
        HttpUtils.postUrl(
            this@DiancanTipActivity,
            "client/waimai/remind/del",
            params.toString(),
            false,
            this@DiancanTipActivity
        )
    }

    private fun addTips() {
        val addTipFragment = AddTipDialogFragment.newInstance()
        addTipFragment.setOnAddTipListener {
            val params = JSONObject().apply {
                val allShowWeeks: MutableList<String> = it.allSelectedWeekPosi
                // This sorts the dialog's own list in place, in string order, so ["3","1","5"]
                // becomes ["1","3","5"].
                allShowWeeks.sort()
                logd(allShowWeeks.toString())
                val weekJsonArray = JSONArray().apply {
                    allShowWeeks.forEach { weekPosi ->
                        put(weekPosi)
                    }
                }
                // Hour and minute are joined with a colon as given. For example, hour 8 and minute
                // 30 give "8:30".
                put("remind_time", "${it.hour}:${it.minute}")
                put("remind_week", weekJsonArray)
            }
            HttpUtils.postUrl(
                this@DiancanTipActivity,
                "client/waimai/remind/create",
                params.toString(),
                false,
                this@DiancanTipActivity
            )
        }
        // The dialog posts the create request itself through the listener set above, and the
        // answer arrives at onSuccess.
        addTipFragment.show(supportFragmentManager, "add_tip_dialog")
    }

    companion object {
        /**
         * All log lines in this activity go through this method under one tag.
         */
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }
}
