/*
 * Callbacks the RatingPresenter uses to drive the rating dialog, besides AlertView's inherited
 * alert and loader calls.
 */
package app.rating.ui

import app.base.AlertView

interface RatingView : AlertView {
    fun showCommentRequiredError()
    fun focusComment()
    fun showFeedbackRequiredError()
    fun showRateRequiredError()
    fun showReasonList()
    fun removeLastReason()
    fun showThankYou()
    fun clearComment()
    fun closeWithResult()
}
