/*
 * Binds each ReasonOption to a row that shows its display text, an accessibility label, and
 * selected or unselected styling. Selection lives in the items, not the views. The click handler
 * lets the listener change it and then restyles the tapped row from the item, using the same two
 * styles as bindViewHolder. A row that is rebound later takes its look from the item again.
 */
package app.rating.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R

/**
 * Shows selectable reason rows. A tap goes to reasonClickListener with the row's layout position.
 * The row's styling is then read back from items.
 */
class ReasonAdapter(private val reasonClickListener: ReasonClickListener) : BaseAdapter2<RatingPresenter.ReasonOption>() {

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ReasonViewHolder(view)
    }

    /**
     * Selected rows get a blue background with white text, and the rest get grey text on a white,
     * grey-bordered background. Both branches set both properties, so a recycled row never keeps
     * the other state's look.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, itemType: RatingPresenter.ReasonOption) {
        viewHolder.itemView.findViewById<TextView>(R.id.reasonText).text = itemType.getDisplayText()

        if (itemType.isSelected()) {
            viewHolder.itemView.findViewById<TextView>(R.id.reasonText).setBackgroundResource(
                R.drawable.drw_bg_blue_round_rect)
            viewHolder.itemView.findViewById<TextView>(R.id.reasonText).setTextColor(Color.WHITE)
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.reasonText).setTextColor(ContextCompat.getColor(context, R.color.text_grey))
            viewHolder.itemView.findViewById<TextView>(R.id.reasonText).setBackgroundResource(
                R.drawable.drw_bg_white_grey_border_round_rect)
        }
    }

    /**
     * Builds the spoken label by putting the display text into the content-description string.
     */
    override fun bindItemView(view: View, itemType: RatingPresenter.ReasonOption, position: Int) {
        view.contentDescription = context.getString(R.string.df_pickup_rating_rate_item_content_description, itemType.getDisplayText())
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_pickup_rating_reason
    }

    /**
     * Inner so it can read the adapter's items and context. layoutPosition is read at tap time, so
     * it gives the row's place in the current layout, not where it was first bound.
     */
    private inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The listener runs first. The reads of items below come after it, so they see
                // any selection change it made.
                reasonClickListener.onReasonSelected(layoutPosition)
                // Mirrors the item's selection into the view's selected state, while the styling
                // below sets colours directly.
                itemView.isSelected = items[layoutPosition].isSelected()

                // This repeats bindViewHolder's styling so the tapped row updates at once, without a
                // rebind.
                if (items[layoutPosition].isSelected()) {
                    itemView.findViewById<TextView>(R.id.reasonText).setBackgroundResource(
                        R.drawable.drw_bg_blue_round_rect)
                    itemView.findViewById<TextView>(R.id.reasonText).setTextColor(Color.WHITE)
                } else {
                    itemView.findViewById<TextView>(R.id.reasonText).setTextColor(ContextCompat.getColor(context, R.color.text_grey))
                    itemView.findViewById<TextView>(R.id.reasonText).setBackgroundResource(
                        R.drawable.drw_bg_white_grey_border_round_rect)
                }
            }
        }
    }

    /**
     * position is the tapped row's layoutPosition and indexes items. The adapter reads that item
     * right after this returns.
     */
    interface ReasonClickListener {
        fun onReasonSelected(position: Int)
    }
}
