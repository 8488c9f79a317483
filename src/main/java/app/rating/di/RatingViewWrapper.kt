package app.rating.di

import app.feature.orderconfirmation.mvp.OrderConfirmationView

/**
 * Holds an order-confirmation view and always hands back that same instance.
 */
class RatingViewWrapper(private val view: OrderConfirmationView) {
    fun getView(): OrderConfirmationView {
        return view
    }
}
