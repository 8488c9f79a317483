/*
 * Frame layout that works as a draggable bottom sheet. Its progress runs from 0, where only
 * collapsedHeight stays in place, to 1, fully open, and is turned into a downward translation. The
 * inner touch listener records the down point, calls dragTo on moves, and on release either
 * handles a short, small movement as a tap through hitTestChildren or calls animateSettle to snap
 * open or shut. Drags and animations all pass through applyProgress, which also reports each value
 * to the progress listener.
 */
package com.taltelin.orderahead.views

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taltelin.orderahead.R

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BottomSheetLayout(
    context: Context,
    set: AttributeSet?,
) : FrameLayout(context, set) {
    interface OnProgressListener {
        fun onProgressChanged(value: Float)
    }

    private class ProgressListenerAdapter(private val callback: (Float) -> Unit) : OnProgressListener {
        override fun onProgressChanged(value: Float) {
            callback(value)
        }
    }

    private var collapsedHeight = 0
    private var progress = 0.0f
    /**
     * Translation from progress alone; the value given to setTranslationY is kept in dragOffset,
     * and the view always gets the sum of the two.
     */
    private var translationOffset = 0.0f
    private var dragOffset = 0.0f
    private lateinit var valueAnimator: ValueAnimator
    /**
     * Set by dragTo and read by animateSettle to choose the snap threshold.
     */
    private var swipingUp = false
    private var clickListener: OnClickListener? = null
    private var progressListener: OnProgressListener? = null
    /**
     * Set on each touch-down to whether progress is below 0.5, so it is true while the sheet is
     * nearer closed, and dragTo then measures an upward drag from 0.
     */
    private var expanded = true
    var animationDuration: Long = 300
    private val touchListener = BottomSheetTouchListener(true)

    init {
        readAttributes(set)
    }

    private fun applyProgress(progress: Float) {
        this.progress = progress
        // Example: height 800, collapsedHeight 200 and progress 0.25 give 600 * 0.75 = 450 px
        // down; progress 0 moves the sheet the full 600 px, and progress 1 moves it 0.
        translationOffset = (height - collapsedHeight) * (1 - progress)
        super.setTranslationY(translationOffset + dragOffset)
        progressListener?.onProgressChanged(progress)
    }

    private fun dragTo(
        startY: Float,
        y: Float,
    ) {
        // Raw Y grows downward, so an upward finger movement gives a negative delta.
        val delta = y - startY
        val availableHeight = height - collapsedHeight
        var nextProgress = progress
        if (expanded) {
            swipingUp = true
            // Example: with 600 px available, a 150 px upward drag gives 0.25, counted from 0
            // whatever the progress was at touch-down.
            nextProgress = min(1f, -delta / availableHeight)
        } else {
            swipingUp = false
            // Counted from 1: a 150 px downward drag over 600 px gives 0.75.
            nextProgress = max(0f, 1 - delta / availableHeight)
        }
        // Clamped again because each branch bounds only one side; for example a downward drag in
        // the first branch yields a negative value.
        applyProgress(max(0f, min(1f, nextProgress)))
    }

    // Animates to fully open or fully closed depending on the current progress
    private fun animateSettle() {
        // Cancelled before the animator is replaced, so two animators never both feed
        // applyProgress.
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        // A swipe up only has to pass 0.2 to open, while a swipe down only has to fall below 0.8
        // to close; for example, an upward swipe released at 0.3 animates to 1.
        val target = if (swipingUp) 0.2f else 0.8f
        val duration: Long
        if (progress > target) {
            // Duration scales with the distance left: from 0.3 with 300 ms, opening takes 210 ms.
            duration = (animationDuration * (1 - progress)).toLong()
            valueAnimator = ValueAnimator.ofFloat(progress, 1f)
        } else {
            // From 0.3 with 300 ms, closing takes 90 ms.
            duration = (animationDuration * progress).toLong()
            valueAnimator = ValueAnimator.ofFloat(progress, 0f)
        }
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            this@BottomSheetLayout.applyProgress(value)
        }
        valueAnimator.setDuration(duration)
        valueAnimator.start()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        var a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetLayout)
        // Index 0 of the styleable; when the attribute is absent it defaults to 0 px.
        val collapsedHeight = a.getDimensionPixelSize(0, 0)
        setCollapsedHeight(collapsedHeight)
        minimumHeight = max(minimumHeight, collapsedHeight)
        a.recycle()

        // Creates the first animator so the isRunning checks in animateSettle and animateOpen have
        // an instance before any animation has run.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        setOnTouchListener(touchListener)

        // Before the first layout the height is 0, so applyProgress(0) would produce no
        // translation; waiting for a layout lets it use the real height.
        if (height == 0) {
            addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed at once so later layouts do not collapse the sheet again.
                        this@BottomSheetLayout.removeOnLayoutChangeListener(this)
                        applyProgress(0f)
                    }
                },
            )
        } else {
            applyProgress(0f)
        }
    }

    private fun isTouchInView(
        x: Float,
        y: Float,
        view: View,
    ): Boolean {
        // Uses the view's bounds in its parent's coordinates, inclusive on every edge, so the
        // point must be in that parent's space.
        return (
            (view.left <= x) &&
                (view.right >= x) &&
                (view.top <= y) &&
                (view.bottom >= y)
        )
    }

    private fun dispatchClick() {
        clickListener?.onClick(this)
    }

    private fun hitTest(
        downX: Float,
        downY: Float,
    ): Boolean {
        return hitTestChildren(downX, downY, this, 0)
    }

    // Clicks the topmost child under the point, falling back to this layout
    private fun hitTestChildren(
        downX: Float,
        downY: Float,
        group: ViewGroup,
        depth: Int,
    ): Boolean {
        // Walks from the highest index down, because later children are drawn on top.
        val childCount: Int = group.childCount - 1
        for (i in childCount downTo 0) {
            val view: View = group.getChildAt(i)
            if (isTouchInView(downX, downY, view)) {
                if (view is ViewGroup) {
                    // The point is shifted by the group's left and top, so the nested check works
                    // in that group's own coordinates.
                    if (hitTestChildren(
                            downX - view.left,
                            downY - view.top,
                            view,
                            depth + 1,
                        )
                    ) {
                        return true
                    }
                }
                // A ViewGroup whose children took no click may still handle the click itself.
                if (view.performClick()) {
                    return true
                }
            }
        }
        // Because setOnClickListener stores its listener in clickListener instead of passing it to
        // View, this performClick does not reach that listener; onTouch calls dispatchClick for
        // it. This call also runs at every nested level and always refers to this layout, not the
        // group.
        return performClick()
    }

    fun animateOpen() {
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        // Unlike animateSettle, this always heads to 1, and at progress 1 the duration is 0.
        valueAnimator = ValueAnimator.ofFloat(progress, 1f)
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            applyProgress(value)
        }
        valueAnimator.setDuration((animationDuration * (1 - progress)).toLong())
        valueAnimator.start()
    }

    fun setCollapsedHeight(collapsedHeight: Int) {
        this.collapsedHeight = collapsedHeight
        minimumHeight = max(minimumHeight, this.collapsedHeight)
    }

    /**
     * Not passed on to View, so the stored listener runs only through dispatchClick on a tap.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /**
     * A translation from outside becomes an extra offset on top of the progress-based position
     * rather than replacing it.
     */
    override fun setTranslationY(translationY: Float) {
        dragOffset = translationY
        super.setTranslationY(translationOffset + dragOffset)
    }

    fun setOnProgressListener(listener: OnProgressListener?) {
        progressListener = listener
    }

    fun setOnProgressListener(l: (Float) -> Unit) {
        this.progressListener = ProgressListenerAdapter(l)
    }

    @SuppressLint("ClickableViewAccessibility")
    private inner class BottomSheetTouchListener(private val closeOnTap: Boolean) : View.OnTouchListener {
        private var downX: Float = 0f
        private var downY: Float = 0f
        private var downTime: Double = 0.0
        /**
         * Compared with differences in raw screen pixels; the matching time limit is 400 ms.
         */
        private val tapSlop = 200

        private fun isTap(
            downX: Float,
            nowX: Float,
            downY: Float,
            nowY: Float,
            nowTime: Long,
        ): Boolean {
            val deltaX = abs(downX - nowX)
            val deltaY = abs(downY - nowY)
            val deltaTime = abs(downTime - nowTime)
            if (deltaX > tapSlop) return false
            if (deltaY > tapSlop) return false
            if (deltaTime > 400) return false
            return true
        }

        override fun onTouch(
            v: View,
            ev: MotionEvent,
        ): Boolean {
            return when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only single-pointer downs update the start point and expanded.
                    if (ev.pointerCount == 1) {
                        downX = ev.rawX
                        downY = ev.rawY
                        downTime = System.currentTimeMillis().toDouble()
                        this@BottomSheetLayout.expanded = progress < 0.5
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val y = ev.rawY
                    // Only raw Y is used, so the drag follows the finger in screen space and is
                    // not affected by the sheet's own translation.
                    dragTo(downY, y)
                    this@BottomSheetLayout.invalidate()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    val upX = ev.rawX
                    val upY = ev.rawY
                    val time = System.currentTimeMillis()
                    if (isTap(downX, upX, downY, upY, time)) {
                        // ev.x and ev.y are relative to this layout, which matches the
                        // parent-space bounds of its direct children that hitTestChildren compares
                        // them with.
                        val hitChild = hitTest(ev.x, ev.y)
                        if (hitChild) {
                            return true
                        }
                        // Reached only when no click handler took the tap; closeOnTap is true for
                        // the listener this class creates.
                        if (closeOnTap && clickListener != null) {
                            dispatchClick()
                            return true
                        }
                    }
                    // Drags and unhandled taps both settle, so a release ends with the sheet
                    // heading fully open or fully closed.
                    animateSettle()
                    true
                }
                else -> true
            }
        }
    }
}
