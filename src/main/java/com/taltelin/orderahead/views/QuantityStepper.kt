/*
 * Compound view that inflates a decrement button, a quantity label and an increment button, and
 * keeps them in step with an integer value. Clicks change the value by stepSize only when the
 * result stays inside minQty..maxQty, then refresh the label and both buttons. Only clicks notify
 * quantityChanged, and updateValue changes the value silently. Changing minQty, maxQty or stepSize
 * redraws nothing, so set them before calling updateValue.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.taltelin.orderahead.R

/**
 * Quantity stepper view which has [minQty] and [maxQty] values & allows the user to increment or decrement the current value using a [stepSize].
 * The currently selected value specified by [value]. The [quantityChanged] listener is notified whenever the value is successfully changed.
 */
class QuantityStepper(context: Context,
                      attrs: AttributeSet) : FrameLayout(context, attrs) {
    var quantityChanged: QuantityChangedListener? = null

    var value = 1

    var minQty = 1

    var maxQty = 99

    var stepSize = 1

    init {
        setupViews()
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.v_quantity_stepper, this)

        findViewById<AppTextView>(R.id.tvQuantity).text = value.toString()

        updateButtonStates()

        findViewById<AppImageView>(R.id.ivDecrement).setOnClickListener(::decrement)
        updateButtonStates()

        findViewById<AppImageView>(R.id.ivIncrement).setOnClickListener(::increment)
    }

    private fun decrement(view: View) {
        // The whole step must fit: with value 2, stepSize 3 and minQty 1, 2 - 3 = -1 is below 1,
        // so nothing changes and no listener fires.
        if (value - stepSize >= minQty) {
            value -= stepSize

            quantityChanged?.onQuantityChanged(value)
        }

        updateButtonStates()

        findViewById<AppTextView>(R.id.tvQuantity).text = value.toString()
    }

    private fun increment(view: View) {
        if (value + stepSize <= maxQty) {
            value += stepSize

            quantityChanged?.onQuantityChanged(value)
        }

        updateButtonStates()

        findViewById<AppTextView>(R.id.tvQuantity).text = value.toString()
    }

    /**
     * A button is disabled and drawn at 40% opacity only at or beyond its limit, so it can stay
     * enabled yet do nothing: with maxQty 99, stepSize 5 and value 97, increment is enabled but
     * 102 exceeds 99.
     */
    private fun updateButtonStates() {
        if (value >= maxQty) {
            findViewById<AppImageView>(R.id.ivIncrement).isEnabled = false
            findViewById<AppImageView>(R.id.ivIncrement).alpha = 0.4f
        } else {
            findViewById<AppImageView>(R.id.ivIncrement).isEnabled = true
            findViewById<AppImageView>(R.id.ivIncrement).alpha = 1.0f
        }

        if (value <= minQty) {
            findViewById<AppImageView>(R.id.ivDecrement).isEnabled = false
            findViewById<AppImageView>(R.id.ivDecrement).alpha = 0.4f
        } else {
            findViewById<AppImageView>(R.id.ivDecrement).isEnabled = true
            findViewById<AppImageView>(R.id.ivDecrement).alpha = 1.0f
        }
    }

    /**
     * Takes newValue as given, without checking it against minQty or maxQty and without notifying
     * quantityChanged.
     */
    fun updateValue(newValue: Int) {
        value = newValue

        findViewById<AppTextView>(R.id.tvQuantity).text = value.toString()

        updateButtonStates()
    }

    interface QuantityChangedListener {
        fun onQuantityChanged(quantity: Int)
    }
}
