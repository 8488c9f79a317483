/*
 * Binds CartProduct lines into recycled cart rows and reports row taps, remove taps and quantity
 * changes by position through CartItemListener. Each bind step resets the visibility and text of
 * the views it owns, because rows are recycled and would otherwise keep state from an earlier
 * product. Quantity changes are written into the adapter's own items before the listener is told.
 * The instructions toggle flips one adapter-wide flag that every row reads when bound.
 */
package app.cart.ui

import android.graphics.Paint
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.location.IntentHelper
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppRoundedImageView
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.QuantityStepper

class CartProductAdapter : BaseAdapter2<CartProduct>() {
  var listener: CartItemListener? = null

  /**
   * Shared by all rows: expanding instructions on one row makes every row bound afterwards show
   * its instruction text too.
   */
  private var showInstructions = false

  override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
    return ProductViewHolder(view)
  }

  /**
   * imageLinks must be non-null here; the `!!` throws otherwise.
   */
  override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: CartProduct) {
    val view = (holder as ProductViewHolder).itemView
    view.findViewById<AppRoundedImageView>(R.id.productImage).loadImageLinks(item.imageLinks!!)
    view.findViewById<AppTextView>(R.id.productNameText).text = item.name
    bindQuantityAndWeight(view, item)
    bindCalories(view, item)
    bindPrice(view, item)
    bindInstructions(view, item)
  }

  /**
   * Notifies a single removal rather than a full refresh, so the remaining rows shift into place
   * and RecyclerView can animate the change.
   */
  override fun removeItem(position: Int) {
    items.removeAt(position)
    notifyItemRemoved(position)
  }

  override fun getLayoutId(viewType: Int): Int {
    return R.layout.r_cart_product
  }

  override fun bindItemView(view: View, itemType: CartProduct, position: Int) {}

  private fun bindCalories(view: View, product: CartProduct) {
    val caloriesTextView = view.findViewById<AppTextView>(R.id.caloriesText)
    if (product.calories == null) {
      caloriesTextView.visibility = View.GONE
    } else {
      view.findViewById<AppTextView>(R.id.caloriesText).text = product.calories
      caloriesTextView.visibility = View.VISIBLE
    }
  }

  /**
   * Starts with the stepper hidden and the options text shown, then adjusts per product kind.
   * Quantity items get the stepper capped at maxAllowQuantityPerOrder, weighted items keep the
   * options text with the weight, and anything else hides both.
   */
  private fun bindQuantityAndWeight(view: View, product: CartProduct) {
      view.findViewById<QuantityStepper>(R.id.quantityStepper).visibility = View.GONE
      view.findViewById<AppTextView>(R.id.productOptionsText).visibility = View.VISIBLE
    if (product.isQuantity) {
      val stepper = view.findViewById<QuantityStepper>(R.id.quantityStepper)
      stepper.visibility = View.VISIBLE
      stepper.maxQty = product.maxAllowQuantityPerOrder()
      stepper.updateValue(product.quantity)
      view.findViewById<AppTextView>(R.id.productOptionsText).visibility = if (product.hasIngredient || product.isThickness) View.VISIBLE else View.GONE
      if (product.hasIngredient) {
        view.findViewById<AppTextView>(R.id.productOptionsText).text = IntentHelper.joinWithCommaSpace(product.ingredients.map { it.name })
      }
      // When a product has both ingredients and a thickness, this assignment overwrites the
      // ingredient list, so only the thickness name is shown.
      if (product.isThickness) {
          view.findViewById<AppTextView>(R.id.productOptionsText).text = product.thickness!!.name
      }
    } else if (product.isWeighted) {
        // Weighted rows rely on the reset above to keep the options text visible. With a
        // thickness, both names go through the r_cart_product_thickness_weight format string;
        // otherwise only the weight name is shown. Both names use `!!`, so isThickness and
        // isWeighted must come with non-null values.
        view.findViewById<AppTextView>(R.id.productOptionsText).text = if (product.isThickness) {
            context.getString(R.string.r_cart_product_thickness_weight, product.thickness!!.name, product.weighted!!.name)
        } else {
            product.weighted!!.name
        }
    } else {
        view.findViewById<AppTextView>(R.id.productOptionsText).visibility = View.GONE
    }
  }

  /**
   * The instructions layout follows only whether the product has an instruction, while the text
   * inside it also follows showInstructions.
   */
  private fun bindInstructions(view: View, product: CartProduct) {
    val instruction = product.instruction
    if (instruction != null) {
        view.findViewById<LinearLayout>(R.id.instructionsLayout).visibility = View.VISIBLE
        val textView = view.findViewById<AppTextView>(R.id.instructionText)
        textView.text = product.instruction
        textView.visibility = if (showInstructions) View.VISIBLE else View.GONE
    } else {
        view.findViewById<LinearLayout>(R.id.instructionsLayout).visibility = View.GONE
        view.findViewById<AppTextView>(R.id.instructionText).visibility = View.GONE
    }
  }

  private fun bindPrice(view: View, product: CartProduct) {
    if (product.isSpecialPriceAvailable) {
        view.findViewById<AppTextView>(R.id.specialPriceText).visibility = View.VISIBLE
        // Strike-through marks the regular price as replaced by the special price. The else branch
        // clears paintFlags to 0 so a recycled row does not keep it.
        view.findViewById<AppTextView>(R.id.priceText).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        view.findViewById<AppTextView>(R.id.specialPriceText).visibility = View.VISIBLE
        view.findViewById<AppTextView>(R.id.specialPriceText).setBackgroundColor(ContextCompat.getColor(context, R.color.special_price))
        view.findViewById<AppTextView>(R.id.specialPriceText).text = IntentHelper.formatCurrency(product.specialPrice)
        view.findViewById<AppTextView>(R.id.priceText).text = IntentHelper.formatCurrency(product.price)
    } else {
        view.findViewById<AppTextView>(R.id.priceText).paintFlags = 0
        view.findViewById<AppTextView>(R.id.specialPriceText).visibility = View.GONE
        view.findViewById<AppTextView>(R.id.priceText).text = IntentHelper.formatCurrency(product.price)
    }
    // Any unit other than EACH is labelled with the lb string.
    val id = if (product.priceUnit == Product.PriceUnit.EACH) {
        R.string.r_cart_product_tv_product_price_unit_each
    } else {
        R.string.r_cart_product_tv_product_price_unit_lb
    }
    view.findViewById<AppTextView>(R.id.priceUnitText).setText(id)
  }

  /**
   * Listeners are attached once per holder and read adapterPosition at click time, so they act on
   * whatever item the row currently shows.
   */
  inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
      itemView.setOnClickListener {
        listener?.onItemClick(adapterPosition)
      }
      itemView.findViewById<ImageButton>(R.id.removeButton)
          .setOnClickListener {
            listener?.onRemoveClick(adapterPosition)
          }
      itemView.findViewById<QuantityStepper>(R.id.quantityStepper).quantityChanged = object : QuantityStepper.QuantityChangedListener {
        override fun onQuantityChanged(value: Int) {
          // The new value is stored in items before the listener runs, so the listener sees the
          // updated quantity. notifyItemChanged then rebinds the row.
          items[adapterPosition].quantity = value
          listener?.onQuantityChanged(adapterPosition)
          this@CartProductAdapter.notifyItemChanged(adapterPosition)
        }
      }
      itemView.findViewById<ImageView>(R.id.instructionsToggle)
          .setOnClickListener {
            // Only this row's views change at once; other rows pick up the new flag on their next
            // bind.
            showInstructions = !showInstructions
            itemView.findViewById<ImageView>(R.id.instructionsToggle)
                .also {
                  it.isSelected = showInstructions
                  if (showInstructions) {
                    it.setImageResource(R.drawable.d_direction_expand)
                    itemView.findViewById<AppTextView>(R.id.instructionText).visibility = View.VISIBLE
                  } else {
                    it.setImageResource(R.drawable.d_direction_collapse)
                    itemView.findViewById<AppTextView>(R.id.instructionText).visibility = View.GONE
                  }
                }
          }
    }
  }

  interface CartItemListener {
    fun onRemoveClick(position: Int)

    fun onQuantityChanged(position: Int)

    fun onItemClick(position: Int)
  }
}
