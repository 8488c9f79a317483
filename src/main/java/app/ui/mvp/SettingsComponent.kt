package app.ui.mvp

import app.di.AppComponent
import dagger.Component

/**
 * Builds the account screen's presenter from the app graph and the view in [ViewRef].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewRef::class])
interface SettingsComponent : ViewProvider {

    /**
     * appComponent must be set before build, since Dagger's build throws when a component
     * dependency is missing.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewRef(module: ViewRef): Builder
        fun build(): SettingsComponent
    }
}
