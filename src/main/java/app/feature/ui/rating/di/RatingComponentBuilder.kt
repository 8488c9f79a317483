package app.feature.ui.rating.di

import app.di.AppComponent
import app.pickup.rating.di.PresenterProvider
import app.pickup.rating.di.RatingModule
import dagger.Component

/**
 * Builds the order rating presenter for the view held by [RatingModule].
 */
@Component(dependencies = [AppComponent::class], modules = [RatingModule::class])
interface RatingComponentBuilder : PresenterProvider {

    /**
     * build() fails if appComponent was not set, because the component depends on it.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun ratingModule(ratingModule: RatingModule): Builder
        fun build(): RatingComponentBuilder
    }

    companion object {
        /**
         * Every call returns a new builder, so each rating screen gets its own component.
         */
        fun builder(): Builder = DaggerRatingComponentBuilder.builder()
    }
}
