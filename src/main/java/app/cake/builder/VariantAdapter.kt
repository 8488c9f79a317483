/*
 * Supplies Variant rows to a classic list widget, showing each name with its effective price as
 * currency. getView inflates r_variant only when no view is being recycled, caches both text views
 * in a holder stored as the view's tag, and rebinds the text on every call. addVariants appends
 * rather than replaces, so entries build up across calls.
 */
package app.cake.builder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.location.IntentHelper
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.views.AppTextView

class VariantAdapter : BaseAdapter() {
    private val items = ArrayList<Variant>()

    /**
     * Appends to the existing list. Repeated calls keep earlier and duplicate entries.
     */
    fun addVariants(items: ArrayList<Variant>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private inner class WeightedHolder {
        lateinit var tvName: AppTextView
        lateinit var tvPrice: AppTextView
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids follow list order, not the variant.
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        var newView = view
        val holder: WeightedHolder

        if (newView == null) {
            holder = WeightedHolder()
            val inflater = LayoutInflater.from(viewGroup.context)
            newView = inflater.inflate(R.layout.r_variant, viewGroup, false)
            holder.tvName = newView.findViewById<AppTextView>(R.id.r_variant_tv_name)
            holder.tvPrice = newView.findViewById<AppTextView>(R.id.r_variant_tv_price)
            newView.tag = holder
        } else {
            // A recycled view already carries its holder in the tag, so findViewById is skipped.
            holder = newView.tag as WeightedHolder
        }

        holder.tvName.text = items[position].name
        // effectivePrice is shown, formatted through IntentHelper.
        holder.tvPrice.text = IntentHelper.formatCurrency(items[position].effectivePrice)
        return newView
    }
}
