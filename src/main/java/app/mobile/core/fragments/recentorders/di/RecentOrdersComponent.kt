package app.mobile.core.fragments.recentorders.di

import app.di.AppComponent
import app.search.view.ViewNodeProvider
import app.search.view.ViewWrapper
import dagger.Component

/**
 * Builds the recent orders (reorder) presenter for the view held by [ViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface RecentOrdersComponent : ViewNodeProvider {

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        /**
         * ViewWrapper is this component's module, so the instance passed here is the one its
         * provisions come from.
         */
        fun view(viewWrapper: ViewWrapper): Builder
        fun build(): RecentOrdersComponent
    }

    companion object {
        fun builder(): Builder = DaggerRecentOrdersComponent.builder()
    }
}
