package app.ui.splash.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the splash presenter from the app graph and the view in [SplashModule].
 */
@Component(dependencies = [AppComponent::class], modules = [SplashModule::class])
interface SplashComponent : SplashComponentProvider {

    /**
     * dataComponent takes the app graph; without it build throws, as Dagger requires every
     * component dependency.
     */
    @Component.Builder
    interface Builder {
        fun dataComponent(appComponent: AppComponent): Builder
        fun splashModule(module: SplashModule): Builder
        fun build(): SplashComponent
    }

    companion object {
        fun builder(): Builder = DaggerSplashComponent.builder()
    }
}
