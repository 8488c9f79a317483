package app.store.holder

import app.di.AppComponent
import dagger.Component

/**
 * Builds the store detail presenter for the view held by [ViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface StoreDetailComponent : ViewHolderProvider {

    @Component.Builder
    interface Builder {
        /**
         * Sets the AppComponent dependency despite the name; build() throws if it is missing.
         */
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): StoreDetailComponent
    }

    companion object {
        fun builder(): Builder = DaggerStoreDetailComponent.builder()
    }
}
