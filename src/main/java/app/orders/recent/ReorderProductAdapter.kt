/*
 * Binds each CartProduct of a recent order to a row showing image, title, availability,
 * description, calories, price and special instructions. bindViewHolder sets the common fields,
 * then hands the row to the bind helpers. Each helper sets both the shown and the hidden case, so
 * visibility and price styling are reset on a recycled row. ProductViewHolder wires the row's
 * buttons once and reports add and detail taps to clickListener with the row's current position
 * and item. The instruction toggle is handled inside the row.
 */
package app.orders.recent

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.location.IntentHelper
import app.ui.BaseAdapter2
import com.bumptech.glide.Glide
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppRoundedImageView
import com.taltelin.orderahead.views.AppTextView

class ReorderProductAdapter : BaseAdapter2<CartProduct>() {

  /**
   * Optional; when null, taps on add and details do nothing.
   */
  var clickListener: ReorderProductAdapter.ProductClickListener? = null

  private fun bindCalories(view: View, product: CartProduct) {
    view.findViewById<AppTextView>(R.id.productCalories).apply {
      if (product.calories == null) {
        visibility = View.GONE
      } else {
        view.findViewById<AppTextView>(R.id.productCalories).text = product.calories
        visibility = View.VISIBLE
      }
    }
  }

  private fun bindDescription(view: View, product: CartProduct) {
    view.findViewById<AppTextView>(R.id.productDescription).visibility = View.VISIBLE
    // Picks one description in this order: first ingredient names joined with commas, then weight
    // (combined with thickness in one string when both apply), then thickness alone. With none of
    // these, the view is hidden. isWeighted and isThickness require weighted and thickness to be
    // non-null, as !! throws otherwise.
    when {
      product.hasIngredient -> {
        view.findViewById<AppTextView>(R.id.productDescription).text =
          IntentHelper.joinWithCommaSpace(product.ingredients.map { it.name })
      }
      product.isWeighted -> {
        view.findViewById<AppTextView>(R.id.productDescription).text = if (product.isThickness) {
          context.getString(R.string.r_recent_order_product_thickness_weight,
            product.thickness!!.name, product.weighted!!.name)
        } else {
          product.weighted!!.name
        }
      }
      product.isThickness -> {
        view.findViewById<AppTextView>(R.id.productDescription).text = product.thickness!!.name
      }
      else -> {
        view.findViewById<AppTextView>(R.id.productDescription).visibility = View.GONE
      }
    }
  }

  private fun bindInstruction(view: View, product: CartProduct) {
    view.apply {
      if (product.instruction != null) {
        findViewById<LinearLayout>(R.id.productInstructionLayout).visibility = View.VISIBLE
        findViewById<AppTextView>(R.id.productInstruction).text = product.instruction
        // Whether the instruction text shows follows the toggle's isSelected. That state belongs
        // to the row view, is flipped by toggleSelected, and is not tied to the product.
        findViewById<AppTextView>(R.id.productInstruction).visibility = if (findViewById<ImageView>(R.id.productInstructionToggle).isSelected) {
          View.VISIBLE
        } else {
          View.GONE
        }
      } else {
        // Without an instruction, both the layout and the text are hidden, so the text is not left
        // visible from a previous product.
        findViewById<LinearLayout>(R.id.productInstructionLayout).visibility = View.GONE
        findViewById<AppTextView>(R.id.productInstruction).visibility = View.GONE
      }
    }
  }

  private fun bindPrice(view: View, product: CartProduct) {
    view.apply {
      if (product.isSpecialPriceAvailable) {
        findViewById<AppTextView>(R.id.productSpecialPrice).visibility = View.VISIBLE
        with(findViewById<AppTextView>(R.id.productPrice)) {
          // Assigning the flag replaces any other paint flags; the else branch sets 0 so a
          // recycled row loses the strike-through.
          paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        findViewById<AppTextView>(R.id.productSpecialPrice).text = IntentHelper.formatCurrency(product.specialPrice)
        findViewById<AppTextView>(R.id.productPrice).text = IntentHelper.formatCurrency(product.price)
      } else {
        findViewById<AppTextView>(R.id.productPrice).paintFlags = 0
        findViewById<AppTextView>(R.id.productSpecialPrice).visibility = View.GONE
        findViewById<AppTextView>(R.id.productPrice).text = IntentHelper.formatCurrency(product.price)
      }
      // Any unit other than EACH is labelled as pounds.
      val priceUnit = if (product.priceUnit == Product.PriceUnit.EACH) {
        R.string.r_recent_order_product_price_unit_each
      } else {
        R.string.r_recent_order_product_price_unit_lbs
      }
      findViewById<AppTextView>(R.id.productPriceUnit).setText(priceUnit)
    }
  }

  override fun createViewHolder(view: View, type: Int): RecyclerView.ViewHolder =
    ProductViewHolder(view)

  override fun getLayoutId(type: Int): Int = R.layout.r_recent_order_product

  override fun bindViewHolder(
    viewHolder: RecyclerView.ViewHolder,
    type: Int,
    data: CartProduct
  ) {
    val itemViewHolder = viewHolder as ProductViewHolder
    itemViewHolder.itemView.apply {
      // When imageLinks is null the image is cleared, so a recycled row does not keep the
      // previous product's picture.
      data.imageLinks?.let {
        findViewById<AppRoundedImageView>(R.id.productImage).loadImageLinks(it)
      } ?: Glide.with(this@ReorderProductAdapter.context).clear(findViewById<AppRoundedImageView>(R.id.productImage))
      // With isQuantity, the title combines name and quantity through a format string; otherwise
      // it is the plain name.
      findViewById<AppTextView>(R.id.productTitle).text = if (data.isQuantity) {
        this@ReorderProductAdapter.context.getString(R.string.r_recent_order_product_tv_product_title_with_quantity,
          data.name, data.quantity)
      } else {
        data.name
      }
      // Not being stocked at the store wins over being unavailable: for example,
      // isAvailableAtStore false shows the at-store text even when isAvailable is true. Either
      // unavailable case fades the content to alpha 0.1, and only an available product restores
      // 1.0.
      if (data.isAvailableAtStore) {
        if (data.isAvailable) {
          findViewById<LinearLayout>(R.id.productContent).alpha = 1.0f
          findViewById<AppTextView>(R.id.productUnavailable).visibility = View.GONE
        } else {
          findViewById<LinearLayout>(R.id.productContent).alpha = 0.1f
          findViewById<AppTextView>(R.id.productUnavailable).visibility = View.VISIBLE
          findViewById<AppTextView>(R.id.productUnavailable).text =
            this@ReorderProductAdapter.context.getString(R.string.r_recent_order_product_tv_unavailable)
        }
      } else {
        findViewById<LinearLayout>(R.id.productContent).alpha = 0.1f
        findViewById<AppTextView>(R.id.productUnavailable).visibility = View.VISIBLE
        findViewById<AppTextView>(R.id.productUnavailable).text =
          this@ReorderProductAdapter.context.getString(R.string.r_recent_order_product_tv_unavailable_at_store)
      }
      bindDescription(this, data)
      bindCalories(this, data)
      bindPrice(this, data)
      bindInstruction(this, data)
    }
  }

  override fun bindItemView(view: View, itemType: CartProduct, index: Int) {
  }

  inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
      itemView.apply {
        // Listeners are attached once per holder, not per bind, so they must look up the item when
        // clicked.
        findViewById<ImageView>(R.id.productInstructionToggle).setOnClickListener { view ->
          toggleSelected(view)
        }
        findViewById<AppTextView>(R.id.productAdd).setOnClickListener { view ->
          onAddClicked(view)
        }
        findViewById<AppTextView>(R.id.productDetails).setOnClickListener { view ->
          onItemClicked(view)
        }
      }
    }

    private fun toggleSelected(view: View) {
      itemView.findViewById<ImageView>(R.id.productInstructionToggle).apply {
        isSelected = !isSelected
        if (isSelected) {
          setImageResource(R.drawable.ic_instruction_expanded)
          itemView.findViewById<AppTextView>(R.id.productInstruction).visibility = View.VISIBLE
        } else {
          setImageResource(R.drawable.ic_instruction_collapsed)
          itemView.findViewById<AppTextView>(R.id.productInstruction).visibility = View.GONE
        }
      }
    }

    private fun onAddClicked(view: View) {
      // adapterPosition is read at click time, so the callback gets the item the row shows now,
      // not the one it was created for.
      clickListener?.onAddClick(adapterPosition, items[adapterPosition])
    }

    private fun onItemClicked(view: View) {
      clickListener?.onItemClick(adapterPosition, items[adapterPosition])
    }
  }

  /**
   * Callbacks for row taps: onItemClick for the details view and onAddClick for the add view. Both
   * receive the adapter position and the item.
   */
  interface ProductClickListener {
    fun onItemClick(position: Int, item: CartProduct)
    fun onAddClick(position: Int, item: CartProduct)
  }
}
