/*
 * Rounded image view that loads the single link returned by ImageLinks.getImageLink through Glide,
 * using a colour drawable as both placeholder and error image.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.ImageLinks

class AppRoundedImageView : RoundedImageView {
    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(context, attrs) {
        initView()
    }

    private fun initView() {}

    fun loadImageLinks(imageLinks: ImageLinks) {
        // A null link skips the load entirely and leaves the current drawable in place.
        imageLinks.getImageLink()?.let {
            val placeHolderDrawable =
                ColorDrawable(ContextCompat.getColor(context, R.color.image_placeholder))
            Glide.with(context)
                .load(it)
                .error(placeHolderDrawable)
                .placeholder(placeHolderDrawable)
                .into(this)
        }
    }
}
