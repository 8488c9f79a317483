/*
 * Dagger module that provides the OrderConfirmationView passed to its constructor wherever that
 * type is injected.
 */
package app.rating.di

import app.feature.orderconfirmation.mvp.OrderConfirmationView
import dagger.Module
import dagger.Provides

@Module
class RatingViewWrapper(private val view: OrderConfirmationView) {
    @Provides
    fun getView(): OrderConfirmationView {
        return view
    }
}
