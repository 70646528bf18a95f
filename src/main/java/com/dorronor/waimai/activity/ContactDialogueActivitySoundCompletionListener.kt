/*
 * Forwards MediaPlayer completion to the optional PlayCallBack as onPlayComplete.
 */
package com.dorronor.waimai.activity

import android.media.MediaPlayer

class ContactDialogueActivitySoundCompletionListener internal constructor(
    val recUrl: String, val callBack: ContactDialogueActivity.PlayCallBack?
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        callBack?.onPlayComplete()
    }
}
