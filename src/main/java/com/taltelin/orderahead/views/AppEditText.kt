/*
 * Edit text built on AppCompatEditText, exposing only the constructor that takes a context and
 * non-null attributes.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class AppEditText : AppCompatEditText {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
    }
}
