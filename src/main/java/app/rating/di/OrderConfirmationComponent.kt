package app.rating.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the order-confirmation presenter for the view held by [RatingViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [RatingViewWrapper::class])
interface OrderConfirmationComponent : OrderConfirmationPresenterProvider {

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        /**
         * RatingViewWrapper is the module, so the view it holds is the one the presenter gets.
         */
        fun ratingViewWrapper(ratingViewWrapper: RatingViewWrapper): Builder
        fun build(): OrderConfirmationComponent
    }

    companion object {
        fun builder(): Builder = DaggerOrderConfirmationComponent.builder()
    }
}
