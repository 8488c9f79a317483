/*
 * Shows Thickness options as radio buttons in a RecyclerView and tracks the selected row in
 * selectedIndex. Each click clears the old row's flag, toggles the clicked row's flag and reports
 * the row to the item click listener. bindViewHolder redraws each radio button from its item's
 * isSelected flag.
 */
package app.cake.builder

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Thickness

class ThicknessAdapter : BaseAdapter2<Thickness>() {

    /**
     * Position of the item whose isSelected flag is set, or -1 when none. setItems seeds it and
     * each radio click updates it.
     */
    private var selectedIndex = -1

    inner class ThicknessHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RadioButton>(R.id.radioButton).setOnClickListener { view ->
                // Clear the previous selection before toggling this one
                if (selectedIndex > -1) {
                    // Clearing the flag and redrawing the old row makes bindViewHolder show it
                    // unchecked.
                    items[selectedIndex].isSelected = false
                    notifyItemChanged(selectedIndex)
                }

                // The position is kept only if the button ended up checked; otherwise it falls
                // back to -1.
                selectedIndex = if ((view as RadioButton).isChecked) adapterPosition else -1
                // This is a toggle. If the clicked row was already the selected one, the earlier
                // line reset it to false, so this sets it back to true.
                items[adapterPosition].isSelected = !items[adapterPosition].isSelected
                itemClickListener?.onItemClick(adapterPosition, items[adapterPosition])
            }
        }
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ThicknessHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Thickness) {
        (viewHolder as ThicknessHolder).itemView.findViewById<RadioButton>(R.id.radioButton).text =
                item.name
        viewHolder.itemView.findViewById<RadioButton>(R.id.radioButton).isChecked = item.isSelected
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_thickness
    }

    override fun bindItemView(view: View, itemType: Thickness, position: Int) {}

    override fun setItems(items: List<Thickness>) {
        super.setItems(items)
        // This is -1 when no incoming item is marked selected.
        selectedIndex = items.indexOfFirst { it.isSelected }
    }
}
