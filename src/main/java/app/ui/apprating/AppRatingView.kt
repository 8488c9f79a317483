package app.ui.apprating

import app.base.AlertView

/**
 * Operations AppRatingPresenter invokes on the rating screen it drives.
 */
interface AppRatingView : AlertView {

    /**
     * Alerts come from AlertView; these members cover only the rating form's own errors and
     * fields.
     */
    fun showAdditionalCommentError()

    fun showReasonViews()

    fun clearComment()

    fun showFeedbackRequiredError()

    fun hideReasonViews()

    fun notifyRatingSubmitted()

    fun resetReasons()

    fun focusComment()

    fun showRateRequiredError()

    fun updateReasonSelection()
}
