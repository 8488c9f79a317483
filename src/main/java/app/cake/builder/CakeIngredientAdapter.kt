/*
 * Lists the ingredients of one cake ingredient group with at most one selected at a time. Each row
 * shows the name, a price when it is above zero, a colour swatch chosen by the group's cake part,
 * and a selection mark. A tap changes only the isSelected flags in the adapter's item list and
 * then reports the tapped item to itemClickListener; each row's look comes from bindViewHolder
 * reading those flags.
 */
package app.cake.builder

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.IngredientGroup.CakePart
import com.taltelin.orderahead.views.AppTextView

class CakeIngredientAdapter() : BaseAdapter2<Ingredient>() {

    private inner class IngredientViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener({
                onIngredientClicked(it)
            })
        }

        // Toggles the tapped ingredient and clears the one selected before it
        private fun onIngredientClicked(view: View) {
            // Finds the previously selected index before anything changes; the result is -1 when
            // nothing is selected.
            val currSelected: Int = this@CakeIngredientAdapter.items.indexOfFirst({ it.isSelected })

            val position: Int = adapterPosition
            // A tap toggles the item, so tapping the selected row again clears it and leaves
            // nothing selected.
            this@CakeIngredientAdapter.items[position].isSelected = !this@CakeIngredientAdapter.items[position].isSelected

            // For example, with row 2 selected, tapping row 4 sets 4 and clears 2; tapping row 2
            // instead makes currSelected equal position, so only the toggle applies.
            if (currSelected != -1 && currSelected != position) {
                this@CakeIngredientAdapter.items[currSelected].isSelected = false
            }

            // The listener is called after the flags are updated, so it sees the new selection
            // state.
            itemClickListener?.onItemClick(position, this@CakeIngredientAdapter.items.get(position))
        }

    }

    /**
     * All six colour parts and MESSAGE show a tinted swatch, NONE hides it, and any other cake
     * part leaves the swatch as it was.
     */
    private fun bindColorSwatch(view: View, ingredient: Ingredient) {
        val ingredientGroup: IngredientGroup = ingredient.ingredientGroup

        when (ingredientGroup.cakePart) {
            CakePart.CAKE_FLAVOR,
            CakePart.BASE,
            CakePart.TOP_BORDER,
            CakePart.BOTTOM_BORDER,
            CakePart.BALLOON,
            CakePart.ROSE -> {
                view.findViewById<LinearLayout>(R.id.llIngredientColor).visibility = View.VISIBLE
                // A missing hexColor falls back to white, and Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                view.findViewById<ImageView>(R.id.ivIngredientColor).setColorFilter(Color.parseColor(ingredient.hexColor ?: "#FFFFFF"), PorterDuff.Mode.SRC_IN)
            }

            CakePart.MESSAGE -> {
                view.findViewById<LinearLayout>(R.id.llIngredientColor).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.ivIngredientColor).setColorFilter(Color.parseColor(ingredient.hexColor ?: "#FFFFFF"), PorterDuff.Mode.SRC_IN)
            }

            CakePart.NONE ->
                view.findViewById<LinearLayout>(R.id.llIngredientColor).visibility = View.GONE

            else -> {
            }
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_cake_ingredient
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return IngredientViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int, item: Ingredient) {
        viewHolder.itemView.findViewById<AppTextView>(R.id.tvIngredientName).text = item.name

        // A zero or negative price hides the price text; a positive price is formatted through the
        // string resource.
        viewHolder.itemView.findViewById<AppTextView>(R.id.tvIngredientPrice).visibility =
            if (item.price > 0.0) {
                viewHolder.itemView.findViewById<AppTextView>(R.id.tvIngredientPrice).text =
                    context.getString(
                        R.string.r_cake_ingredient_price,
                        item.price
                    )

                View.VISIBLE
            } else View.GONE

        bindColorSwatch(viewHolder.itemView, item)

        // The circle background is set here after bindColorSwatch, which does not change the
        // background, so a selected row shows the check mark with a ringed swatch and an
        // unselected row has both removed.
        viewHolder.itemView.findViewById<ImageView>(R.id.ivIngredientSelected).visibility = if (item.isSelected) {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.llIngredientColor).background = ContextCompat.getDrawable(
                context, R.drawable.drw_circle_bg
            )
            View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.llIngredientColor).background = null
            View.GONE
        }
    }

    override fun bindItemView(view: View, itemType: Ingredient, i: Int) {
    }
}
