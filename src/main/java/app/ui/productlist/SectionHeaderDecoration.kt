/*
 * Reserves space above, and draws a header over, each adapter position that the adapter reports as
 * a category start. The adapter must implement ItemList. One header view is inflated from the
 * subclass layout and measured to the parent width. That view is rebound with bindHeader and drawn
 * again for each section row. onDraw uses the header view that getItemOffsets creates, so at least
 * one offset pass must come first.
 */
package app.ui.productlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class SectionHeaderDecoration<T>(
    private val context: Context
) : RecyclerView.ItemDecoration() {
    /**
     * These sizes are measured once, on the first offset pass, and are not measured again later.
     */
    private var headerHeight = 0
    private var headerWidth = 0
    private var headerView: View? = null
    private val paint = Paint()
    private lateinit var sectionIndices: List<Int>
    /**
     * Cache flag checked by getSectionIndices.
     */
    private var indexCacheStale = true

    init {
        paint.color = Color.RED
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 10f
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // An adapter that does not implement ItemList makes this cast throw ClassCastException.
        val list: List<Int> = getSectionIndices(parent.adapter as ItemList<*>)
        if (headerView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            headerView = inflater.inflate(getHeaderLayoutId(), null, false)
            headerView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            // The width is exact to the parent, and an UNSPECIFIED height lets the header take its
            // wrap-content height.
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            headerView?.measure(widthSpec, heightSpec)
            headerHeight = headerView!!.measuredHeight
            headerWidth = headerView!!.measuredWidth
            // Laying out the view gives it bounds, so its draw calls render into them.
            headerView?.layout(0, 0, parent.width, headerHeight)
        }

        if (list.contains(adapterPosition)) {
            // Only section-start rows get a top gap equal to the header height.
            outRect.top = headerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val adapterPosition = parent.getChildAdapterPosition(child)
                if (getSectionIndices(parent.adapter as ItemList<*>).contains(adapterPosition)) {
                    // Unchecked cast: the item at the section start, such as the first product of
                    // a category, is what gets bound to the header.
                    val item: T = (parent.adapter as ItemList<*>).getItem(adapterPosition) as T
                    bindHeader(headerView!!, item)
                    c.save()
                    // The header is moved up by its height from the child's top, so it lands in
                    // the gap that getItemOffsets reserved.
                    c.translate(child.left.toFloat(), child.top.toFloat() - headerHeight)
                    headerView?.draw(c)
                    c.restore()
                }
            }
        }
    }

    private fun getSectionIndices(adapter: ItemList<*>): List<Int> {
        // The cached list is returned only once sectionIndices holds a value and the flag is
        // clear. Otherwise the flag is cleared and the adapter is asked again.
        if (!indexCacheStale && this::sectionIndices.isInitialized) {
            return sectionIndices
        }
        indexCacheStale = false
        return adapter.getCategoryStartIndices()
    }

    /**
     * Subclasses supply the header layout and the way an item is bound to it.
     */
    @LayoutRes
    abstract fun getHeaderLayoutId(): Int
    abstract fun bindHeader(view: View, item: T)
}
