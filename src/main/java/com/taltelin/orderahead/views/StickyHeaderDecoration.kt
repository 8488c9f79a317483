/*
 * RecyclerView decoration that reserves room above items that start a section and paints one
 * shared header view over the list. getItemOffsets asks the SectionCallback which positions start
 * a section and adds the header height there. onDrawOver inflates and measures the header once,
 * then walks the visible children. For each child it rebinds the header text and draws the header
 * where the section text changes or a section begins.
 */
package com.taltelin.orderahead.views

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltelin.orderahead.R
import kotlin.math.max

/**
 * headerLayoutRes must inflate to a TextView at its root, because onDrawOver casts the inflated
 * view to TextView.
 */
class StickyHeaderDecoration(private val headerLayoutRes: Int,
                             private val sectionCallback: SectionCallback) : RecyclerView.ItemDecoration() {
    private var headerView: View? = null
    private var headerTextView: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // May be RecyclerView.NO_POSITION for a child being removed, so the callback must accept
        // -1.
        val pos = parent.getChildAdapterPosition(view)

        if (sectionCallback.isHeaderPosition(pos)) {
            outRect.top = view.context.resources.getDimension(R.dimen.f_sticky_header_height).toInt()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Inflated and measured only on the first draw, against the parent's size at that moment;
        // later size changes do not re-measure it.
        if (headerView == null) {
            headerView = LayoutInflater
                    .from(parent.context)
                    .inflate(headerLayoutRes, parent, false)

            headerTextView = headerView as TextView

            measureAndLayoutHeader(headerView!!, parent)
        }

        val childCount = parent.childCount

        if (childCount > 0) {
            var previousHeader: CharSequence? = ""

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val layoutPosition = parent.getChildAdapterPosition(child)
                val currentHeader = sectionCallback.getHeaderText(layoutPosition)

                headerTextView!!.text = currentHeader

                // Draws when the section text differs from the last one drawn or the child starts
                // a section, so consecutive children of one section share a single header.
                if (previousHeader != currentHeader || sectionCallback.isHeaderPosition(layoutPosition)) {
                    drawHeader(c, child, headerView!!)
                    previousHeader = currentHeader
                }
            }
        }
    }

    private fun measureAndLayoutHeader(header: View, parent: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams.height)

        header.measure(childWidth, childHeight)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    private fun drawHeader(c: Canvas, child: View, header: View) {
        c.save()
        val childTop = child.top

        // Puts the header's bottom at the child's top, clamped at 0: a child at top 120 with a 48
        // pixel header draws it at 72, while a child at top 20 gives -28, so the header sticks to
        // the top.
        c.translate(0f, max(0, childTop - header.height).toFloat())
        header.draw(c)
        c.restore()
    }

    /**
     * Provides information to the sticky header decoration about the items in its owning [RecyclerView].
     */
    interface SectionCallback {
        /**
         * Whether a header is drawn above the item at the given [position].
         *
         * @param position The element position in the [RecyclerView].
         */
        fun isHeaderPosition(position: Int): Boolean

        /**
         * Retrieves the header text for the item at the given [position].
         *
         * @param position The element position in the [RecyclerView].
         */
        fun getHeaderText(position: Int): CharSequence
    }
}
