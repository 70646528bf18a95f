/*
 * Starts a MediaPlayer once it has finished preparing, then tells the optional PlayCallBack that
 * playback began.
 */
package com.dorronor.waimai.activity

import android.media.MediaPlayer

class ContactDialogueActivitySoundPreparedListener internal constructor(
    private val recUrl: String, private val callBack: ContactDialogueActivity.PlayCallBack?
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        ContactDialogueActivity.logd("加载好了 准备播放...")
        // start is called only here, after preparation is done, and onStartPlay follows it.
        mp?.start()
        callBack?.onStartPlay()
    }
}
