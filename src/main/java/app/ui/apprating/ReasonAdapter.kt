/*
 * Draws each reason as a chip in the rating grid and reports taps, by adapter position, to the
 * listener, which toggles the presenter's flag. The items are the presenter's own ReasonItem
 * objects. After the listener returns, the click handler reads the new flag from the same object
 * and restyles the chip at once, without a notify call. bindViewHolder applies the same two styles
 * when rows are rebound.
 */
package app.ui.apprating

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.views.AppTextView

class ReasonAdapter (private val reasonClickListener: ItemClickListener) :
    BaseAdapter2<AppRatingPresenter.ReasonItem>() {

    interface ItemClickListener {
        fun onReasonClick(position: Int)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_app_rating_reason
    }

    override fun createViewHolder(inflatedItemView: View, viewType: Int): RecyclerView.ViewHolder {
        return ReasonViewHolder(inflatedItemView)
    }

    /**
     * Selected chips get the blue background with white text, and the rest get the bordered white
     * background with grey text. The click handler repeats this styling, so any change must be
     * made in both places.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: AppRatingPresenter.ReasonItem) {
        val holderView = holder.itemView.findViewById<AppTextView>(R.id.reasonText)
        holderView.text = item.displayText

        if (item.selected) {
            holderView.setBackgroundResource(R.drawable.drw_bg_blue_round_rect)
            holderView.setTextColor(Color.WHITE)
        } else {
            holderView.setTextColor(ContextCompat.getColor(context, R.color.text_grey))
            holderView.setBackgroundResource(R.drawable.drw_bg_white_grey_border_round_rect)
        }
    }

    /**
     * Sets the accessibility description from a formatted string that includes the reason's
     * display text.
     */
    override fun bindItemView(view: View, item: AppRatingPresenter.ReasonItem, position: Int) {
        view.contentDescription =
            context.getString(R.string.df_app_rating_rate_item_content_description, item.displayText)
    }

    private inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener must run first: it flips the flag, and the lines below read the updated
            // value to restyle this row.
            itemView.setOnClickListener { view ->
                reasonClickListener.onReasonClick(adapterPosition)
                itemView.isSelected = items[adapterPosition].selected

                if (items[adapterPosition].selected) {
                    val holderView = itemView.findViewById<AppTextView>(R.id.reasonText)
                    holderView.setBackgroundResource(R.drawable.drw_bg_blue_round_rect)
                    holderView.setTextColor(Color.WHITE)
                } else {
                    val holderView = itemView.findViewById<AppTextView>(R.id.reasonText)
                    holderView.setTextColor(ContextCompat.getColor(context, R.color.text_grey))
                    holderView.setBackgroundResource(R.drawable.drw_bg_white_grey_border_round_rect)
                }
            }
        }
    }

}
