package app.ui.options.wrap

import app.di.AppComponent
import dagger.Component

/**
 * Builds the ProductCustomizePresenter of the product detail and cake builder screens from the app
 * graph and the screen's view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface CakeBuilderComponent : ViewProvider {

    /**
     * appComponent must be set before build; Dagger's build throws when a component dependency is
     * missing, so callers always pass the graph.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): CakeBuilderComponent
    }

    companion object {
        fun builder(): Builder = DaggerCakeBuilderComponent.builder()
    }
}
