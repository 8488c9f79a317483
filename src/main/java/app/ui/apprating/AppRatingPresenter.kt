/*
 * Holds the rating screen's state (six selectable reasons, the free-text comment and the order
 * sequence) and turns view events into view updates and a rating upload. The fragment feeds it
 * star changes, reason taps and comment edits. onSubmit validates these, builds a SendAppRateReq
 * and sends it on the IO scheduler. The ReasonItem array is shared with the fragment's adapter, so
 * flags set here are what the grid draws once the view is told to refresh. Analytics events are
 * sent only after the upload completes.
 */
package app.ui.apprating

import android.os.Build
import android.text.TextUtils
import app.base.BasePresenter
import app.usecase.exception.ApiException
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.ui.showAlertMessageWithDefaults
import app.usecase.SendAppRateUseCase
import app.usecase.TrackEventUseCase
import app.usecase.TrackEventUseCase.EventParams
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class AppRatingPresenter @Inject constructor(
    view: AppRatingView,
    private val sendAppRatingUseCase: SendAppRateUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val schedulerProvider: SchedulerProvider,
    private val appSettings: AppSettingsDataSource) :
    BasePresenter<AppRatingView>(view) {

    /**
     * The presenter and ReasonAdapter both read and write the mutable selected flag, and
     * apiFieldValue becomes the key in the request's reason map.
     */
    class ReasonItem(
        val displayText: String,
        val apiFieldValue: String,
        var selected: Boolean
    )

    /**
     * Order matters: index 5 and last() both mean Other, the reason tied to the comment field.
     */
    val reasons = arrayOf(
        ReasonItem("Hard to navigate", "AppReason1", false),
        ReasonItem("Pick-up times", "AppReason2", false),
        ReasonItem("Product selection", "AppReason3", false),
        ReasonItem("Got an error message", "AppReason4", false),
        ReasonItem("App was slow", "AppReason5", false),
        ReasonItem("Other", "AppReason6", false))

    private var orderSequence: Int = 0
    private var additionalComment: String = ""

    fun onStart() {}

    fun setOrderSequence(orderSequence: Int) {
        this.orderSequence = orderSequence
    }

    /**
     * A five-star rating needs no reasons, so selections are wiped first and resetReasons then
     * redraws the grid unselected. A rating below five only reveals the reason views and keeps
     * earlier selections.
     */
    fun onRatingChanged(rating: Int) {
        if (rating < 5) {
            view.showReasonViews()
        } else {
            clearReasons()
            view.hideReasonViews()
            view.resetReasons()
        }
    }

    fun onSubmit(rating: Int) {
        if (validateRating(rating)) {
            submitRating(buildRequest(rating))
        }
    }

    /**
     * The Other flag mirrors whether the comment is non-empty, and the view is notified only when
     * the flag changes. Typing "a" into an empty box flips it to true and redraws; typing "ab"
     * next changes nothing.
     */
    fun onCommentChanged(comment: String) {
        additionalComment = comment
        if (reasons.last().selected != !TextUtils.isEmpty(comment)) {
            reasons.last().selected = !TextUtils.isEmpty(comment)
            view.updateReasonSelection()
        }
    }

    fun onReasonToggled(position: Int) {

        // position is the adapter position, and it matches the array index because the adapter
        // holds a list view of this same array.
        reasons[position].selected = !reasons[position].selected

        // the "Other" reason is tied to the comment field
        if (position == 5) {
            // Deselecting Other clears the comment, which comes back through onCommentChanged as
            // empty and leaves the flag false. Selecting Other moves focus to the comment box.
            if (!reasons[position].selected) {
                view.clearComment()
            } else {
                view.focusComment()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure. Rating 0 asks for stars; rating 3 with
     * nothing selected asks for feedback; rating 3 with only Other selected and an empty comment
     * asks for the comment. A five-star rating passes all three checks.
     */
    private fun validateRating(rating: Int): Boolean {
        if (rating == 0) {
            view.showRateRequiredError()
            return false
        }

        if (rating < 5 && !hasSelectedReason()) {
            view.showFeedbackRequiredError()
            return false
        }

        if (rating < 5 && reasons[5].selected && TextUtils.isEmpty(additionalComment)) {
            view.showAdditionalCommentError()
            return false
        }

        return true
    }

    private fun clearReasons() {
        for (reason in reasons) {
            reason.selected = false
        }
    }

    private fun hasSelectedReason(): Boolean {
        var hasSelected = false

        for (reason in reasons) {
            if (reason.selected) {
                hasSelected = true
                break
            }
        }
        return hasSelected
    }

    private fun buildRequest(rating: Int): SendAppRateReq {
        val req = SendAppRateReq()
        // Throws before anything is sent if no GUID is stored.
        val guid = appSettings.getGuid()!!
        req.GUID = guid
        req.DeviceModel = appSettings.getDeviceModel()
        req.DeviceType = "Android"
        // Sends the API level number as text, for example "30", not the release name.
        req.OSVersion = Build.VERSION.SDK_INT.toString()
        req.AppVersion = appSettings.getAppVersionName()
        req.AppRating = rating
        req.AppReason = buildReasonMap()
        req.AppRatingReason = additionalComment
        req.OrderSequence = orderSequence
        return req
    }

    /**
     * Every reason is sent, selected or not. With Pick-up times and Other chosen, the map holds
     * AppReason2 and AppReason6 as true and the other four as false.
     */
    private fun buildReasonMap(): Map<String, Boolean> {

        val reasonMap = HashMap<String, Boolean>()

        for (reason in reasons) {
            reasonMap[reason.apiFieldValue] = reason.selected
        }


        return reasonMap
    }

    private fun reportStarRating(req: SendAppRateReq) {
        val params = HashMap<String, String>()
        params["Store Number"] = appSettings.getStore().number.toString()
        params["Order Sequence"] = req.OrderSequence.toString()
        params["App Rating"] = req.AppRating.toString()

        val eventParams = EventParams("Post Application Star Rating", params)

        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }

    /**
     * Sends one event per selected reason, named by its display text. Only the Other event carries
     * the comment, and only when the comment is non-empty.
     */
    private fun reportReasonEvents(req: SendAppRateReq) {
        val selectedReasons = ArrayList<ReasonItem>()

        for (reason in reasons) {
            if (reason.selected) {
                selectedReasons.add(reason)
            }
        }

        for (reason in selectedReasons) {
            val params = HashMap<String, String>()
            params["App Rating"] = req.AppRating.toString()
            if (req.AppRatingReason.isNotEmpty() && reason.displayText == "Other") {
                params["Rating Reason"] = req.AppRatingReason
            }

            val eventParams = EventParams(reason.displayText, params)

            sendAnalyticsEventUseCase.trackEvent(eventParams)
        }
    }

    /**
     * The request runs on the IO scheduler and the callbacks arrive on the main scheduler. The
     * subscription is registered through addDisposable.
     */
    private fun submitRating(req: SendAppRateReq) {
        view.hideLoader()
        sendAppRatingUseCase.execute(req)
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    view.showLoader()
                    // Only ApiException is inspected. Network errors show nothing, REST errors
                    // show the server message when one is present, and every other error type
                    // falls back to onNetworkError. Throwables of other classes get no message.
                    if (e is ApiException) {
                        val ex = e as ApiException?
                        val errorType = ex!!.errorType
                        when (errorType) {
                            ApiException.ErrorType.NETWORK -> {
                            }
                            ApiException.ErrorType.REST_API -> if (ex.message != null) {
                                view.showAlertMessageWithDefaults(ex.message!!)
                            }
                            ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                            else -> view.onNetworkError()
                        }
                    }
                }

                // Analytics events fire only on success, and then the parent is asked to dismiss
                // the screen.
                override fun onComplete() {
                    reportStarRating(req)
                    reportReasonEvents(req)
                    view.showLoader()
                    view.notifyRatingSubmitted()
                }
            })
    }
}
