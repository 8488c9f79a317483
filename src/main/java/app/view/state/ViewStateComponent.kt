package app.view.state

import app.di.AppComponent
import dagger.Component

/**
 * Builds the store selection presenter for the view held by [ViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface ViewStateComponent : StateProvider {

    /**
     * appComponent must be set before build; Dagger throws when a component dependency is missing.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): ViewStateComponent
    }
}
