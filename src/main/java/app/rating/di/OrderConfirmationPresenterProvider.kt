/*
 * Lets a component hand out an OrderConfirmationPresenter on request.
 */
package app.rating.di

import app.feature.orderconfirmation.mvp.OrderConfirmationPresenter

interface OrderConfirmationPresenterProvider {
    fun presenter(): OrderConfirmationPresenter
}
