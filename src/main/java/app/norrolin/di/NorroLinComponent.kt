package app.norrolin.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the fresh deals presenter for the view held by [ViewContainer].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewContainer::class])
interface NorroLinComponent : PresenterProvider {

    @Component.Builder
    interface Builder {
        /**
         * Sets the AppComponent dependency despite the name; build() throws if it was never
         * called.
         */
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewContainer(viewContainer: ViewContainer): Builder
        fun build(): NorroLinComponent
    }
}
