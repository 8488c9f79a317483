package app.ui.presenter.provider

import app.di.AppComponent
import dagger.Component

/**
 * Builds the upcoming-feature presenter from the app graph and the view in [ViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
internal interface UpcomingFeatureComponent : PresenterProvider {

    /**
     * dataComponent takes the app graph; build throws if it was never set, because Dagger requires
     * every component dependency.
     */
    @Component.Builder
    interface Builder {
        fun dataComponent(appComponent: AppComponent): Builder
        fun viewWrapper(module: ViewWrapper): Builder
        fun build(): UpcomingFeatureComponent
    }

    companion object {
        fun builder(): Builder = DaggerUpcomingFeatureComponent.builder()
    }
}
