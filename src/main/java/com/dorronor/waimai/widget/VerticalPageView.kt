/*
 * Pages vertically through a series of positions using two content views built from one factory. A
 * header sits above the view and a footer below it, and dragging reveals them. Drags arrive as
 * direct touch events or as nested-scroll callbacks from a scrolling child. Both paths latch a
 * pull direction in currentState and shift the header or footer together with the content through
 * translationY. On release, doAnimation either springs back or, once the header or footer is fully
 * revealed, slides the hidden copy in, swaps the two references and updates currentPosition.
 * Scroll distance the view cannot use at its first or last page is passed on to its own
 * nested-scroll parent.
 */
package com.dorronor.waimai.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat

class VerticalPageView : ViewGroup, NestedScrollingParent2, NestedScrollingChild2 {
    private val TAG = VerticalPageView::class.java.canonicalName

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        // This routes through the setNestedScrollingEnabled override, so the flag lands in
        // nestedChildHelper, which gates the dispatch calls used when handing leftover distance
        // upward.
        isNestedScrollingEnabled = true
    }

    /**
     * This is the highest index reachable by pulling up; pull-up translation and consumption stop
     * once currentPosition equals it.
     */
    var maxPosition: Int = 0
    /**
     * contentView and overlayerContentView are two instances from contentBuilder that trade roles
     * after every page change: contentView is on screen, and the other stays GONE until it slides
     * in.
     */
    private var contentView: View? = null
    private var overlayerContentView: View? = null
    /**
     * This is the index of the page shown in contentView. It changes only in the end listener of
     * startAnimation, so it still holds the old value while a slide runs.
     */
    private var currentPosition = 0

    /**
     * This replaces any previous header child. onLayout places the header above the top edge, so
     * it shows only when translated down.
     */
    var headerView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            addView(field)
        }


    /**
     * While a builder is stored, each assignment calls it twice and adds both results as children,
     * the first as contentView and the second as the overlay. The stored builder is only set while
     * the field is still null.
     */
    var contentBuilder: (() -> View)? = null
        set(value) {
            if (field == null) {
                field = value
            }
            field?.let {
                this.contentView = it.invoke()
                this.overlayerContentView = it.invoke()
                addView(this.contentView)
                addView(this.overlayerContentView)
            }
        }

    /**
     * onLayout places the footer directly under contentView, so a content view that fills the
     * height leaves it just below the visible area.
     */
    var footerView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            addView(field)
        }

    /**
     * The view takes the full size of both specs whatever their mode, after measuring every child
     * against those same specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.measureChild(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    /**
     * The overlay's height is compared before and after measuring to find the first pass that
     * gives it a size, and only then is the overlay set to GONE. Example: 0 before and 800 after
     * hides it, while 800 before and 800 after leaves it alone. The three-argument call in the
     * loop is ViewGroup's own measureChild, not this overload.
     */
    private fun measureChild(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val beforeOverlayerHeight = overlayerContentView?.measuredHeight ?: 0
        repeat(childCount) {
            this.measureChild(
                getChildAt(it),
                widthMeasureSpec,
                heightMeasureSpec
            )
        }
        val afterOverlayerHeight = overlayerContentView?.measuredHeight ?: 0
        // 首次测量出高度时隐藏覆盖层
        if (beforeOverlayerHeight <= 0 && afterOverlayerHeight > 0) {
            Log.e("onMeasure", "隐藏")
            overlayerContentView?.visibility = View.GONE
        }
    }

    /**
     * t：子控件的左上角y坐标
     * b: 子控件的底部的Y坐标
     * 顶部和底部的控件使用测量之后的 measuredHeight 进行布局，不使用 l, t, r, b
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The header spans from minus its height to 0; for example, a 120 px header occupies -120
        // to 0.
        headerView?.apply {
            this.layout(0, -this.measuredHeight, this.measuredWidth, 0)
        }
        // contentHeight becomes the footer's top edge: the content view's height, or 0 without
        // one.
        var contentHeight = 0
        this.contentView?.let {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            contentHeight += it.measuredHeight
        }
        // The overlay shares the content's slot, and its translationY decides whether it enters
        // from above or below.
        this.overlayerContentView?.layout(0, 0, this.overlayerContentView!!.measuredWidth, this.overlayerContentView!!.measuredHeight)

        this.footerView?.apply {
            this.layout(0, contentHeight, this.measuredWidth, contentHeight + this.measuredHeight)
            contentHeight += this.measuredHeight
        }
    }


    /**
     * This is called once per page slide, before the animation is posted, with the index the slide
     * will end on and the view sliding in.
     */
    var onPageChangeListener: ((Int, View) -> Unit)? = null

    /**
     * The flag is true from the start of a slide or rebound until its end. While it is set, touch
     * events are swallowed and nested pre-scroll distance is fully consumed.
     */
    internal var isInAnimationProcess = false

    /**
     * The getter follows the swap, so it returns the other instance after each completed page
     * change.
     */
    val currentContentView: View?
        get() = this.contentView

    /**
     * lastY gives per-move deltas and downY the total offset since ACTION_DOWN, used to pick the
     * direction. dy is the last delta, positive when the finger moves up.
     */
    private var lastY = 0f
    private var downY = 0f
    private var dy = 0f
    private var currentState = STATE_NULL
    /**
     * Direct drags are handled only when header, content and footer all exist; otherwise the
     * default handling applies. Every event past that check is consumed, including those during an
     * animation.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        if (this.contentView == null || this.headerView == null || this.footerView == null) {
            return super.onTouchEvent(event)
        }
        if (isInAnimationProcess) {
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // 判断是 上拉还是下拉
                this.currentState = judgeCurrentState(downY - event.y)
                dy = lastY - event.y
                lastY = event.y
                when (this.currentState) {
                    STATE_PULL_UP -> {
                        // Pulling up does nothing on the last page and pulling down does nothing
                        // on the first, so touch never reveals the footer or header there.
                        if (currentPosition < maxPosition) {
                            this.translationOnPullUp(dy)
                        }
                    }
                    STATE_PULL_DOWN -> {
                        if (currentPosition > 0) {
                            this.translationOnPullDown(dy)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                this.doAnimation()
            }
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                downY = event.y
            }
        }
        return true // 消费全部事件
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
       // Ancestors are stopped from intercepting from the gesture's first event, so later moves
       // reach this view or its children.
       if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
           parent?.requestDisallowInterceptTouchEvent(true);
       }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * 根据手势判断上下滑动
     */
    private fun judgeCurrentState(oretation: Float): Int {
        // Once set, the direction stays latched until an animation ends or onNestedPreScroll
        // clears it. Reversing mid-gesture therefore moves the same header or footer back rather
        // than switching sides. An offset of exactly 0 counts as a pull down.
        if (this.currentState != STATE_NULL) {
            return this.currentState
        }
        return if (oretation > 0) { // 向上滑动
            STATE_PULL_UP
        } else {
            STATE_PULL_DOWN
        }
    }

    /**
     * 判断当前动画状态
     */
    private fun doAnimation() {
        // 如果没有手势的情况，那么就不响应动画
        if (this.currentState == STATE_NULL) {
            return
        }
        // Threshold example: with a 120 px header, a release at 80 px pulled rebounds, while 130
        // px turns to the previous page. The footer uses its own height the same way.
        var headerScrollValue = Math.abs(headerView!!.translationY)
        // 下拉的距离未超过头部高度则回弹
        if (headerScrollValue < headerView!!.measuredHeight && currentState == STATE_PULL_DOWN) {
            this.startReboundAnimation()
            return
        }

        // 底部的判断逻辑
        var footerScrollValue = Math.abs(footerView!!.translationY)
        // 上拉的距离未超过底部高度则回弹
        if (footerScrollValue < footerView!!.measuredHeight && currentState == STATE_PULL_UP) {
            this.startReboundAnimation()
            return
        }
        // 播放动画
        this.startAnimation()
    }

    /**
     * A programmatic jump takes the target-index branch only when no drag direction is latched.
     * Negative positions and the current position do nothing.
     */
    fun selectPosition(position: Int) {
        startAnimation(position)
    }

    /**
     *  获取当前的 选中索引
     */
    fun getPostion(): Int {
        return currentPosition
    }

    /**
     * Two animators run together for 200 ms: one moves the overlay from off-screen to 0, and the
     * other moves the current content (with the header or footer) out by the overlay's height.
     * successCallback yields the index to store when the slide ends.
     */
    private fun startAnimation(position : Int = -1) {
        var valueAnimator : ValueAnimator? = null
        var contentValueAnimator : ValueAnimator? = null
        val successCallback: (() -> Int)? = when (currentState) {
            STATE_PULL_DOWN -> {
                this.overlayerContentView!!.translationY = - this.overlayerContentView!!.measuredHeight.toFloat()// 负的高度
                valueAnimator = ValueAnimator.ofFloat(this.overlayerContentView!!.translationY, 0f)// 0
                // Header and content move together from where the drag left them, down by one
                // overlay height; for example, a header at 130 with an 800 px overlay goes from
                // 130 to 930.
                contentValueAnimator = ValueAnimator.ofFloat(headerView!!.translationY, headerView!!.translationY + this.overlayerContentView!!.height )
                contentValueAnimator.addUpdateListener {
                    val value = it.animatedValue as Float
                    this.contentView!!.translationY = value
                    this.headerView!!.translationY = value
                };
                { currentPosition -1 }
            }
            STATE_PULL_UP -> {
                // 对应的底部的
                this.overlayerContentView!!.translationY =this.overlayerContentView!!.measuredHeight.toFloat()// 正
                valueAnimator = ValueAnimator.ofFloat(this.overlayerContentView!!.translationY, 0f)
                // This mirrors the pull-down case: footer and content continue upward by the
                // overlay's height, for example from -130 to -930.
                contentValueAnimator = ValueAnimator.ofFloat(footerView!!.translationY, footerView!!.translationY - this.overlayerContentView!!.measuredHeight)
                contentValueAnimator.addUpdateListener {
                    val value = it.animatedValue as Float
                    this.contentView!!.translationY = value // 实际上变化的Y轴
                    this.footerView!!.translationY = value
                };
                 { currentPosition + 1 }
            }
            else -> {
                if (position < 0) {
                    return
                }
                if (position == currentPosition) { // 无处理
                    return
                }
                // A larger target enters from below while the content leaves upward by its full
                // height, and a smaller one does the opposite. Header and footer stay where they
                // are in this branch.
                if (position - currentPosition > 0) { // 目标 --> 索引值的变大
                    this.overlayerContentView!!.translationY = this.overlayerContentView!!.measuredHeight.toFloat() // 从底部显示出来
                    valueAnimator = ValueAnimator.ofFloat(this.overlayerContentView!!.translationY, 0f)
                    contentValueAnimator = ValueAnimator.ofFloat(0f, -this.contentView!!.measuredHeight.toFloat())
                } else { // 目标 < 当前位置
                    this.overlayerContentView!!.translationY = - this.overlayerContentView!!.measuredHeight.toFloat() // 从顶部显示出来
                    valueAnimator = ValueAnimator.ofFloat(this.overlayerContentView!!.translationY, 0f)
                    contentValueAnimator = ValueAnimator.ofFloat(0f, this.contentView!!.measuredHeight.toFloat())
                }
                contentValueAnimator.addUpdateListener {
                    val value = it.animatedValue as Float
                    this.contentView!!.translationY = value
                }
                // The callback is built from the target position, and its result becomes
                // currentPosition when the slide ends.
                VerticalPageViewTargetPositionCallback(position)
            }
        }
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            overlayerContentView!!.translationY = value // 实际上变化的Y轴
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(contentValueAnimator, valueAnimator)
        animatorSet.duration = 200
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                overlayerContentView!!.visibility = View.VISIBLE
                isInAnimationProcess = true
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // 初始化状态为空
                currentState = STATE_NULL
                isInAnimationProcess = false
                // Translations return to 0 before the swap, so the new contentView rests in the
                // layout slot and the outgoing view is hidden as the next overlay.
                headerView!!.translationY = 0f
                this@VerticalPageView.contentView!!.translationY = 0f
                footerView!!.translationY = 0f
                // 交换内容视图与覆盖视图
                val tempContentView = overlayerContentView
                overlayerContentView = this@VerticalPageView.contentView
                this@VerticalPageView.contentView = tempContentView
                overlayerContentView!!.visibility = View.GONE
                // 得到当前的索引值
                currentPosition  = successCallback!!.invoke()
                Log.e("position", currentPosition.toString())
            }

            override fun onAnimationCancel(animation: Animator?) {

            }
        })
        // The listener fires right away with the index the slide is heading to, which invokes
        // successCallback an extra time. overlayerContentView is still the incoming view here,
        // since the swap happens at the end.
        onPageChangeListener?.let { it(successCallback!!.invoke(), overlayerContentView!!) }
        // The start is deferred by 50 ms through a posted runnable that receives the set.
        // isInAnimationProcess stays false until onAnimationStart runs.
        postDelayed(VerticalPageViewStartAnimatorRunnable(animatorSet), 50)
    }

    /**
     * 播放回弹的动画
     */
    private fun startReboundAnimation() {
        // 回弹
        var animator = if (currentState == STATE_PULL_DOWN) {
            // Whichever of header or footer the latched direction moved returns to 0 in 100 ms.
            // The update listener drags content by the same value, so both come to rest at 0
            // together.
            ValueAnimator.ofFloat(headerView!!.translationY, 0f)
        } else {
            ValueAnimator.ofFloat(footerView!!.translationY, 0f)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // 初始化状态为空
                currentState = STATE_NULL
                isInAnimationProcess = false
            }

            override fun onAnimationStart(animation: Animator?) {
                isInAnimationProcess = true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }


        })
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            if (currentState == STATE_PULL_DOWN) {
                headerView!!.translationY = value
            } else {
                footerView!!.translationY = value
            }
            contentView!!.translationY = value
        }
        animator.duration = 100
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * 响应下拉的事件
     */
    private fun translationOnPullDown(dy: Float) {
        // dy is lastY minus the new y, so a downward finger gives a negative dy and increases the
        // header's translation; for example, 30 with dy -10 becomes 40. A move that would go below
        // 0, such as 30 with dy 50, resets header and content to 0 instead.
        if (headerView!!.translationY - dy < 0) {
            // 越界时复位
            headerView!!.translationY = 0f
            contentView!!.translationY = 0f
            return
        }
        headerView!!.translationY -= dy
        contentView!!.translationY -= dy
    }

    /**
     * 响应上拉的事件
     */
    private fun translationOnPullUp(dy: Float) {
        // Footer translation stays at or below 0: -40 with dy 10 becomes -50, while -40 with dy
        // -60 would reach 20 and is reset to 0 together with content.
        if (footerView!!.translationY - dy > 0) {
            // 越界时复位
            footerView!!.translationY = 0f
            contentView!!.translationY = 0f
            return
        }
        footerView!!.translationY -= dy
        contentView!!.translationY -= dy
    }

    companion object {
        /**
         * Only the fact that the three direction values differ matters to the comparisons in this
         * class.
         */
        const val STATE_PULL_DOWN = 18
        const val STATE_PULL_UP = 19
        const val STATE_NULL = 20
    }

    private val nestedParent = NestedScrollingParentHelper(this)
    /**
     * Besides recording the child's scroll, this starts a nested scroll with this view's own
     * parent so leftover distance can be forwarded upward; the result is only logged.
     */
    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedParent.onNestedScrollAccepted(child, target, axes, type)
        val result = startNestedScroll(SCROLL_AXIS_VERTICAL, type)
        Log.e(TAG, "result:" + result)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Any child scroll that includes the vertical axis is accepted.
        return (axes and SCROLL_AXIS_VERTICAL) != 0
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return super.isNestedScrollingEnabled()
    }

    /**
     * 到达边界时，把未消费的滚动距离交给父控件
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // While the finger is down, leftover distance goes to the parent at the last page when
        // pulling up and at the first page when pulling down. During a fling, only the first page
        // forwards it.
        if (type == ViewCompat.TYPE_TOUCH) {
            if (currentPosition == maxPosition
                && currentState == STATE_PULL_UP
            ) {
                // 触摸过程中，如果到达了最后一页，那么交给父控件
                dispatchNestedScroll(0, 0, 0, dyUnconsumed, null, type)
            }
            if (currentPosition <= 0
                && currentState == STATE_PULL_DOWN
            ) {
                // 触摸过程中，如果自己触动到了边界线，那么交给父控件
                dispatchNestedScroll(0, 0, 0, dyUnconsumed, null, type)
            }
        } else {
            if (currentPosition <= 0) {
                // 惯性滑动中，如果处于首页，那么交给父控件
                dispatchNestedScroll(0, 0, 0, dyUnconsumed, null, type)
            }
        }
    }

    /**
     * Both the parent and child sides end first. A touch scroll that left a direction latched then
     * settles through doAnimation, unless a slide or rebound is already running.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        nestedParent.onStopNestedScroll(target, type)
        stopNestedScroll(type);
        if (currentState == STATE_NULL) {
            return
        }
        if (type == ViewCompat.TYPE_TOUCH) {
            if (!isInAnimationProcess) {
                this.doAnimation()
            }
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // During an animation all distance is reported as consumed, so the child cannot scroll.
        if (isInAnimationProcess) {
            consumed[0] = dx
            consumed[1] = dy
            return
        }
        // 如果处于现在首页，且向上滑动。先给父
        if (currentPosition == 0 && dy > 0) {
            if (dispatchNestedPreScroll(dx, dy, consumed, null, type)) {
                return
            }
        }
        // 只有手势滑动事件才处理，("惯性滑动"[Velocity]不做处理)
        if (type == ViewCompat.TYPE_TOUCH) {
            // The direction is latched only when the child has hit its edge in the scroll
            // direction; for example, a list at its top asked to scroll by dy -20 starts a pull
            // down.
            var canScrollVertically = target.canScrollVertically(dy)
            // 子控件无法继续滚动时，由本控件接管
            if (currentState == STATE_NULL && !canScrollVertically) {
                this.currentState = judgeCurrentState(dy.toFloat())
            }

            // If the child can still scroll and nothing is pulled out, the child gets the
            // distance. Once the header or footer shows, this view keeps consuming even if the
            // child could scroll.
            if (canScrollVertically) { // 能，则不干
                if (footerView!!.translationY == 0f && headerView!!.translationY == 0f) {
                    // 不处理
                    return
                }
            }
            // 默认事件处理
            when (this.currentState) {
                STATE_PULL_DOWN -> {
                    if (dy < 0) {
                        if (currentPosition > 0) {
                            translationOnPullDown(dy.toFloat())
                            consumed[1] = dy
                        }
                    } else {
                        // Scrolling back up while the header is out shrinks it. Once it reaches 0,
                        // the direction clears and later distance goes back to the child.
                        if (headerView!!.translationY > 0) { // 上滑，但头部仍处于拉出状态
                            // 可以消耗
                            translationOnPullDown(dy.toFloat())
                            consumed[1] = dy
                        } else { // 否则不消耗
                            currentState = STATE_NULL
                        }
                    }
                }
                STATE_PULL_UP -> {
                    if (dy < 0) {
                        // Scrolling back down while the footer is out shrinks it; at 0 the
                        // direction clears, as in the header case.
                        if (footerView!!.translationY < 0) {
                            translationOnPullUp(dy.toFloat())
                            consumed[1] = dy
                        } else { // 否则不消耗
                            currentState = STATE_NULL
                        }
                    } else {
                        if (currentPosition < maxPosition) {
                            translationOnPullUp(dy.toFloat())
                            consumed[1] = dy
                        }
                    }
                }
            }
        }
    }

    /**
     * This child-side helper passes scroll to this view's own parent, and the overrides below
     * delegate to it.
     */
    private val nestedChildHelper = NestedScrollingChildHelper(this)

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int
    ): Boolean {
        return nestedChildHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow, type
        )
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return nestedChildHelper.startNestedScroll(axes, type)
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return nestedChildHelper.dispatchNestedPreScroll(
            dx, dy, consumed, offsetInWindow,
            type
        )
    }

    override fun stopNestedScroll(type: Int) {
        nestedChildHelper.stopNestedScroll(type)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return nestedChildHelper.hasNestedScrollingParent(type)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // The flag is stored in nestedChildHelper, which gates the dispatchNestedScroll and
        // dispatchNestedPreScroll calls above.
        nestedChildHelper.isNestedScrollingEnabled = enabled
    }
}
