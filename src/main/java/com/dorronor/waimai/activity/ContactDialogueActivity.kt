/*
 * Runs the chat screen for one order. It reads the order id, the receiver flags and a phone number
 * from the launching intent. It loads participant info, quick phrases and the first page of
 * messages from the server. It sends text, voice and image messages through HttpUtils callbacks
 * that reset the input of mContactDialoguePageView when the server answers with error "0". The
 * page view calls back into this activity through OnContactDialogActionListener for paging,
 * sending, recording, photo picking and calling. Images are uploaded one at a time: each upload's
 * callback posts the next SEND_IMAGE_MSG to mHandler.
 */
package com.dorronor.waimai.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.AddQuickTextDialog
import com.dorronor.waimai.fragment.LookPhotoDialog
import com.dorronor.waimai.model.ContactMsgRespBean
import com.dorronor.waimai.model.ContactPersonsInfoBean
import com.dorronor.waimai.model.ContactResponseBean
import com.dorronor.waimai.service.MyMsgLooperService
import com.dorronor.waimai.utils.ImageCaptureManager
import com.dorronor.waimai.widget.ContactDialoguePage
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.activity_contact_dialogue.*
import me.nereo.multi_image_selector.MultiImageSelector
import org.json.JSONObject

/**
 *
 *   desc   :   联系对话 界面
 *
 */
class ContactDialogueActivity : AppCompatActivity(), ContactDialoguePage.OnContactDialogActionListener {

    /**
     * Number of photos the current send pass must upload. It is set only in sendImageMsg, and
     * mHandler stops once its counter reaches it.
     */
    var photosize = 0
    /**
     * Only the exact string "1" marks the shop as a receiver in initShopAndStaffStatus. The value
     * comes from the "ShopIsReceiver" extra and otherwise stays "0".
     */
    var shopIsReceiver = "0"
    /**
     * Set first from the "StaffIsReceiver" extra, then overwritten by requestPersonsInfo from the
     * returned staff_id.
     */
    var staffIsReceiver = "0"

    private val rxPermission = RxPermissions(this)

    /**
     * Supplies the camera intent in showPhotoDialog, and later the currentPhotoPath read in
     * onActivityResult.
     */
    private val imageCaptureManager = ImageCaptureManager(this)

    private val gson = Gson()

    private lateinit var mMsgServiceIntent: Intent

    /**
     * Sent as order_id in every message, detail and upload request. It stays empty if the extra is
     * missing.
     */
    private var orderId = ""

    private lateinit var mAddQuickTextDialog: AddQuickTextDialog

    /**
     * Holds the paths of the current photo pass. It is cleared before each pick, filled in
     * onActivityResult and read by index from mHandler.
     */
    private val allPhotos = ArrayList<String>()

    lateinit var mMsgBinder: MyMsgLooperService.MsgBinder

    /**
     * Starts from the "kefu_phone" extra and is replaced by kefu_mobile when participant info
     * arrives. While it is null or empty, onClickCallKefu shows nothing.
     */
    private var mKefuPhone: String? = null

    /**
     * Assigned a new dialog on every picture click.
     */
    private lateinit var mLookPhotoDialog: LookPhotoDialog


    /**
     * 播放语音的媒体实例
     */
    private var mMediaPlayer: MediaPlayer? = null


    @SuppressLint("HandlerLeak")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_dialogue)
        // Each `!!` throws when its extra is absent, and the empty catch swallows it. The
        // remaining extras are then not read and keep their defaults. For example, a missing
        // "ShopIsReceiver" leaves both flags at "0" and the phone null.
        try {
            orderId = intent.getStringExtra(PARAMS_ORDERID)!!
            shopIsReceiver = intent.getStringExtra("ShopIsReceiver")!!
            staffIsReceiver = intent.getStringExtra("StaffIsReceiver")!!
            mKefuPhone = intent.getStringExtra("kefu_phone")
        } catch (  e:Exception) {
        }
        // Registers this activity so that the page's actions reach the overrides below.
        mContactDialoguePageView.setOnContactDialogActionListener(this)
        initView()

        requestData()

        // The service is both started and bound. Because it was started, unbinding in onDestroy
        // alone does not stop it.
        mMsgServiceIntent = Intent(this, MyMsgLooperService::class.java)
        startService(mMsgServiceIntent)
        bindService(mMsgServiceIntent, conn, Context.BIND_AUTO_CREATE)
        mMediaPlayer = MediaPlayer()

        requestPersonsInfo()
        // Uses the flag values as they stand right now. The participant-info response that may
        // change staffIsReceiver arrives later, on its own callback.
        initShopAndStaffStatus()

    }


    /**
     * 获取参与人员信息
     */
    private fun requestPersonsInfo() {
        // Posts only order_id. The response is applied only when error is "0" and both data and
        // data.items are non-null; every other case just logs.
        val json = JSONObject()
        json.put("order_id", orderId)
        logd("获取参与人员信息json == " + json.toString())
        HttpUtils.postUrl(this, "client/waimai/msg/getmsgdetail", json.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, resp: String?) {
                logd("获取参与人员信息的数据 == " + resp)
                if (TextUtils.isEmpty(resp)) {
                    logd("获取参与人员信息失败")
                    return
                }

                val bean = gson.fromJson(resp, ContactPersonsInfoBean::class.java)
                if ("0" == bean.error) {
                    val data = bean.data
                    if (data != null) {
                        val items = data.items
                        if (items != null) {

                            mKefuPhone = items.kefu_mobile

                            // staffIsReceiver becomes "1" only for a non-empty staff_id other than
                            // "0". For example, "" gives "0", "0" gives "0" and "15" gives "1".
                            if ("" != items.staff.staff_id) {//有骑手
                                if ("0" != items.staff.staff_id) {//骑手id不是0  骑手存在
                                    staffIsReceiver = "1"
                                } else {//骑手id是0
                                    staffIsReceiver = "0"
                                }
                            } else {//没有骑手数据
                                staffIsReceiver = "0"
                            }
                            mContactDialoguePageView.setPersonsData(items)

                        }
                    }
                } else {
                    logd("获取参与人员信息失败")
                }
            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {
                logd("获取参与人员信息失败")
            }
        })
    }

    private fun initShopAndStaffStatus() {
        // Turns the string flags into booleans; any value other than "1" counts as false.
        mContactDialoguePageView.setShopAndStaffStatus("1" == shopIsReceiver, "1" == staffIsReceiver)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bindService call in onCreate.
        unbindService(conn)
    }

    private fun initView() {
        mAddQuickTextDialog = AddQuickTextDialog()
    }


    override fun onStartSound(recUrl: String, callBack: PlayCallBack) {
        //重置播放器
        if (mMediaPlayer != null) {
            // reset() returns the single shared player to its idle state, so a new source can be
            // set even while another clip is playing. prepareAsync returns at once, and playback
            // is handled by the prepared listener, which receives recUrl and callBack.
            mMediaPlayer!!.reset()
            //设置播放器缓存的地址
            mMediaPlayer!!.setDataSource(recUrl)
            //准备播放的方法,异步的准备并不会阻塞主线程
            mMediaPlayer!!.prepareAsync()
            //准备完成监听事件
            mMediaPlayer!!.setOnPreparedListener(ContactDialogueActivitySoundPreparedListener(recUrl, callBack))
            //播放完成监听事件
            mMediaPlayer!!.setOnCompletionListener(ContactDialogueActivitySoundCompletionListener(recUrl, callBack))
        }
    }


    /**
     * Callback handed to onStartSound, which passes it with the URL to both the prepared listener
     * and the completion listener.
     */
    interface PlayCallBack {

        /**
         * 媒体播放完毕
         */
        fun onPlayComplete()

        /**
         * 媒体开始播放
         */
        fun onStartPlay()

    }

    /**
     * duration is in milliseconds and becomes a text label. A null or empty path drops the
     * recording without uploading it.
     */
    override fun onRecFinished(absolutePath: String?, duration: Long) {
        logd("录音结果返回了准备上传 ... $absolutePath")
        val recDuration = calculateRecDuration(duration)
        if (!TextUtils.isEmpty(absolutePath)) {
            sendRecMsg(absolutePath!!, recDuration)
        }

    }

    /**
     * 计算录音时长
     */
    fun calculateRecDuration(duration: Long): String {
        // Seconds are truncated, not rounded. For example, 800 gives "1s", 45500 gives "45s", and
        // 125000 gives "2m5s" (frontM = 2, frontS = (125000 − 120000) / 1000 = 5). Anything from
        // 3600000 up gives "1h+", and values of 1000 or less, negatives included, give "1s".
        val recDuration: String
        if (duration <= 1000) {
            recDuration = "1s"
        } else if (duration < 60 * 1000) {
            val mDuration = (duration / 1000).toInt()
            recDuration = "${mDuration}s"
        } else if (duration >= 60 * 1000 && duration < 60 * 1000 * 60) {
            val frontM = (duration / (60 * 1000)).toInt()
            val frontS = ((duration - (frontM * 60 * 1000)) / 1000).toInt()
            recDuration = "${frontM}m${frontS}s"
        } else {
            recDuration = "1h+"
        }

        return recDuration
    }

    private fun requestData() {
        requestQuickText()

        // Page 1 replaces whatever the page view currently shows.
        requestMsgList(1)
    }

    /**
     * 加载历史消息的某页
     */
    override fun onLoadHistory(page: Int) {
        // Pages are numbered from 1, and only page 1 replaces the list.
        requestMsgList(page)
    }

    /**
     * 刷新最新消息的某页
     */
    override fun onMessageRefresh(page: Int) {
        requestMsgList(page)
    }

    /**
     * 获取聊天消息列表
     */
    fun requestMsgList(page: Int) {
        // Requests 10 messages per page. Page 1 goes to setMessages, which replaces the list, and
        // any other page goes to addMessages. Error codes are only logged, and a network failure
        // does nothing.
        val json = JSONObject()
        json.put("page", page)
        json.put("limit", 10)
        json.put("order_id", orderId)
        logd("获取消息列表传递json == " + json.toString())
        HttpUtils.postUrl(this, "client/waimai/msg/getmsgitems", json.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, resp: String?) {
                logd("获取到消息列表resp == " + resp)
                if (TextUtils.isEmpty(resp)) {
                    logd("获取消息列表失败")
                    return
                }

                val bean = gson.fromJson(resp, ContactMsgRespBean::class.java)
                if ("0" == bean.error) {

                    logd("当前页面数 == " + page)
                    if (page == 1) {
                        mContactDialoguePageView.setMessages(bean?.data?.items)
                    } else {
                        mContactDialoguePageView.addMessages(bean?.data?.items)
                    }

                } else {
                    logd("发送消息失败")
                }
            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {

            }
        })

    }


    /**
     * 逐张上传图片，每张上传结束后再发送下一条消息
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {

        // Index in allPhotos of the next photo to upload. It returns to 0 at the end of each pass,
        // so the next pass starts from the first photo.
        var count = 0
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                SEND_IMAGE_MSG -> {
                    // With 2 photos, the first message uploads index 0 and count becomes 1. The
                    // callback then posts again, index 1 is uploaded and count becomes 2. The
                    // third message sees 2 >= 2 and ends the pass. With photosize 0, the first
                    // message ends the pass at once.
                    if (count >= photosize) {
                        Log.d("jyw", "上传结束了")
                        count = 0
                        return
                    }
                    val path = allPhotos[count]
                    requestUploadForCallBack(path)
                    // The upload is asynchronous, so count is already advanced before that
                    // upload's callback posts the next message.
                    count++
                }
            }
        }
    }


    private fun requestUploadForCallBack(localurl: String) {


        // The compressed file returned by Utils.compressPhoto is uploaded, not the file at
        // localurl itself.
        val mImageUrl = Utils.compressPhoto(File(localurl), 3)
        val json = JSONObject()

        json.put("order_id", orderId)

        HttpUtils.postUrlWithFile(this,"client/waimai/msg/sendimgmsg",json.toString(),mImageUrl.absolutePath,false,object : OnRequestSuccessCallback{
            override fun onSuccess(url: String?, resp: String?) {
                logd("发送图片消息resp == " + resp)
                if (TextUtils.isEmpty(resp)) {
                    logd("发送图片消息失败")
                    return
                }

                val bean = gson.fromJson(resp, ContactResponseBean::class.java)
                if ("0" == bean.error) {
                    mContactDialoguePageView.resetInput()
                } else {
                    logd("发送图片消息失败")
                }
                // The next upload is triggered both after success and after an error code.
                // onErrorAnimate does the same, so one failed image does not hold back the rest of
                // the pass.
                mHandler.sendEmptyMessage(SEND_IMAGE_MSG)

            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {
                logd("发送图片消息失败")
                mHandler.sendEmptyMessage(SEND_IMAGE_MSG)
            }

        })


    }



    /**
     * mHandler reads from allPhotos, not from paths. Both callers here pass allPhotos itself, so
     * the count and the list match.
     */
    fun sendImageMsg(paths: ArrayList<String>) {
        logd("当前需要发送的图片路径 == " + paths)
        photosize = paths.size
        mHandler.sendEmptyMessage(SEND_IMAGE_MSG)
    }


    /**
     * recTime is the label from calculateRecDuration and is sent as voice_length; the recording
     * file goes up as the upload body.
     */
    fun sendRecMsg(recFilePath: String, recTime: String) {
        val json = JSONObject()
        json.put("order_id", orderId)
        json.put("voice_length", recTime)
        logd("计算过后的录音时长 == " + recTime)
        logd("发送语音消息json == " + json.toString())
        HttpUtils.postUrlWithFile(this, "client/waimai/msg/sendvoicemsg", json.toString(), recFilePath, false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, resp: String?) {
                logd("发送语音消息resp == " + resp)
                if (TextUtils.isEmpty(resp)) {
                    logd("发送语音消息失败")
                    return
                }
                val bean = gson.fromJson(resp, ContactResponseBean::class.java)
                if ("0" == bean.error) {
                    mContactDialoguePageView.resetInput()
                } else {
                    logd("发送语音消息失败")
                }
            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {
                logd("发送语音消息失败")
            }

        })
    }


    /**
     * A null content sends nothing, but an empty string is still posted.
     */
    override fun sendTextMsg(content: String?) {

        if (content != null) {
            val json = JSONObject()
            json.put("content", content)
            json.put("order_id", orderId)
            logd("发送消息json == " + json.toString())
            HttpUtils.postUrl(this, "client/waimai/msg/sendtextmsg", json.toString(), false, object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, resp: String?) {
                    logd("发送消息resp == " + resp)
                    if (TextUtils.isEmpty(resp)) {
                        logd("发送消息失败")
                        return
                    }
                    val bean = gson.fromJson(resp, ContactResponseBean::class.java)
                    if ("0" == bean.error) {
                        mContactDialoguePageView.resetInput()
                    } else {
                        logd("发送消息失败")
                    }

                }

                override fun onBeforeAnimate() {

                }

                override fun onErrorAnimate() {
                    logd("发送消息失败")
                }

            })
        }

    }

    /**
     * 获取快捷提示语
     */
    private fun requestQuickText() {
        // Sends an empty JSON object. The phrase list is passed to the page only when error is "0"
        // and data.items is present.
        HttpUtils.postUrl(this, "client/waimai/phrase/items", JSONObject().toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, resp: String?) {
                logd("获取快捷提示语的数据 == " + resp)
                if (TextUtils.isEmpty(resp)) {
                    logd("获取提示语失败")
                    return
                }

                val bean = gson.fromJson(resp, ContactResponseBean::class.java)
                if ("0" == bean.error) {
                    val data = bean.data
                    if (data != null) {
                        val items = data.items
                        if (items != null) {
                            mContactDialoguePageView.setQuickTextData(items)
                        }
                    }
                } else {
                    logd("获取提示语失败")
                }
            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {
                logd("获取快捷提示语失败")
            }

        })
    }

    /**
     * 选择照片
     */
    private fun showPhotoDialog(type: String) {
        // The album allows picking up to 2 images, with allPhotos given as origin. Because callers
        // clear allPhotos first, nothing is preselected.
        if ("album" == type) {
            MultiImageSelector.create()
                    .multi()
                    .count(2)
                    .origin(allPhotos)
                    .start(this, REQUEST_CODE_SELECT_PIC)
        } else {
            // The camera opens only after the CAMERA permission is granted at runtime.
            rxPermission
                    .request(Manifest.permission.CAMERA)
                    .subscribe(Consumer { granted ->
                        if (granted) {
                            val intent = imageCaptureManager.dispatchTakePictureIntent()
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
                        } else {
                            // negativeText is null, so the denial dialog shows only a confirm
                            // button with no action.
                            showAlterDialog(R.string.camera_permission, null, R.string.确定, positiveAction = null)
                        }
                    })
        }
    }

    /**
     * positiveAction has no default and comes after defaulted parameters, so callers name it, as
     * showPhotoDialog does.
     */
    fun showAlterDialog(
            @StringRes
            message: Int,
            @StringRes
            negativeText: Int? = R.string.cancel,
            @StringRes
            positiveText: Int = R.string.确定,
            @ColorInt
            negativeColor: Int = ContextCompat.getColor(this, R.color.color_666666),
            @ColorInt
            positiveColor: Int = ContextCompat.getColor(this, R.color.color_0075FF),
            negativeAction: (() -> Unit)? = null,
            positiveAction: (() -> Unit)?
    ) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.LightDialog)
                .setMessage(message)
                .setPositiveButton(positiveText, ContactDialogueActivityDialogPositiveClick(positiveAction))

        // The cancel button is added only when a negativeText resource is given.
        if (negativeText != null) {
            dialogBuilder.setNegativeButton(negativeText, ContactDialogueActivityDialogNegativeClick(negativeText, negativeAction))
        }

        val alertDialog = dialogBuilder.create()
        // The chosen colors are handed to a listener that runs when the dialog is shown, and the
        // listener is attached before show().
        alertDialog.setOnShowListener(ContactDialogueActivityDialogButtonColorListener(alertDialog, negativeColor, positiveColor))
        alertDialog.show()
    }

    override fun onAddQuickClicked() {
        // The listener is replaced on every click. Empty text shows a toast and sends no request.
        mAddQuickTextDialog.setOnAddQuickTextListener {
            if (TextUtils.isEmpty(it)) {
                ToastUtil.show("添加失败")
            } else {
                addQuickText(it!!)
            }
        }
        mAddQuickTextDialog.show(supportFragmentManager, "add_quick_dialog")
    }

    /**
     * 远程添加快捷提示语
     */
    private fun addQuickText(it: String) {
        // Every outcome ends in closeAddQuickDialog: an empty response, an error code or a network
        // failure. Only success shows the server's message.
        val json = JSONObject()
        json.put("content", it)
        HttpUtils.postUrl(this, "client/waimai/phrase/create", json.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, resp: String?) {
                logd("添加快捷提示语返回 == " + resp)
                if (TextUtils.isEmpty(resp)) {
                    ToastUtil.show(getString(R.string.添加失败))
                    closeAddQuickDialog()
                    return
                }

                val bean = gson.fromJson(resp, ContactResponseBean::class.java)
                if ("0" == bean.error) {
                    ToastUtil.show(bean.message)
                    closeAddQuickDialog()
                } else {
                    ToastUtil.show(getString(R.string.添加失败))
                    closeAddQuickDialog()
                }
            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {
                logd("添加快捷提示语失败")
                ToastUtil.show(getString(R.string.添加失败))
                closeAddQuickDialog()
            }

        })
    }

    fun closeAddQuickDialog() {
        // Dismisses the dialog first, then reloads the phrases so that the page view reflects any
        // addition.
        mAddQuickTextDialog.dismiss()
        requestQuickText()
    }

    override fun onClickAlBum() {
        // Clears the previous pass so that the selector and the next upload start empty.
        allPhotos.clear()
        showPhotoDialog("album")
    }

    override fun onClickTakePhoto() {
        allPhotos.clear()
        showPhotoDialog("takephoto")
    }

    override fun onClickPicture(imageUrl: String?) {
        if (imageUrl != null) {
            mLookPhotoDialog = LookPhotoDialog.newInstance(imageUrl)
            mLookPhotoDialog.show(supportFragmentManager, "see_photo")
        }


    }


    override fun onClickCallKefu() {
        logd("联系客服")

        // The builder is created before the phone check, so an empty phone number returns with the
        // sheet never shown. The click listener dials the item's tag, which is mKefuPhone.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
                .setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setCancelText(getString(R.string.取消))
                .setRadius(0)
                .setOnSheetItemClickListener { dialog, _, _, s ->
                    dialog.dismiss()
                    Utils.dialPhone(this@ContactDialogueActivity, s)
                }

        if (TextUtils.isEmpty(mKefuPhone)) return

        builder.addItem(getString(R.string.联系客服), mKefuPhone)

        builder.build().show()
    }

    override fun onClickBack() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_SELECT_PIC -> {
                // Missing data or a missing "select_result" list leaves allPhotos empty.
                // sendImageMsg then sets photosize to 0, and mHandler ends the pass at once.
                val images = data?.getStringArrayListExtra("select_result")
                val mitr = images?.iterator()
                allPhotos.clear()
                while (mitr != null && mitr.hasNext()) {
                    allPhotos.add(mitr.next() as String)
                }
                sendImageMsg(allPhotos)

                Log.d("jyw", "选择相册后所有的照片$allPhotos")
            }
            REQUEST_CODE_TAKE_PHOTO -> {
                // The captured photo's path is taken from imageCaptureManager, not from the result
                // intent.
                val currentPicUrl = imageCaptureManager.currentPhotoPath
                allPhotos.clear()
                allPhotos.add(currentPicUrl)
                Log.d("jyw", "拍照后所有的照片$allPhotos")

                sendImageMsg(allPhotos)
            }
        }
    }

    companion object {

        /**
         * getIntent puts only this extra. An intent built that way makes onCreate stop at the
         * missing "ShopIsReceiver" extra, leaving the flags at "0" and the phone null.
         */
        const val PARAMS_ORDERID = "params_orderid"

        private const val REQUEST_CODE_SELECT_PIC = 21

        private const val REQUEST_CODE_TAKE_PHOTO = 22

        /**
         * Message code for mHandler, separate from the two request codes used with
         * onActivityResult.
         */
        private const val SEND_IMAGE_MSG = 23

        fun logd(msg: String) {
            Log.d("jyw", msg)
        }

        @JvmStatic
        fun getIntent(context: Context, orderId: String): Intent {
            val intent = Intent(context, ContactDialogueActivity::class.java)
            intent.putExtra(PARAMS_ORDERID, orderId)
            return intent
        }
    }

    /**
     * Created with the activity itself, and passed to bindService in onCreate and unbindService in
     * onDestroy.
     */
    private val conn = ContactDialogueActivityServiceConnection(this)

}
