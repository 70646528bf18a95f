/*
 * Runnable that advances a banner RecyclerView by one item per run and highlights the matching dot
 * in an indicator LinearLayout, then reposts itself every 4000 ms; once the RecyclerView is
 * garbage collected it returns without reposting, ending the loop.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.os.Handler
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

class BannerTask(recyclerView: RecyclerView, private val handler: Handler, llDots: LinearLayout) :
        Runnable {

    /**
     * Weak references keep a pending post from holding the views alive.
     */
    val reference: WeakReference<RecyclerView> = WeakReference(recyclerView)
    val llDotsRef: WeakReference<LinearLayout> = WeakReference(llDots)


    override fun run() {
        val recyclerview: RecyclerView = reference.get() ?: return
        val linearLayoutManager = recyclerview.layoutManager as LinearLayoutManager
        // Dots index by position modulo dot count, e.g. position 7 with 3 dots highlights dot 1;
        // position -1 (none fully visible) highlights none and skips scrolling.
        val findFirstCompletelyVisibleItemPosition =
                linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        //根据图片切换相应的指示点
        llDotsRef.get()?.takeIf { it.childCount > 0 }?.let { dots ->
            val currentIndex = findFirstCompletelyVisibleItemPosition % dots.childCount
            //根据当前图片的索引，对应不同的位置，实现轮播切换的效果
            for (i in 0 until dots.childCount) {
                if (i == currentIndex) {
                    dots.getChildAt(i).setBackgroundColor(Color.parseColor("#999999"))
                } else {
                    dots.getChildAt(i).setBackgroundColor(Color.parseColor("#eeeeee"))
                }
            }
        }

        //实现recyclerview的自动轮播
        if (findFirstCompletelyVisibleItemPosition >= 0) recyclerview.smoothScrollToPosition(
                findFirstCompletelyVisibleItemPosition + 1
        )

        handler.postDelayed(this, 4000)
    }

}
