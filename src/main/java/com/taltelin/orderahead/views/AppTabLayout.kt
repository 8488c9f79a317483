/*
 * Tab layout that tells tab selections following a user touch apart from other selections.
 * onInterceptTouchEvent sets a flag on each touch-down, and the listener added by
 * setOnuserInitiatedTabListener forwards a selection only while that flag is set, then clears it.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import com.google.android.material.tabs.TabLayout

class AppTabLayout : TabLayout {
    internal var userInitiatedTouch: Boolean = false

    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Set on every down, and it stays true until a selection consumes it, even if the
            // touch selected nothing.
            userInitiatedTouch = true
            Log.i("TAB", "user initiated touch event")
        }
        return super.onInterceptTouchEvent(ev)
    }

    // Forwards only tab selections that follow a user touch
    fun setOnuserInitiatedTabListener(onuserInitiatedTabListener: AppTabLayout.TabSelectedListener) {
        addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (this@AppTabLayout.userInitiatedTouch) {
                        onuserInitiatedTabListener.onUserInitiatedTabSelected(tab)
                        // Cleared after forwarding, so one touch reports at most one selection.
                        this@AppTabLayout.userInitiatedTouch = false
                    }
                }

                // Reselecting the current tab is not forwarded and leaves the flag as it is.
                override fun onTabReselected(tab: TabLayout.Tab) {}

                override fun onTabUnselected(tab: TabLayout.Tab) {}
            },
        )
    }

    interface TabSelectedListener {
        fun onUserInitiatedTabSelected(tab: TabLayout.Tab)
    }
}
