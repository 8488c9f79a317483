/*
 * Dagger component that builds FeedbackPresenter from the view in FeedbackModule and the other
 * constructor arguments exposed by DataComponent. The builder needs both before build.
 */
package app.feedback.di

import app.di.DataComponent
import app.feedback.FeedbackPresenter
import dagger.Component

@Component(modules = [FeedbackModule::class], dependencies = [DataComponent::class])

interface RequestProductComponent {

    fun presenter(): FeedbackPresenter

    @Component.Builder
    interface Builder {
        /**
         * Takes the DataComponent that is declared as this component's dependency.
         */
        fun appComponent(dataComponent: DataComponent): Builder
        fun feedbackModule(feedbackModule: FeedbackModule): Builder
        fun build(): RequestProductComponent
    }

    companion object {
        fun builder(): Builder = DaggerRequestProductComponent.builder()
    }
}
