/*
 * Glide target that shows each loaded drawable on its ImageView itself in onResourceReady, after
 * the base class has run, instead of through the setResource hook, which is left empty. Failed
 * loads go straight to the base class.
 */
package com.taltelin.orderahead.views

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target that shows each loaded drawable in the given [view].
 */
class ImageListTarget(sourceImageUrls: List<String>,
                      view: ImageView) : ImageViewTarget<Drawable>(view) {
    private val imageUrls: List<String> = sourceImageUrls
    private var imageView: ImageView = view

    override fun onLoadFailed(drawable: Drawable?) {
        super.onLoadFailed(drawable)
    }

    override fun onResourceReady(resource: Drawable,
                                 transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        // Needed because the base call passes the drawable only to setResource, which does nothing
        // here.
        view.setImageDrawable(resource)
    }

    override fun setResource(placeholder: Drawable?) {
        // The drawable is applied in onResourceReady
    }
}
