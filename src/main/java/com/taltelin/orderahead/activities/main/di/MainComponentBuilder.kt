package com.taltelin.orderahead.activities.main.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the main presenter from the app graph and the view in [MainViewModule].
 */
@Component(dependencies = [AppComponent::class], modules = [MainViewModule::class])
interface MainComponentBuilder : MainPresenterComponent {

    /**
     * This interface is itself the component; the nested Builder creates it, and build throws when
     * appComponent was never given.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun mainViewModule(module: MainViewModule): Builder
        fun build(): MainComponentBuilder
    }

    companion object {
        fun builder(): Builder = DaggerMainComponentBuilder.builder()
    }
}
