/*
 * Builds the whole chat screen in code: title bar, a message RecyclerView inside a
 * SwipeRefreshLayout, a quick-phrase bar, an input bar, an album/camera panel and a centered
 * recording hint drawn over everything. The host pushes data in through setPersonsData and
 * setShopAndStaffStatus for the title, setMessages and addMessages for messages, and
 * setQuickTextData for phrases; user actions leave only through the listener. messages is the
 * single list the adapter reads, kept deduplicated and sorted by merge. The speak button's
 * callbacks drive startRecord and stopRecord, which own at most one MediaRecorder and its cache
 * file at a time.
 */
package com.dorronor.waimai.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaRecorder
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorronor.waimai.activity.ContactDialogueActivity.PlayCallBack
import com.dorronor.waimai.model.MessageItemBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File

/**
 * 订单"联系对话"页：标题栏（返回、参与人、联系客服）、消息列表（下拉加载更早的消息）、常用语、
 * 文字 / 语音 / 图片输入。页面只负责显示与收集输入，收发消息由 [OnContactDialogActionListener] 完成。
 *
 * 消息（[MessageItemBean]）：type 为发送方（member 用户本人，shop 商家，staff 骑手），
 * content.msg_type 为 text / img / voice，content.content 为文字或图片、语音地址，voice_length 为语音时长。
 */
class ContactDialoguePage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Host-side handler for every outward action. Until setOnContactDialogActionListener is
     * called, each click, phrase, send and finished recording is dropped.
     */
    interface OnContactDialogActionListener {
        fun onClickBack()
        fun onClickCallKefu()
        fun onAddQuickClicked()
        fun onClickAlBum()
        fun onClickTakePhoto()
        fun onClickPicture(imageUrl: String?)
        /**
         * Receives historyPage + 1 from pull-to-refresh. addMessages is the way back: it stops the
         * spinner and moves historyPage on.
         */
        fun onLoadHistory(page: Int)
        /**
         * Called with 1 from resetInput to reload the newest page after a send.
         */
        fun onMessageRefresh(page: Int)
        /**
         * Gets the cache path of an AMR recording and its length in milliseconds, only for
         * recordings of at least MIN_RECORD_MS. The page does not delete the file afterwards.
         */
        fun onRecFinished(absolutePath: String?, duration: Long)
        fun onStartSound(recUrl: String, callBack: PlayCallBack)
        fun sendTextMsg(content: String?)
    }

    private var listener: OnContactDialogActionListener? = null
    private val gson = Gson()
    /**
     * Shared with MessageAdapter. Only merge adds to it and nothing clears it, so pages pile up
     * for the life of the view.
     */
    private val messages = ArrayList<MessageItemBean>()
    private val messageAdapter = MessageAdapter()
    /**
     * Number of the oldest page merged so far, starting at 1 for the newest page. It grows only
     * when a history page adds something, so a page that brings nothing new is requested again on
     * the next pull. Example: at 1 a pull requests 2; new items arrive, it becomes 2, and the next
     * pull requests 3.
     */
    private var historyPage = 1
    /** 最后一次点“发送”发出的文字 */
    private var sentText: String? = null

    private val tvTitle = TextView(context)
    private val tvKefu = TextView(context)
    private val refreshLayout = SwipeRefreshLayout(context)
    private val rvMessages = RecyclerView(context)
    private val quickTextBar = HorizontalScrollView(context)
    private val quickTextContainer = LinearLayout(context)
    private val etInput = EditText(context)
    private val btnSpeak = MySpeakButton(context)
    private val tvVoiceSwitch = TextView(context)
    private val morePanel = LinearLayout(context)
    private val tvRecordHint = TextView(context)

    /**
     * Participation flags from setShopAndStaffStatus. Together with the names from setPersonsData,
     * they decide who appears in the title.
     */
    private var hasShop = false
    private var hasStaff = false
    private var shopName: String? = null
    private var staffName: String? = null

    /**
     * Recording state. recorder is non-null only while a recording runs, and recordFile and
     * recordStart belong to that run.
     */
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordStart = 0L
    private var recordCanceled = false

    /**
     * Children stack top to bottom in the vertical content column. The record hint is added to the
     * FrameLayout last, so it draws above the list and the input bar.
     */
    init {
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(buildTitleBar(), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)))

        rvMessages.layoutManager = LinearLayoutManager(context)
        rvMessages.adapter = messageAdapter
        rvMessages.setBackgroundColor(Color.parseColor("#F5F5F5"))
        refreshLayout.addView(rvMessages, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        refreshLayout.setOnRefreshListener {
            // With no listener nothing would answer the request, so the spinner is stopped at
            // once.
            listener?.onLoadHistory(historyPage + 1) ?: run { refreshLayout.isRefreshing = false }
        }
        // Zero height with weight 1 lets the list take whatever height the title, quick-phrase,
        // input and panel rows leave.
        content.addView(refreshLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        quickTextContainer.orientation = LinearLayout.HORIZONTAL
        quickTextContainer.setPadding(dp(8), dp(6), dp(8), dp(6))
        quickTextBar.isHorizontalScrollBarEnabled = false
        quickTextBar.addView(quickTextContainer)
        quickTextBar.visibility = View.GONE
        quickTextBar.setBackgroundColor(Color.WHITE)
        content.addView(quickTextBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Builds the trailing add chip before any phrases are known.
        setQuickTextData(null)

        content.addView(buildInputBar(), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        content.addView(buildMorePanel(), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        tvRecordHint.setTextColor(Color.WHITE)
        tvRecordHint.gravity = Gravity.CENTER
        tvRecordHint.setPadding(dp(16), dp(16), dp(16), dp(16))
        tvRecordHint.background = roundRect(Color.parseColor("#99000000"), dp(8).toFloat())
        tvRecordHint.visibility = View.GONE
        addView(tvRecordHint, LayoutParams(dp(150), dp(150), Gravity.CENTER))
        updateTitle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 对话页总是占满父布局给的高度（布局里即使写 wrap_content），消息列表才有高度
        val heightSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun setOnContactDialogActionListener(listener: OnContactDialogActionListener) {
        this.listener = listener
    }

    /**
     * 参与人员信息（client/waimai/msg/getmsgdetail 的 data.items）：
     * shop.title 商家名，staff.name 骑手名（staff_id 为空或 0 表示还没有骑手），kefu_mobile 客服电话
     */
    fun setPersonsData(items: Any?) {
        // Items are turned into a Gson tree, so either a map or a bean works. Anything that is not
        // a JSON object leaves the previous names untouched.
        val json = toJsonObject(items) ?: return
        val shop = json.objectOf("shop")
        val staff = json.objectOf("staff")
        shopName = shop?.stringOf("title")
        val staffId = staff?.stringOf("staff_id")
        // A missing, empty or 0 staff_id means there is no rider, so the name is ignored even if
        // present.
        staffName = if (staffId.isNullOrEmpty() || staffId == "0") null else staff?.stringOf("name")
        // The support button shows only for a non-empty primitive kefu_mobile.
        tvKefu.visibility = if (json.stringOf("kefu_mobile").isNullOrEmpty()) View.GONE else View.VISIBLE
        updateTitle()
    }

    /**
     * 商家、骑手是否参与本次对话
     */
    fun setShopAndStaffStatus(shopIsReceiver: Boolean, staffIsReceiver: Boolean) {
        hasShop = shopIsReceiver
        hasStaff = staffIsReceiver
        updateTitle()
    }

    /**
     * 最新一页消息：并入已显示的消息（按 msg_id 去重），有新消息时滚到底部
     */
    fun setMessages(items: List<MessageItemBean>?) {
        // Merge runs before the spinner stops. The list scrolls only when something new was added,
        // so a refresh that brings nothing leaves the user's scroll position alone.
        val added = merge(items)
        refreshLayout.isRefreshing = false
        if (added) {
            // The last index holds the newest message because merge keeps the list in ascending
            // dateline order.
            rvMessages.scrollToPosition(messages.size - 1)
        }
    }

    /**
     * 更早的一页消息（下拉加载的结果）
     */
    fun addMessages(items: List<MessageItemBean>?) {
        refreshLayout.isRefreshing = false
        if (merge(items)) {
            // Counts the page as loaded only if it contributed at least one new message.
            historyPage++
        }
    }

    /**
     * 消息发送成功：清空输入框里发出的文字（发送途中已输入的下一条留着）、收起面板并刷新最新消息
     */
    fun resetInput() {
        // Compared after trimming, as the send button does. Example: the sent text was ok and the
        // user has since typed ok thanks, so the input stays.
        if (etInput.text.toString().trim() == sentText) etInput.setText("")
        morePanel.visibility = View.GONE
        listener?.onMessageRefresh(1)
    }

    /**
     * 常用语（client/waimai/phrase/items 的 data.items）：文字，或带 content 字段的对象
     */
    fun setQuickTextData(items: List<*>?) {
        quickTextContainer.removeAllViews()
        // Plain strings are used as they are. Any other item is read through Gson, preferring
        // content and falling back to title; empty results are skipped.
        items?.forEach { item ->
            val text = when (item) {
                is CharSequence -> item.toString()
                else -> toJsonObject(item)?.let { it.stringOf("content") ?: it.stringOf("title") }
            }
            if (!text.isNullOrEmpty()) {
                // A phrase chip sends straight through the listener without touching etInput or
                // sentText.
                quickTextContainer.addView(chip(text) { listener?.sendTextMsg(text) })
            }
        }
        quickTextContainer.addView(chip("+ 添加") { listener?.onAddQuickClicked() })
    }

    /**
     * Returns whether anything was added. Existing msg_ids are collected first; known.add also
     * rejects repeats inside the same batch, while items with no msg_id are always taken. Example:
     * with shown ids 5 and 6, a batch of 6, 7, 7 adds one message, 7.
     */
    private fun merge(items: List<MessageItemBean>?): Boolean {
        if (items.isNullOrEmpty()) return false
        val known = messages.mapNotNull { it.msg_id }.toHashSet()
        val fresh = items.filter { it.msg_id == null || known.add(it.msg_id) }
        if (fresh.isEmpty()) return false
        messages.addAll(fresh)
        // Missing or unparseable datelines sort as 0, so they come first. sortBy is stable, so
        // equal times keep arrival order.
        messages.sortBy { it.dateline?.toLongOrNull() ?: 0L }
        // A full refresh is needed because sorting can move any row.
        messageAdapter.notifyDataSetChanged()
        return true
    }

    /**
     * A side appears if it takes part or its name is known, with a generic word when the name is
     * missing. Example: hasStaff true, staffName null and shopName A give A、骑手; with nobody known,
     * the fallback title shows.
     */
    private fun updateTitle() {
        val persons = ArrayList<String>()
        if (hasShop || shopName != null) persons.add(shopName ?: "商家")
        if (hasStaff || staffName != null) persons.add(staffName?.let { "骑手 $it" } ?: "骑手")
        tvTitle.text = if (persons.isEmpty()) "联系对话" else persons.joinToString("、")
    }

    private fun buildTitleBar(): View {
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(Color.WHITE)
        val back = TextView(context).apply {
            text = "〈"
            textSize = 18f
            setTextColor(Color.parseColor("#333333"))
            gravity = Gravity.CENTER
            setOnClickListener { listener?.onClickBack() }
        }
        bar.addView(back, LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT))
        tvTitle.textSize = 17f
        tvTitle.setTextColor(Color.parseColor("#333333"))
        tvTitle.gravity = Gravity.CENTER
        tvTitle.isSingleLine = true
        tvTitle.ellipsize = TextUtils.TruncateAt.END
        bar.addView(tvTitle, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tvKefu.text = "联系客服"
        tvKefu.textSize = 14f
        tvKefu.setTextColor(Color.parseColor("#0075FF"))
        tvKefu.gravity = Gravity.CENTER
        tvKefu.setPadding(dp(12), 0, dp(12), 0)
        tvKefu.visibility = View.GONE
        tvKefu.setOnClickListener { listener?.onClickCallKefu() }
        bar.addView(tvKefu, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        return bar
    }

    private fun buildInputBar(): View {
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setPadding(dp(8), dp(6), dp(8), dp(6))
        bar.setBackgroundColor(Color.WHITE)

        tvVoiceSwitch.text = "语音"
        styleAction(tvVoiceSwitch)
        // Toggles according to which input is visible now.
        tvVoiceSwitch.setOnClickListener { switchVoiceMode(btnSpeak.visibility != View.VISIBLE) }
        bar.addView(tvVoiceSwitch)

        etInput.hint = "请输入消息"
        etInput.textSize = 15f
        etInput.maxLines = 4
        etInput.background = roundRect(Color.parseColor("#F5F5F5"), dp(4).toFloat())
        etInput.setPadding(dp(8), dp(6), dp(8), dp(6))
        bar.addView(etInput, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        btnSpeak.text = "按住说话"
        btnSpeak.gravity = Gravity.CENTER
        btnSpeak.background = roundRect(Color.parseColor("#F5F5F5"), dp(4).toFloat())
        btnSpeak.visibility = View.GONE
        // onRecording starts recording, showCancel and resumeRecording only change the hint text,
        // onRecordingCancel discards the recording and onStopRec tries to send it.
        btnSpeak.setOnButtonOptChangedListener(object : MySpeakButton.OnButtonOptChangedListener {
            override fun onRecording() = startRecord()
            override fun showCancel() = showRecordHint("松开手指，取消发送")
            override fun resumeRecording() = showRecordHint("正在录音…\n移到此处松开可取消")
            override fun onRecordingCancel() = stopRecord(false)
            override fun onStopRec() = stopRecord(true)
        })
        // Shares the weighted slot with etInput; switchVoiceMode keeps only one of the two
        // visible.
        bar.addView(btnSpeak, LinearLayout.LayoutParams(0, dp(36), 1f))

        val quick = TextView(context).apply { text = "常用语" }
        styleAction(quick)
        quick.setOnClickListener {
            quickTextBar.visibility = if (quickTextBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        bar.addView(quick)

        val more = TextView(context).apply { text = "＋" }
        styleAction(more)
        more.setOnClickListener {
            morePanel.visibility = if (morePanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The keyboard is closed on every toggle, whether the panel opens or closes.
            hideKeyboard()
        }
        bar.addView(more)

        val send = TextView(context).apply { text = "发送" }
        styleAction(send)
        send.setTextColor(Color.parseColor("#0075FF"))
        // The input is not cleared here. sentText remembers what went out so resetInput can clear
        // it once the host reports success. Blank input sends nothing.
        send.setOnClickListener {
            val text = etInput.text.toString().trim()
            if (text.isNotEmpty()) {
                sentText = text
                listener?.sendTextMsg(text)
            }
        }
        bar.addView(send)
        return bar
    }

    private fun buildMorePanel(): View {
        morePanel.orientation = LinearLayout.HORIZONTAL
        morePanel.setPadding(dp(16), dp(12), dp(16), dp(12))
        morePanel.setBackgroundColor(Color.WHITE)
        morePanel.visibility = View.GONE
        // Each panel chip hides the panel before handing off.
        morePanel.addView(chip("相册") { morePanel.visibility = View.GONE; listener?.onClickAlBum() })
        morePanel.addView(chip("拍照") { morePanel.visibility = View.GONE; listener?.onClickTakePhoto() })
        return morePanel
    }

    private fun switchVoiceMode(voice: Boolean) {
        btnSpeak.visibility = if (voice) View.VISIBLE else View.GONE
        etInput.visibility = if (voice) View.GONE else View.VISIBLE
        tvVoiceSwitch.text = if (voice) "键盘" else "语音"
        // Switching back to the keyboard does not reopen it.
        if (voice) hideKeyboard()
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(etInput.windowToken, 0)
    }

    private fun startRecord() {
        // A second start while recording is ignored.
        if (recorder != null) return
        // Without the permission it only asks, and only when the context is an Activity, then
        // returns. The user has to press again after granting.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            (context as? Activity)?.let {
                ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
            }
            return
        }
        // A millisecond timestamp in the cache dir gives each attempt its own file.
        val file = File(context.cacheDir, "rec_${System.currentTimeMillis()}.amr")
        try {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            recordFile = file
            // elapsedRealtime is monotonic, so wall-clock changes cannot skew the duration.
            recordStart = SystemClock.elapsedRealtime()
            recordCanceled = false
            showRecordHint("正在录音…\n移到此处松开可取消")
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            // On failure the file is removed and the state stays idle, so a later stopRecord
            // returns at once.
            file.delete()
        }
    }

    private fun stopRecord(send: Boolean) {
        tvRecordHint.visibility = View.GONE
        // The hint is hidden first even when nothing is recording. Clearing recorder before stop
        // means a second stop call returns here.
        val current = recorder ?: return
        recorder = null
        // Measured before stop, so the stop call itself is not counted.
        val duration = SystemClock.elapsedRealtime() - recordStart
        val stopped = try {
            current.stop()
            true
        } catch (e: RuntimeException) {
            // 录音太短时 stop 会失败
            false
        } finally {
            // release runs whether or not stop succeeded.
            current.release()
        }
        val file = recordFile
        recordFile = null
        // Sent only when asked, stopped cleanly and long enough. Example: an 800 ms recording is
        // deleted, while a 1500 ms one goes to onRecFinished with 1500.
        if (send && stopped && file != null && duration >= MIN_RECORD_MS) {
            listener?.onRecFinished(file.absolutePath, duration)
        } else {
            file?.delete()
        }
    }

    private fun showRecordHint(text: String) {
        tvRecordHint.text = text
        tvRecordHint.visibility = View.VISIBLE
    }

    private fun styleAction(view: TextView) {
        view.textSize = 14f
        view.setTextColor(Color.parseColor("#666666"))
        view.gravity = Gravity.CENTER
        view.setPadding(dp(8), dp(6), dp(8), dp(6))
    }

    private fun chip(text: String, onClick: () -> Unit): TextView = TextView(context).apply {
        this.text = text
        textSize = 13f
        setTextColor(Color.parseColor("#333333"))
        background = roundRect(Color.parseColor("#F0F0F0"), dp(14).toFloat())
        setPadding(dp(12), dp(5), dp(12), dp(5))
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = dp(8)
        }
        setOnClickListener { onClick() }
    }

    private fun roundRect(color: Int, radius: Float) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }

    /**
     * Density conversion truncated to whole pixels. Example: at density 2.75, dp(48) is 132 px and
     * dp(6) is 16 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * Any value Gson can serialize is accepted, but only a JSON object comes back. Conversion
     * errors give null.
     */
    private fun toJsonObject(value: Any?): JsonObject? = try {
        value?.let { gson.toJsonTree(it) }?.takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: RuntimeException) {
        null
    }

    private fun JsonObject.objectOf(key: String): JsonObject? =
        get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    /**
     * Only primitives are read, so numbers come back as their text, and a JSON null, object or
     * array gives null.
     */
    private fun JsonObject.stringOf(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * Known sender types decide directly. For any other type, the message counts as the user's
     * only when both shop_id and staff_id are empty or 0. Example: type null, shop_id 0 and
     * staff_id empty make it the user's.
     */
    private fun isMine(item: MessageItemBean): Boolean = when (item.type) {
        "member", "user", "client" -> true
        "shop", "staff" -> false
        else -> isEmptyId(item.shop_id) && isEmptyId(item.staff_id)
    }

    private fun isEmptyId(id: String?) = id.isNullOrEmpty() || id == "0"

    /**
     * Reads messages directly with one view type, so every change goes through merge's
     * notifyDataSetChanged.
     */
    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {

        override fun getItemCount(): Int = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder = MessageHolder()

        override fun onBindViewHolder(holder: MessageHolder, position: Int) = holder.bind(messages[position])
    }

    /**
     * Each holder builds its own views in code: the time line sits above a row holding avatar and
     * bubble.
     */
    private inner class MessageHolder : RecyclerView.ViewHolder(LinearLayout(context)) {
        private val root = itemView as LinearLayout
        private val tvTime = TextView(context)
        private val row = LinearLayout(context)
        private val ivAvatar = ImageView(context)
        private val bubble = FrameLayout(context)

        init {
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            root.setPadding(dp(12), dp(6), dp(12), dp(6))
            tvTime.textSize = 11f
            tvTime.setTextColor(Color.parseColor("#999999"))
            tvTime.gravity = Gravity.CENTER
            root.addView(tvTime, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            row.orientation = LinearLayout.HORIZONTAL
            root.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        fun bind(item: MessageItemBean) {
            tvTime.text = item.dateline_label
            tvTime.visibility = if (item.dateline_label.isNullOrEmpty()) View.GONE else View.VISIBLE
            val mine = isMine(item)
            // Holders are recycled, so the row, the bubble contents and the bubble click are
            // cleared before binding. Otherwise a previous message's views or click would remain.
            row.removeAllViews()
            row.gravity = if (mine) Gravity.END else Gravity.START
            bubble.removeAllViews()
            bubble.background = roundRect(if (mine) Color.parseColor("#9EEA6A") else Color.WHITE, dp(6).toFloat())
            bubble.setPadding(dp(10), dp(8), dp(10), dp(8))
            bubble.setOnClickListener(null)
            bindContent(item)

            Glide.with(ivAvatar).load(item.headimg).apply(RequestOptions.circleCropTransform()).into(ivAvatar)
            val avatarParams = LinearLayout.LayoutParams(dp(36), dp(36))
            val bubbleParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = dp(8)
                marginEnd = dp(8)
            }
            // The user's messages put the bubble before the avatar and are pushed to the end;
            // others start with the avatar.
            if (mine) {
                row.addView(bubble, bubbleParams)
                row.addView(ivAvatar, avatarParams)
            } else {
                row.addView(ivAvatar, avatarParams)
                row.addView(bubble, bubbleParams)
            }
        }

        private fun bindContent(item: MessageItemBean) {
            val content = item.content
            val value = content?.content
            // Missing content or an unknown msg_type falls through to the text branch.
            when (content?.msg_type) {
                "img" -> {
                    val image = ImageView(context)
                    image.adjustViewBounds = true
                    image.maxWidth = dp(140)
                    image.maxHeight = dp(180)
                    Glide.with(image).load(value).into(image)
                    bubble.addView(image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                    bubble.setOnClickListener { listener?.onClickPicture(value) }
                }
                "voice" -> {
                    // label keeps the plain duration text so playback can restore it.
                    val label = "♪ ${content?.voice_length ?: ""}"
                    val voice = TextView(context).apply {
                        text = label
                        textSize = 15f
                        setTextColor(Color.parseColor("#333333"))
                        minWidth = dp(60)
                    }
                    bubble.addView(voice)
                    // Without a voice address the bubble gets no click.
                    if (!value.isNullOrEmpty()) {
                        bubble.setOnClickListener {
                            // The callback captures the TextView created fresh for this bind, so
                            // it only changes the view it was made with.
                            listener?.onStartSound(value, object : PlayCallBack {
                                override fun onStartPlay() {
                                    voice.text = "♪ 播放中…"
                                }

                                override fun onPlayComplete() {
                                    voice.text = label
                                }
                            })
                        }
                    }
                }
                else -> {
                    val text = TextView(context).apply {
                        this.text = value
                        textSize = 15f
                        setTextColor(Color.parseColor("#333333"))
                        // Example: a 1080 px wide screen caps text bubbles at 648 px.
                        maxWidth = resources.displayMetrics.widthPixels * 3 / 5
                        setTextIsSelectable(true)
                    }
                    bubble.addView(text)
                }
            }
        }
    }

    private companion object {
        /**
         * Request code for the audio permission. The result goes to the Activity's
         * onRequestPermissionsResult, not to this view.
         */
        const val REQUEST_RECORD_AUDIO = 31
        /**
         * Recordings shorter than one second are discarded.
         */
        const val MIN_RECORD_MS = 1000L
    }
}
