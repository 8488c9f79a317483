package app.common.view

import app.di.AppComponent
import dagger.Component

/**
 * Builds the product list screen's ProductListPresenter from the app graph and the screen's view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface ProductListComponent : ViewProvider {

    /**
     * build() throws unless both appComponent and viewWrapper were set, since the component needs
     * both to create the presenter.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): ProductListComponent
    }

    companion object {
        fun builder(): Builder = DaggerProductListComponent.builder()
    }
}
