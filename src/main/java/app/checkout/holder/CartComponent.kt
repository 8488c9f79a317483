package app.checkout.holder

import app.di.AppComponent
import dagger.Component

/**
 * Builds the cart screen's CartPresenter from the app graph and the screen's view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface CartComponent : CheckoutItemProvider {

    /**
     * build() throws unless both appComponent and view were set first.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun view(viewWrapper: ViewWrapper): Builder
        fun build(): CartComponent
    }
}
