package app.departments.presenter.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the home (departments) presenter for the view held by [ViewHolder].
 */
@Component(dependencies = [AppComponent::class], modules = [ViewHolder::class])
interface HomeComponent : DepartmentsPresenterProvider {

    /**
     * build() throws unless both appComponent and viewHolder were set first.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewHolder(viewHolder: ViewHolder): Builder
        fun build(): HomeComponent
    }
}
