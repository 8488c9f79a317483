package app.cart.screen

import app.di.AppComponent
import dagger.Component

/**
 * Builds the app-rating presenter (AppRatingPresenter) for the view held by [ViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface AppRatingComponent : ScreenProvider {

    /**
     * build() throws unless both the app graph and the view wrapper were supplied, since the
     * component depends on both.
     */
    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): AppRatingComponent
    }

    companion object {
        fun builder(): Builder = DaggerAppRatingComponent.builder()
    }
}
