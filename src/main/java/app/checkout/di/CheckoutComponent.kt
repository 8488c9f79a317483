package app.checkout.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the checkout screen's CheckoutPresenter from the app graph and the screen's view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface CheckoutComponent : ComponentProvider {

    /**
     * build() throws unless both appComponent and viewWrapper were set, since the component needs
     * both to create the presenter.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): CheckoutComponent
    }

    companion object {
        fun builder(): Builder = DaggerCheckoutComponent.builder()
    }
}
