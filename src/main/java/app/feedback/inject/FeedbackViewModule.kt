package app.feedback.inject

import app.feedback2.FeedbackView
import dagger.Module

/**
 * Dagger module holding the feedback view to be injected.
 */
@Module
class FeedbackViewModule(val view: FeedbackView)
