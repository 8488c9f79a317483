package app.widgets.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal line of [size] pixels and [color] below every row but the last.
 */
class DividerDecoration private constructor(private val size: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Skips NO_POSITION, a view no longer tied to an adapter item, and the last item; with 5
        // items, positions 0 to 3 get size pixels below them.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.set(0, 0, 0, size)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Same rule as getItemOffsets, so a line is drawn only into space reserved there.
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // Adding translationY keeps the line attached to its row while the row animates.
            val top = child.bottom + child.translationY
            canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
        }
    }

    /**
     * Size defaults to one density-independent pixel, colour to transparent.
     */
    class Builder(context: Context?) {
        /**
         * The density is truncated, so 1.5 gives 1 and 2.75 gives 2; max keeps it at least 1, and
         * a null context gives 1.
         */
        private var size = Math.max(1, ((context?.resources?.displayMetrics?.density ?: 1f)).toInt())
        private var color = 0

        fun size(size: Int): Builder {
            this.size = size
            return this
        }

        fun color(color: Int): Builder {
            this.color = color
            return this
        }

        fun build(): DividerDecoration = DividerDecoration(size, color)
    }
}
