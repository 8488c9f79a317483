/*
 * Button built on AppCompatButton with only the two-argument constructor, so inflation needs
 * non-null attributes.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class AppButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
    }
}
