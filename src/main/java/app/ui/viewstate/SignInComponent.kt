package app.ui.viewstate

import app.di.AppComponent
import dagger.Component

/**
 * Builds the sign-in presenter for the view held by [ViewStateHolder].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewStateHolder::class])
interface SignInComponent : ViewStateProvider {

    /**
     * dataComponent must be set before build; Dagger throws when a component dependency is
     * missing.
     */
    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewStateHolder(viewStateHolder: ViewStateHolder): Builder
        fun build(): SignInComponent
    }
}
