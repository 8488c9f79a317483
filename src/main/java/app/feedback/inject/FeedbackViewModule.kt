/*
 * Dagger module that supplies its constructor's FeedbackView to the injection graph.
 */
package app.feedback.inject

import app.feedback2.FeedbackView
import dagger.Module
import dagger.Provides

@Module
class FeedbackViewModule(@get:Provides val view: FeedbackView)
