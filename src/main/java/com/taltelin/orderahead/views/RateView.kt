/*
 * Row of five star images whose selected state mirrors an integer rating. The rate setter is the
 * one place that updates the stars. Every click handler goes through it and then reports the new
 * rate to the listener registered with setRateViewListener. The star fields are filled in
 * setupViews during construction, and the setter dereferences them with !!, so it can only run
 * after that.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.taltelin.orderahead.R

/**
 * Custom view for picking a star rating from one to five.
 */
class RateView(context: Context,
               attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var rateViewListener: RateChangedListener? = null

    internal var ivOneStar: AppCompatImageView? = null
    internal var ivTwoStar: AppCompatImageView? = null
    internal var ivThreeStar: AppCompatImageView? = null
    internal var ivFourStar: AppCompatImageView? = null
    internal var ivFiveStar: AppCompatImageView? = null

    /**
     * The raw value is stored as given, but only 1 to 5 selects stars: rate 3 selects the first
     * three, while 0 or 7 clears all five and rate still reads back as 7.
     */
    var rate: Int = 0
        set(value) {
            field = value

            val validSelectedRate = if (value in 1..5) value else 0

            ivOneStar!!.isSelected = validSelectedRate >= 1
            ivTwoStar!!.isSelected = validSelectedRate >= 2
            ivThreeStar!!.isSelected = validSelectedRate >= 3
            ivFourStar!!.isSelected = validSelectedRate >= 4
            ivFiveStar!!.isSelected = validSelectedRate >= 5
        }

    init {
        setupViews()
    }

    private fun setupViews() {
        val inflater: LayoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.v_rate, this, true)

        ivOneStar = findViewById(R.id.ivOneStar)
        ivTwoStar = findViewById(R.id.ivTwoStar)
        ivThreeStar = findViewById(R.id.ivThreeStar)
        ivFourStar = findViewById(R.id.ivFourStar)
        ivFiveStar = findViewById(R.id.ivFiveStar)

        ivOneStar?.contentDescription = "1 star"
        ivTwoStar?.contentDescription = "2 star"
        ivThreeStar?.contentDescription = "3 star"
        ivFourStar?.contentDescription = "4 star"
        ivFiveStar?.contentDescription = "5 star"

        // Apply the initial rate to the stars
        rate = rate

        // Only the first star toggles: tapping it when the rating is already 1 clears it to 0,
        // while the other stars always set their own number.
        ivOneStar!!.setOnClickListener {
            if (ivOneStar!!.isSelected && rate == 1) {
                rate = 0
            } else {
                rate = 1
            }

            // Sent after every tap, even when the rate did not change, such as tapping the third
            // star at rate 3.
            notifyRateListener()
        }
        ivTwoStar!!.setOnClickListener(::onTwoStarClick)
        ivThreeStar!!.setOnClickListener(::onThreeStarClick)
        ivFourStar!!.setOnClickListener(::onFourStarClick)
        ivFiveStar!!.setOnClickListener(::onFiveStarClick)
    }

    private fun onTwoStarClick(view: View) {
        rate = 2

        notifyRateListener()
    }

    private fun onThreeStarClick(view: View) {
        rate = 3

        notifyRateListener()
    }

    private fun onFourStarClick(view: View) {
        rate = 4

        notifyRateListener()
    }

    private fun onFiveStarClick(view: View) {
        rate = 5

        notifyRateListener()
    }

    private fun notifyRateListener() {
        rateViewListener?.onRateChanged(rate)
    }

    fun setRateViewListener(rateViewListener: RateChangedListener) {
        this.rateViewListener = rateViewListener
    }

    fun interface RateChangedListener {
        fun onRateChanged(rating: Int)
    }
}
