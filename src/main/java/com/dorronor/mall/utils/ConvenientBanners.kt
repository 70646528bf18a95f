/*
 * Stops page turning on each ConvenientBanner that is a direct child of the container, then
 * removes it.
 */
package com.dorronor.mall.utils

import android.view.ViewGroup

import com.bigkoo.convenientbanner.ConvenientBanner

/**
 * 移除容器里之前加入的轮播图（先停止翻页），商品详情重新加载时只保留新的一个
 */
fun removeConvenientBanners(container: ViewGroup) {
    // Counting down keeps removals from shifting the indexes still to visit.
    for (i in container.childCount - 1 downTo 0) {
        (container.getChildAt(i) as? ConvenientBanner<*>)?.let {
            it.stopTurning()
            container.removeView(it)
        }
    }
}
