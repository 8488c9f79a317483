package app.feedback.inject

import app.di.AppComponent
import dagger.Component

/**
 * Builds the send-feedback screen's FeedbackPresenter from the app graph and the screen's view.
 */
@Component(dependencies = [AppComponent::class], modules = [FeedbackViewModule::class])
interface FeedbackComponentBuilder : FeedbackPresenterProvider {

    @Component.Builder
    interface Builder {
        /**
         * Supplies the AppComponent dependency; Dagger's build() throws IllegalStateException if
         * it was never set.
         */
        fun application(appComponent: AppComponent): Builder
        fun feedbackViewModule(feedbackViewModule: FeedbackViewModule): Builder
        fun build(): FeedbackComponentBuilder
    }

    companion object {
        fun builder(): Builder = DaggerFeedbackComponentBuilder.builder()
    }
}
