/*
 * Shows a group's ingredients as checkboxes, each with a detail line of price and calories and an
 * optional help icon. A checkbox tap flips the ingredient's isSelected in place. The change is
 * then either kept and reported through onItemClick, or undone and reported through
 * onMaxSelectionReached when the group's limit would be passed. The help icon passes the
 * ingredient's help text to the same listener. Selection is stored on the Ingredient objects
 * themselves rather than in the adapter.
 */
package app.cake.builder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.views.AppTextView

class MultiSelectIngredientAdapter : BaseAdapter2<Ingredient>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_ingredient_multi_select;
    }

    override fun bindItemView(view: View, itemType: Ingredient, position: Int) {

    }

    var listener : IngredientSelectionListener? = null;

    /**
     * Bind reads isSelected, so a row redrawn after a change shows the current state.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Ingredient) {
        viewHolder as MultiSelectIngredientHolder;
        viewHolder.itemView.findViewById<CheckBox>(R.id.cb_name).text = item.name;
        viewHolder.itemView.findViewById<CheckBox>(R.id.cb_name).isChecked = item.isSelected;
        viewHolder.itemView.findViewById<AppTextView>(R.id.tv_detail).visibility = View.VISIBLE;

        // Four cases pick the detail text: price with calories, calories only, price only, or
        // neither, which hides the line. Price counts only when above zero, and calories only when
        // non-empty; for example, price 0 with calories "120" uses the zero-price format. Every
        // case shows the help icon only when helpText is non-null.
        if(item.price > 0 && (item.calories != null && item.calories!!.isNotEmpty())) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_detail).text = context.getString(R.string.r_ingredient_tv_detail, item.price, item.calories);
            viewHolder.itemView.findViewById<ImageView>(R.id.img_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        } else if (item.calories != null && item.calories!!.isNotEmpty()) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_detail).text = context.getString(R.string.r_ingredient_tv_detail_zero_price, item.calories);
            viewHolder.itemView.findViewById<ImageView>(R.id.img_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        } else if (item.price > 0) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_detail).text = context.getString(R.string.r_ingredient_tv_detail_no_calorie, item.price);
            viewHolder.itemView.findViewById<ImageView>(R.id.img_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        } else {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_detail).visibility = View.GONE;
            viewHolder.itemView.findViewById<ImageView>(R.id.img_help).visibility = if(item.helpText == null) View.GONE else View.VISIBLE;
        }

    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MultiSelectIngredientHolder(view);
    }

    inner class MultiSelectIngredientHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<CheckBox>(R.id.cb_name).setOnClickListener{
                view -> handleCheckChange(this@MultiSelectIngredientAdapter, this, view)
            }

            itemView.findViewById<ImageView>(R.id.img_help).setOnClickListener {
                view -> handleHelpClick(this@MultiSelectIngredientAdapter, this, view)
            }
        }

        private fun handleCheckChange(adapter: MultiSelectIngredientAdapter, holder: MultiSelectIngredientHolder, view: View) {
            val ingredients = adapter.items
            val selectedPosition = holder.adapterPosition;
            // The flip happens first so that the count below includes the new state.
            ingredients[selectedPosition].isSelected = !ingredients[selectedPosition].isSelected;
            // get selected item count ...
            val selectedItem = ingredients.count { ingredient -> ingredient.isSelected }
            // check for exceeding max selection
            val ingredientGroup = ingredients.last().ingredientGroup;
            // if selected values exceeds
            if (ingredientGroup.multiSelectLimit != -1 && selectedItem > ingredientGroup.multiSelectLimit) {
                // uncheck and notify caller
                ingredients[selectedPosition].isSelected = !ingredients[selectedPosition].isSelected;
                // The click has already toggled the checkbox, so it is unchecked by hand to match
                // the reverted data. Example: with limit 2 and two items ticked, a third tap
                // counts 3, which is over 2, so it is undone.
                if (view is CheckBox) view.isChecked = false
                adapter.listener?.onMaxSelectionReached(ingredientGroup.name, ingredientGroup.multiSelectLimit);
            } else {
                // An accepted change redraws the row and reports the ingredient with its new
                // isSelected value.
                adapter.notifyItemChanged(selectedPosition);
                adapter.listener?.onItemClick(selectedPosition, ingredients[selectedPosition])
            }
        }

        private fun handleHelpClick(adapter: MultiSelectIngredientAdapter, holder: MultiSelectIngredientHolder, view: View) {
            val helper = adapter.listener

            if (helper != null) {
                // get ingredient...
                val ingredient = adapter.items[holder.adapterPosition];
                // check for help text...
                val helpText = ingredient.helpText!!;
                helper.showHelpText(helpText);
            }
        }
    }




}
