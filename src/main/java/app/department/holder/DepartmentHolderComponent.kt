package app.department.holder

import app.di.AppComponent
import dagger.Component

/**
 * Builds the fresh deals products presenter for the view held by [ViewWrapper].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface DepartmentHolderComponent : ViewHost {

    /**
     * build() throws unless both the app graph and the view wrapper were supplied.
     */
    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): DepartmentHolderComponent
    }
}
