/*
 * Shows the last order's number and a three-step progress card (placed, received, confirmed) built
 * from the inflated v_last_order_status layout. setOrderNumber stores the number and fills its
 * text; setStatus maps a status code to one of three show methods or hides the card. Each show
 * method rewrites every step's icon, text color and the card's accessibility description, so
 * statuses can be set in any order. The description carries the order number only if
 * setOrderNumber ran first.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.taltelin.orderahead.R

class LastOrderStatusView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Read when a status is shown to build the card's content description; empty until
     * setOrderNumber is called.
     */
    private var orderNumber : String = ""

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view makes the layout's views its children, which is what lets
        // findViewById on this view find them.
        inflater.inflate(R.layout.v_last_order_status, this, true)
    }

    private fun showConfirmed() {
        // All three steps show the done icon; only the confirmed text is black, marking it as the
        // current step.
        findViewById<AppImageView>(R.id.placedIcon).setImageResource(R.drawable.ic_status_done)
        findViewById<AppTextView>(R.id.placedText).setTextColor( ContextCompat.getColor(context, R.color.text_grey))
        findViewById<AppImageView>(R.id.receivedIcon).setImageResource(R.drawable.ic_status_done)
        findViewById<AppTextView>(R.id.receivedText).setTextColor( ContextCompat.getColor(context, R.color.text_grey))
        findViewById<AppImageView>(R.id.confirmedIcon).setImageResource(R.drawable.ic_status_done)
        findViewById<AppTextView>(R.id.confirmedText).setTextColor( ContextCompat.getColor(context, R.color.text_black))
        // Setting VISIBLE is needed because hideStatus may have set the card to GONE.
        findViewById<CardView>(R.id.statusCard).visibility = View.VISIBLE
        findViewById<CardView>(R.id.statusCard).contentDescription = context.getString(R.string.v_last_order_status_content_description, orderNumber, context.getString(R.string.v_last_order_status_tv_confirmed))
    }

    private fun showPlaced() {
        // Only placed is done, and its text is black as the current step; received and confirmed
        // show the pending icon.
        findViewById<AppImageView>(R.id.placedIcon).setImageResource(R.drawable.ic_status_done)
        findViewById<AppTextView>(R.id.placedText).setTextColor( ContextCompat.getColor(context, R.color.text_black))
        findViewById<AppImageView>(R.id.receivedIcon).setImageResource(R.drawable.ic_status_pending)
        findViewById<AppTextView>(R.id.receivedText).setTextColor( ContextCompat.getColor(context, R.color.text_grey))
        findViewById<AppImageView>(R.id.confirmedIcon).setImageResource(R.drawable.ic_status_pending)
        findViewById<AppTextView>(R.id.confirmedText).setTextColor( ContextCompat.getColor(context, R.color.text_grey))
        findViewById<CardView>(R.id.statusCard).visibility = View.VISIBLE
        findViewById<CardView>(R.id.statusCard).contentDescription = context.getString(R.string.v_last_order_status_content_description, orderNumber, context.getString(R.string.v_last_order_status_tv_placed))
    }

    private fun showReceived() {
        // Placed and received are done, confirmed is pending, and received's text is black as the
        // current step.
        findViewById<AppImageView>(R.id.placedIcon).setImageResource(R.drawable.ic_status_done)
        findViewById<AppTextView>(R.id.placedText).setTextColor( ContextCompat.getColor(context, R.color.text_grey))
        findViewById<AppImageView>(R.id.receivedIcon).setImageResource(R.drawable.ic_status_done)
        findViewById<AppTextView>(R.id.receivedText).setTextColor( ContextCompat.getColor(context, R.color.text_black))
        findViewById<AppImageView>(R.id.confirmedIcon).setImageResource(R.drawable.ic_status_pending)
        findViewById<AppTextView>(R.id.confirmedText).setTextColor( ContextCompat.getColor(context, R.color.text_grey))
        findViewById<CardView>(R.id.statusCard).visibility = View.VISIBLE
        findViewById<CardView>(R.id.statusCard).contentDescription = context.getString(R.string.v_last_order_status_content_description, orderNumber, context.getString(R.string.v_last_order_status_tv_received))
    }

    private fun hideStatus() {
        findViewById<CardView>(R.id.statusCard).visibility = View.GONE
    }

    fun setOrderNumber(orderNumber: String) {
        this.orderNumber = orderNumber
        findViewById<AppTextView>(R.id.orderNumberText).text = context.getString(R.string.v_last_order_status_tv_order_number, orderNumber)
    }

    fun setStatus(status : Int) {
        // Codes 1, 2 and 3 are placed, received and confirmed; any other value, including 0 or a
        // negative, hides the card.
        when(status) {
            1 -> { showPlaced() }
            2 -> { showReceived() }
            3 -> { showConfirmed() }
            else -> {
                hideStatus()
            }
        }
    }
}
