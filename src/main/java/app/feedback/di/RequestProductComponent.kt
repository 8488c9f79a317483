package app.feedback.di

import app.feedback.FeedbackPresenter
import dagger.Component

/**
 * Built with DataComponent as a dependency, which provides the data sources the presenter needs.
 */
@Component(modules = [FeedbackModule::class], dependencies = [DataComponent::class])

interface FeedbackComponent {

    fun presenter(): FeedbackPresenter

}
