/*
 * Single-property contract through which a FeedbackPresenter instance is obtained.
 */
package app.feedback.inject

import app.feedback2.FeedbackPresenter

interface FeedbackPresenterProvider {
    val presenter: app.feedback2.FeedbackPresenter
}
