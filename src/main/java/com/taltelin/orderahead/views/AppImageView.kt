/*
 * Image view that loads pictures through Glide in two ways: a single URL with a colour
 * placeholder, or an ImageLinks list handed to an ImageListTarget. For a list, the last entry is
 * requested, and the target receives the whole list. Any earlier list request is cleared before a
 * new one starts, so an older load does not finish into this view.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.ImageLinks

class AppImageView : AppCompatImageView {
    /**
     * Held only so the next list load can clear it; it is not reset to null when an empty list
     * clears the view.
     */
    private var imageTarget: ImageListTarget? = null

    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(context, attrs) {
        initView()
    }

    private fun initView() {
    }

    fun loadImage(url: String) {
        // An empty URL returns without touching the view, so whatever image is already shown
        // stays.
        if (url.isEmpty()) {
            return
        }
        val placeHolderDrawable =
            ColorDrawable(ContextCompat.getColor(context, R.color.image_placeholder))
        Glide.with(context)
            .load(url)
            .error(placeHolderDrawable)
            .placeholder(placeHolderDrawable)
            .into(this)
    }

    fun loadImageLinks(imageLinks: ImageLinks) {
        // An empty list clears the current image and request, as a recycled row must not keep them.
        if (imageLinks.getImageLinkList().isNotEmpty()) {
            // Cancel the previous request before starting a new one
            if (imageTarget != null) {
                Glide.with(context).clear(imageTarget)
            }
            // The request starts from the last link in the list, and the returned target is stored
            // for the next call to clear.
            imageTarget =
                Glide
                    .with(context)
                    .load(imageLinks.getImageLinkList()[imageLinks.getImageLinkList().size - 1])
                    .into(
                        ImageListTarget(
                            imageLinks.getImageLinkList(),
                            this,
                        ),
                    )
        } else Glide.with(context).clear(this)
    }
}
