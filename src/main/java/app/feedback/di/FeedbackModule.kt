/*
 * Supplies the FeedbackView that FeedbackPresenter's constructor needs.
 */
package app.feedback.di

import app.feedback.FeedbackView
import dagger.Module
import dagger.Provides

@Module
class FeedbackModule(private val view: FeedbackView) {

    @Provides
    fun getView() = view
}
