/*
 * Dagger component that builds SearchPresenter from AppComponent bindings plus the SearchView
 * given by SearchViewModule.
 */
package com.taltelin.orderahead.activities.search.di

import app.di.AppComponent
import com.taltelin.orderahead.activities.search.SearchPresenter
import dagger.Component

@Component(dependencies = [AppComponent::class], modules = [SearchViewModule::class])
interface SearchPresenterComponent {

    val presenter: SearchPresenter

    /**
     * Both dataComponent and viewModule must be set before build; Dagger's build throws
     * IllegalStateException when either is missing.
     */
    @Component.Builder
    interface Builder {
        fun dataComponent(appComponent: AppComponent): Builder
        fun viewModule(module: SearchViewModule): Builder
        fun build(): SearchPresenterComponent
    }
}
