/*
 * Lists cake ingredient sections, one row per section, showing the group name and a summary of the
 * ingredient currently selected in it. For visual cake parts the row shows the selection as a
 * tinted swatch, and for NONE it shows the ingredient name. When nothing is selected, both are
 * hidden. Tapping a row hands the whole section and its position to the base adapter's
 * itemClickListener.
 */
package app.cake.builder

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.cake.builder.ProductCustomizePresenter.IngredientSection
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.views.AppTextView

class CakeIngredientGroupAdapter : BaseAdapter2<IngredientSection>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_cake_ingredient_group
    }

    override fun bindItemView(view: View, itemType: IngredientSection, position: Int) {

    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return GroupViewHolder(view)
    }

    /**
     * Required groups get their name wrapped by a format string; optional groups show the bare
     * name.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: IngredientSection) {
        viewHolder.itemView.findViewById<AppTextView>(R.id.tv_cake_group_name).text =

                if (item.ingredientGroup.isRequired)
                    context.getString(R.string.r_cake_ingredient_group_name, item.ingredientGroup.name)
                else item.ingredientGroup.name

        // Only the first selected ingredient is summarised; a null ingredients list throws here.
        val selectedIngredient = findSelectedIngredient(item.ingredients!!)
        if (selectedIngredient != null)
            bindCakePartView(viewHolder.itemView, item, selectedIngredient)
        else {
            viewHolder.itemView.findViewById<ImageView>(R.id.img_selected).visibility = View.GONE
            viewHolder.itemView.findViewById<AppTextView>(R.id.tv_selected).visibility = View.GONE
        }
    }

    /**
     * The empty check returns the same null that firstOrNull would give on an empty list.
     */
    private fun findSelectedIngredient(list: List<Ingredient>): Ingredient? {
        if (list.isEmpty())
            return null
        return list.firstOrNull { it.isSelected }

    }

    private fun bindCakePartView(itemView: View, cakeIngredientGroup: IngredientSection, ingredient: Ingredient) {

        // The part decides the display: the seven visual parts tint the image, while NONE shows
        // the ingredient name as text.
        when ((cakeIngredientGroup).ingredientGroup.cakePart) {
            IngredientGroup.CakePart.CAKE_FLAVOR,
            IngredientGroup.CakePart.BASE,
            IngredientGroup.CakePart.TOP_BORDER,
            IngredientGroup.CakePart.BOTTOM_BORDER,
            IngredientGroup.CakePart.BALLOON,
            IngredientGroup.CakePart.ROSE,
            IngredientGroup.CakePart.MESSAGE -> {
                itemView.findViewById<ImageView>(R.id.img_selected).visibility = View.VISIBLE
                itemView.findViewById<AppTextView>(R.id.tv_selected).visibility = View.GONE
                // A missing hex colour falls back to white; SRC_IN paints the tint colour only
                // where the image is drawn, keeping its shape.
                itemView.findViewById<ImageView>(R.id.img_selected).setColorFilter(Color.parseColor(ingredient.hexColor
                        ?: "#FFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            IngredientGroup.CakePart.NONE -> {
                itemView.findViewById<ImageView>(R.id.img_selected).visibility = View.GONE
                itemView.findViewById<AppTextView>(R.id.tv_selected).text = ingredient.name
                itemView.findViewById<AppTextView>(R.id.tv_selected).visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    private inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { view ->
                handleItemClick(this@CakeIngredientGroupAdapter, this, view)
            }
        }

        /**
         * adapterPosition is read at click time, so the reported item matches the row's current
         * place even after earlier rows move.
         */
        private fun handleItemClick(adapter: BaseAdapter2<IngredientSection>, holder: RecyclerView.ViewHolder, view: View) {
            val listener = adapter.itemClickListener;
            listener?.onItemClick(holder.adapterPosition, adapter.items[holder.adapterPosition]);
        }
    }

}
