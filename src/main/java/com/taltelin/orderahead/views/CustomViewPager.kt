/*
 * Lets the pager take the current page's full height when that page would overflow the screen. A
 * page-change listener requests a new layout on each selection, so onMeasure runs again for the
 * newly selected page.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private fun registerPageChangeListener() {
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requestLayout()
            }
        })
    }

    // Sizes the pager to the current page when that page doesn't fit on screen
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val child = getChildAt(currentItem)
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        // The screen height minus the height the pager is given.
        val height = heightPixels - MeasureSpec.getSize(heightMeasureSpec)
        if (child != null) {
            // The page is measured with no height limit. If the space outside the pager plus that
            // height exceeds the screen, the pager's height becomes exactly the page's. For
            // example, a 2000 screen, 1500 given to the pager and a 1600 page give 2100, so the
            // pager becomes 1600 tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val measuredHeight = child.measuredHeight
            if (height + child.measuredHeight > heightPixels) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        registerPageChangeListener()
    }
}
