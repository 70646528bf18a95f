/*
 * A fragment base class that inflates a layout, calls initViews when its view exists, and calls
 * lazyLoads once per view, at the first moment the fragment is resumed, marked visible to the user
 * and not hidden. Three callbacks (resume, visible hint and hidden change) each retry the same
 * check, so whichever event arrives last triggers the load. Destroying the view resets the flags,
 * so a recreated view loads again.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * 懒加载 Fragment：填充 [getLayoutRes]，视图创建后调用 [initViews]，
 * 视图创建后第一次对用户可见（ViewPager 选中、未隐藏且已 resume）时调用一次 [lazyLoads]。
 */
abstract class LazyFragment : Fragment() {

    /**
     * This flag guards against setUserVisibleHint arriving before the view exists, which would
     * otherwise load into a missing view.
     */
    private var viewCreated = false
    private var loaded = false

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun initViews()

    abstract fun lazyLoads()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        initViews()
    }

    override fun onResume() {
        super.onResume()
        tryLazyLoad()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLazyLoad()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        tryLazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        // Clearing loaded makes the next view created after this one call lazyLoads again.
        loaded = false
    }

    @Suppress("DEPRECATION")
    private fun tryLazyLoad() {
        if (viewCreated && !loaded && isResumed && userVisibleHint && !isHidden) {
            // loaded is set before lazyLoads runs, so a visibility callback fired from inside
            // lazyLoads cannot trigger a second load.
            loaded = true
            lazyLoads()
        }
    }
}
