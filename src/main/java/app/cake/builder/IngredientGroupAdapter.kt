/*
 * Lists ingredient groups, where each row holds its own nested list of ingredients, either
 * multi-select or single-select according to the group's setting. Every position is its own view
 * type, so a holder is only ever recycled for that same position. A holder builds its child
 * adapter from items at creation, and showGroup swaps in a new child adapter when updateItems
 * later puts a different section at that position. The shared IngredientSelectionListener is
 * copied into each child adapter when it is made, so it must be set before rows are created. The
 * collapsed flag sets the starting state of each bound row, and the chevron then toggles a row's
 * list by hand.
 */
package app.cake.builder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cake.builder.ProductCustomizePresenter.IngredientSection
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.views.AppTextView

class IngredientGroupAdapter : BaseAdapter2<IngredientSection>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_ingredient_group
    }

    override fun bindItemView(view: View, itemType: IngredientSection, position: Int) {

    }

    /**
     * Returning the position lets the holder constructor look up its own section, since
     * createViewHolder receives only the view type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return IngredientGroupHolder(view, viewType);
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: IngredientSection) {
        viewHolder as IngredientGroupHolder
        viewHolder.showGroup(item)
        val ingredientGroup = item.ingredientGroup;
        viewHolder.itemView.findViewById<AppTextView>(R.id.tv_group_name).text = if (ingredientGroup.isRequired) context.getString(R.string.r_ingredient_group_tv_name, ingredientGroup.name) else ingredientGroup.name;
        // A limit of -1 hides the hint; for example, a multi-select group with limit 3 shows the
        // hint formatted with 3. INVISIBLE keeps the hint's space in the row.
        viewHolder.itemView.findViewById<AppTextView>(R.id.tv_select_type).visibility = if (ingredientGroup.isMultiSelectable && ingredientGroup.multiSelectLimit > -1) {
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_select_type).text = context.getString(R.string.r_ingredient_group_tv_select_type, ingredientGroup.multiSelectLimit);
            View.VISIBLE;
        } else {
            View.INVISIBLE;
        }

        // Rebinding resets the row to the adapter-wide state, overriding any toggle made earlier
        // with the chevron.
        if (collapsed) {
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.img_expand).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.img_expand).visibility = View.GONE
        }
    }

    var listener: IngredientSelectionListener? = null
    private var collapsed = false;

    /**
     * collapsed is stored after setItems, so it applies to the rows bound from then on.
     */
    fun updateItems(items: List<IngredientSection>, collapsed: Boolean) {
        setItems(items);
        this.collapsed = collapsed
    }

    inner class IngredientGroupHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {

        /**
         * Reassigned by showGroup, and each assignment is also set on the nested RecyclerView.
         */
        private var ingredientAdapter: BaseAdapter2<Ingredient>

        /**
         * Kept only so showGroup can tell by identity whether the section at this position has
         * changed.
         */
        private var section = items[position]

        init {

            // Relies on getItemViewType returning the position; the items must already be set when the
            // holder is created.
            val ingredientGroup = items[position].ingredientGroup;

            ingredientAdapter = if (ingredientGroup.isMultiSelectable)
                MultiSelectIngredientAdapter().apply {
                    this.listener = this@IngredientGroupAdapter.listener
                }
            else SingleSelectIngredientAdapter().apply {
                this.listener = this@IngredientGroupAdapter.listener
            }

            // Child items are set here; a later list (updateItems) reaches an existing holder
            // through showGroup.
            ingredientAdapter.setItems(items[position].ingredients!!)

            itemView.findViewById<RecyclerView>(R.id.rv).apply {
                // Nested scrolling is off so the inner list moves with the outer list instead of
                // scrolling on its own.
                isNestedScrollingEnabled = false;
                layoutManager = LinearLayoutManager(this@IngredientGroupAdapter.context);
                adapter = ingredientAdapter;
            }

            itemView.findViewById<ImageView>(R.id.img_expand).setOnClickListener { view -> toggleIngredientList(itemView, view); }

        }

        /**
         * A row kept from an earlier list takes the new group's ingredients and selection mode.
         */
        fun showGroup(item: IngredientSection) {
            // The same section object needs no work, so a plain rebind keeps the child adapter and
            // its selection state.
            if (item === section) return
            section = item
            ingredientAdapter = if (item.ingredientGroup.isMultiSelectable)
                MultiSelectIngredientAdapter().apply { listener = this@IngredientGroupAdapter.listener }
            else SingleSelectIngredientAdapter().apply { listener = this@IngredientGroupAdapter.listener }
            ingredientAdapter.setItems(item.ingredients!!)
            itemView.findViewById<RecyclerView>(R.id.rv).adapter = ingredientAdapter
        }

        private fun toggleIngredientList(itemView: View, view: View) {
            val rvIngredients = itemView.findViewById<RecyclerView>(R.id.rv);

            if (rvIngredients.visibility == View.VISIBLE) {
                itemView.findViewById<ImageView>(R.id.img_expand).setImageResource(R.drawable.ic_chevron_right_24dp);
                rvIngredients.visibility = View.GONE
            } else {
                rvIngredients.visibility = View.VISIBLE;
                itemView.findViewById<ImageView>(R.id.img_expand).setImageResource(R.drawable.ic_expand_more_24dp);
            }
        }

    }


}
