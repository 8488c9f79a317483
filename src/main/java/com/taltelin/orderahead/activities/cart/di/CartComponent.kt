package com.taltelin.orderahead.activities.cart.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the cart screen's presenter from the app graph and the view in [CartViewHolder].
 */
@Component(dependencies = [AppComponent::class], modules = [CartViewHolder::class])
interface CartComponent : CartPresenterProvider {

    /**
     * application takes the app graph, not an Application; build throws if it was never set.
     */
    @Component.Builder
    interface Builder {
        fun application(appComponent: AppComponent): Builder
        fun cartModule(module: CartViewHolder): Builder
        fun build(): CartComponent
    }

    companion object {
        fun builder(): Builder = DaggerCartComponent.builder()
    }
}
