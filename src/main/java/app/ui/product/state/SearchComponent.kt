package app.ui.product.state

import app.di.AppComponent
import dagger.Component

/**
 * Builds the search screen's SearchPresenter from the app graph and the screen's view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewHolderWrapper::class])
interface SearchComponent : ItemModelProvider {

    /**
     * appComponent must be given before build; Dagger throws on build when a component dependency
     * was never set.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewHolderWrapper(viewHolderWrapper: ViewHolderWrapper): Builder
        fun build(): SearchComponent
    }

    companion object {
        fun builder(): Builder = DaggerSearchComponent.builder()
    }
}
