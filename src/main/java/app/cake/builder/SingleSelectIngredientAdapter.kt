/*
 * Shows a group's ingredients as radio buttons, with the same detail line and help icon as the
 * multi-select list, allowing at most one selection. selectedPosition tracks the chosen row;
 * setItems rebuilds it from the first selected ingredient, and each tap updates it. Every change
 * is reported through onItemClick with the affected ingredient, so a caller sees a deselection and
 * a new selection as two separate calls.
 */
package app.cake.builder

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.views.AppTextView

class SingleSelectIngredientAdapter : BaseAdapter2<Ingredient>()  {

    /**
     * -1 means nothing is selected; otherwise it is an index into items.
     */
    private var selectedPosition = -1

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_ingredient_single_select
    }

    var listener : IngredientSelectionListener? = null

    override fun bindItemView(view: View, itemType: Ingredient, position: Int) {

    }


    override fun setItems(items: List<Ingredient>) {
        super.setItems(items);
        // indexOfFirst gives -1 when nothing is selected; if several are selected, only the first
        // is tracked.
        selectedPosition = items.indexOfFirst { ingredient -> ingredient.isSelected }
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Ingredient) {
        viewHolder as SingleSelectIngredientHolder;
        viewHolder.itemView.findViewById<RadioButton>(R.id.rb_name).text = item.name;
        // Checked state comes from the data, so notifyItemChanged on the old row clears its radio
        // button.
        viewHolder.itemView.findViewById<RadioButton>(R.id.rb_name).isChecked = item.isSelected;
        viewHolder.itemView.findViewById<AppTextView>(R.id.tv_single_detail).visibility = View.VISIBLE;

        // Same four detail cases as the multi-select list: price above zero and non-empty calories
        // decide the format, and the line is hidden when neither is present.
        if(item.price > 0 && (item.calories != null && item.calories!!.isNotEmpty())) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_single_detail).text = context.getString(R.string.r_ingredient_tv_detail, item.price, item.calories);
            viewHolder.itemView.findViewById<ImageView>(R.id.img_single_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        } else if (item.calories != null && item.calories!!.isNotEmpty()) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_single_detail).text = context.getString(R.string.r_ingredient_tv_detail_zero_price, item.calories);
            viewHolder.itemView.findViewById<ImageView>(R.id.img_single_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        } else if (item.price > 0) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_single_detail).text = context.getString(R.string.r_ingredient_tv_detail_no_calorie, item.price);
            viewHolder.itemView.findViewById<ImageView>(R.id.img_single_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        } else {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_single_detail).visibility = View.GONE;
            viewHolder.itemView.findViewById<ImageView>(R.id.img_single_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        }
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return SingleSelectIngredientHolder(view);
    }

    inner class SingleSelectIngredientHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RadioButton>(R.id.rb_name).setOnClickListener {
                view -> handleSelection(this@SingleSelectIngredientAdapter, this, view)
            }

            itemView.findViewById<ImageView>(R.id.img_single_help).setOnClickListener {
                view -> handleHelpClick(this@SingleSelectIngredientAdapter, this, view)
            }
        }

        /**
         * Clears the previous pick first and notifies with that row; when a pick changes,
         * onItemClick then fires again with the tapped row.
         */
        private fun handleSelection(adapter: SingleSelectIngredientAdapter, holder: SingleSelectIngredientHolder, view: View) {
            // Worked example: with row 1 selected, a tap on row 3 clears and reports row 1, then
            // selects and reports row 3. A tap on row 1 instead clears it and leaves nothing
            // selected.
            if(adapter.selectedPosition > -1) {
                adapter.items[adapter.selectedPosition].isSelected = false
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.listener?.onItemClick(adapter.selectedPosition, adapter.items[adapter.selectedPosition])
            }
            // The positions differ only when a new row was tapped; if they are equal, the tap was
            // on the already selected row, which the block above has just cleared.
            if(adapter.selectedPosition != holder.adapterPosition) {
                adapter.selectedPosition = holder.adapterPosition;
                // The tapped radio button changes its own checked state, so only the old row
                // needed a notifyItemChanged above.
                adapter.items[adapter.selectedPosition].isSelected = !adapter.items[adapter.selectedPosition].isSelected;
                adapter.listener?.onItemClick(holder.adapterPosition, adapter.items[holder.adapterPosition])
            } else {
                adapter.selectedPosition = -1;
            }
        }

        /**
         * Passes the help text of the row's current position to the listener; nothing happens when
         * no listener is set.
         */
        private fun handleHelpClick(adapter: SingleSelectIngredientAdapter, holder: RecyclerView.ViewHolder, view: View) {
            val helper = adapter.listener;

            if(helper != null) {
                val ingredient = adapter.items[holder.adapterPosition]
                val helpText = ingredient.helpText!!;
                helper.showHelpText(helpText);
            }
        }

    }


}
