/*
 * Holds the rating dialog's state (eight fixed reason options, the comment text, and the order id
 * and sequence) and turns actions from the RatingView into view updates and one of three send
 * requests. A rating below 5 opens the reason list, while 5 clears every reason and shows thanks.
 * Submit checks the rating, the reasons and the "Other" comment before building a full request;
 * skip and close send a shorter request without checks. Every send goes through submitRating,
 * which runs the use case on the io scheduler, observes on the main scheduler and on success
 * removes the order from stored settings, sends analytics and closes the view. init must run
 * before a send completes, because findOrder reads the lateinit orderId.
 */
package app.rating.ui

import android.os.Build
import app.base.BasePresenter
import app.scheduler2.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.SendOrderRateUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import app.usecase.exception.ApiException.ErrorType
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class RatingPresenter @Inject constructor(
    view: RatingView,
    sendOrderRatingUseCase: SendOrderRateUseCase,
    schedulerProvider: SchedulerProvider,
    sendAnalyticsEventUseCase: TrackEventUseCase,
    appSettings: AppSettingsDataSource
) : BasePresenter<RatingView>(view) {

    private val sendOrderRatingUseCase: SendOrderRateUseCase
    private val schedulerProvider: SchedulerProvider
    private val sendAnalyticsEventUseCase: TrackEventUseCase
    private val appSettings: AppSettingsDataSource

    /**
     * Mirrors the comment field on every edit and is sent as RatingReason; it starts empty.
     */
    private var ratingReason = ""
    private lateinit var orderId: String
    private var orderSequence = 0
    /**
     * The last entry, "Other", is found by index size - 1 in several methods, so it must stay
     * last. Each apiFieldValue becomes a key of the OrderReason map in the request.
     */
    private val reasons = arrayOf<ReasonOption>(
        ReasonOption("Late order", "OrderReason1", false),
        ReasonOption("Poor Food Quality", "OrderReason2", false),
        ReasonOption("Order was incorrect", "OrderReason3", false),
        ReasonOption("Hard to find pickup", "OrderReason4", false),
        ReasonOption("App issues/difficult", "OrderReason5", false),
        ReasonOption("Too few products offered", "OrderReason6", false),
        ReasonOption("Parking", "OrderReason7", false),
        ReasonOption("Other", "OrderReason8", false)
    )

    init {
        this.sendOrderRatingUseCase = sendOrderRatingUseCase
        this.schedulerProvider = schedulerProvider
        this.sendAnalyticsEventUseCase = sendAnalyticsEventUseCase
        this.appSettings = appSettings
    }

    fun start() {
    }

    /**
     * Returns the array itself, not a copy, so the fragment's adapter sees every selection change.
     */
    fun getReasons(): Array<ReasonOption> {
        return reasons
    }

    /**
     * Keeps "Other" selected exactly while the comment is non-empty. Example: with "Other"
     * unselected, typing "a" gives false != true, so "Other" is selected and its cell redrawn;
     * deleting that last character unselects it again. When the state already matches, nothing is
     * redrawn.
     */
    fun onCommentChanged(additionComment: String) {
        ratingReason = additionComment
        val representsOtherReasonSelected: Boolean = reasons[reasons.size - 1].isSelected()
        val hasComment: Boolean = additionComment.length > 0
        if (representsOtherReasonSelected != hasComment) {
            reasons[reasons.size - 1].setSelected(additionComment.length > 0)
            view.removeLastReason()
        }
    }

    /**
     * Close action: RatingAllowed true with IsOrderRated false, and no validation.
     */
    fun submitNoRating() {
        val req: SendOrderRateReq = buildNoRatingRequest()
        submitRating(req)
    }

    /**
     * Skip action: only RatingAllowed false, sequence and GUID are set; every other field keeps
     * the request's defaults.
     */
    fun skipRating() {
        val req: SendOrderRateReq = buildSkipRequest()
        submitRating(req)
    }

    fun init(orderId: String, sequence: Int) {
        this.orderId = orderId
        orderSequence = sequence
    }

    /**
     * Any value below 5, including 0, opens the reason list.
     */
    fun onRatingChanged(rating: Int) {
        if (rating < 5) {
            view.showReasonList()
        } else {
            // Selections are cleared before showThankYou so that its full redraw shows every
            // reason unchecked.
            clearReasonSelections()
            view.showThankYou()
        }
    }

    /**
     * index comes from the adapter position and is not range-checked. Turning "Other" off empties
     * the comment, which also resets ratingReason through the text watcher; turning it on moves
     * focus to the comment.
     */
    fun onReasonToggled(index: Int) {
        reasons[index].setSelected(!reasons.get(index).isSelected())
        if (index == reasons.size - 1) {
            if (!reasons.get(index).isSelected()) {
                view.clearComment()
            } else {
                view.focusComment()
            }
        }
    }

    fun onSubmit(rating: Int) {
        // Nothing is sent when validation fails; the view has already shown the matching error
        // dialog.
        if (validateRating(rating)) {
            val req: SendOrderRateReq = buildRatingRequest(rating)
            submitRating(req)
        }
    }

    private fun buildSkipRequest(): SendOrderRateReq {
        val req: SendOrderRateReq = SendOrderRateReq()
        req.RatingAllowed = false
        req.OrderSequence = orderSequence
        // Throws if no GUID is stored; the skip and no-rating builders do the same.
        req.GUID = appSettings.getGuid()!!
        return req
    }

    private fun buildRatingRequest(rating: Int): SendOrderRateReq {
        val req: SendOrderRateReq = SendOrderRateReq()
        req.GUID = appSettings.getGuid()!!
        req.DeviceModel = appSettings.getDeviceModel()
        req.DeviceType = "Android"
        // SDK_INT is the API level number, so this sends a value such as "29" rather than the
        // release name.
        req.OSVersion = Build.VERSION.SDK_INT.toString()
        req.AppVersion = appSettings.getAppVersionName()
        req.IsOrderRated = true
        req.RatingAllowed = true
        req.OrderRating = rating
        // The map holds every option, selected or not.
        req.OrderReason = buildReasonMap()
        req.RatingReason = ratingReason
        req.OrderSequence = orderSequence
        return req
    }

    /**
     * Maps each apiFieldValue to its selection; with only "Parking" selected, OrderReason7 is true
     * and the other seven are false.
     */
    private fun buildReasonMap(): Map<String, Boolean> {
        val dic: MutableMap<String, Boolean> = HashMap()
        for (reason: ReasonOption in reasons) {
            dic.put(reason.getApiFieldValue(), reason.isSelected())
        }
        return dic
    }

    private fun buildNoRatingRequest(): SendOrderRateReq {
        val req: SendOrderRateReq = SendOrderRateReq()
        req.RatingAllowed = true
        req.IsOrderRated = false
        req.OrderSequence = orderSequence
        req.GUID = appSettings.getGuid()!!
        return req
    }

    private fun submitRating(req: SendOrderRateReq) {
        // The loader is put up here and taken down in both onError and onComplete (the loader
        // names are inverted, see app.ui.BaseFragment).
        view.hideLoader()
        // The subscription is passed to addDisposable from BasePresenter in onSubscribe.
        sendOrderRatingUseCase.execute(req)
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // Only ApiException is handled: a NETWORK error shows nothing, RECENT_ORDER_EMPTY
                // shows nothing, any other REST error shows the server message, and other types
                // show the network error. A non-ApiException error only triggers the loader call.
                // In every case the dialog stays open.
                override fun onError(e: Throwable) {
                    view.showLoader()
                    if (e is ApiException) {
                        when (e.errorType) {
                            ErrorType.REST_API -> {
                                val error = e.error
                                if (error != null) {
                                    if (error.apiCode == Error.ApiCode.RECENT_ORDER_EMPTY.value) {
                                        // drops the order from the stored list
                                        val order: Order? = findOrder()
                                    } else {
                                        view.showAlertMessage(error.message)
                                    }
                                }
                            }

                            ErrorType.UNEXPECTED -> view.onNetworkError()
                            ErrorType.NETWORK -> {}
                            else -> view.onNetworkError()
                        }
                    }
                }

                // Analytics are sent only when the order is still in the stored list, but the view
                // closes either way.
                override fun onComplete() {
                    view.showLoader()
                    val order: Order? = findOrder()
                    if (order != null) {
                        // Sums quantities, not lines: a product with quantity 2 plus one with
                        // quantity 1 gives 3.
                        var numberOfItems: Int = 0
                        for (product: CartProduct in order.cartProducts) {
                            numberOfItems += product.quantity
                        }
                        trackPostRating(req, numberOfItems)
                        sendAnalyticsEvents(req)
                    }

                    view.closeWithResult()
                }
            })
    }

    /**
     * Sends one event per selected reason, named by its display text, each carrying the request's
     * OrderRating.
     */
    private fun sendAnalyticsEvents(req: SendOrderRateReq) {
        val reasonsSelected: MutableList<ReasonOption> = ArrayList()

        for (r: ReasonOption in reasons) {
            if (r.isSelected()) {
                reasonsSelected.add(r)
            }
        }
        for (reason: ReasonOption in reasonsSelected) {
            if (reason.isSelected()) {
                val params: HashMap<String, String> = HashMap()
                // "Other" is matched here by display text, not by its position; only that event
                // carries the comment, and only when the comment is non-empty.
                if (req.RatingReason.length > 0 && reason.getDisplayText().equals("Other")) {
                    params.put("Rating Reason", req.RatingReason)
                }
                params.put("Order Rating", req.OrderRating.toString())

                sendAnalyticsEventUseCase.execute(
                    TrackEventUseCase.EventParams(reason.getDisplayText(), params)
                )
            }
        }
    }

    /**
     * Has a side effect: a matching order is removed from the stored list and the shortened list
     * is saved, so a second call for the same id returns null. It also returns null when there are
     * no stored orders or no id matches.
     */
    private fun findOrder(): Order? {
        val orders: ArrayList<Order> = appSettings.getOrders() as ArrayList<Order>
        val hasOrders: Boolean = orders.isNotEmpty()
        if (hasOrders) {
            val index: Int = orders.indexOfFirst {
                it.id == orderId
            }
            if (index == -1) {
                return null
            }
            val order: Order = orders.removeAt(index)
            appSettings.saveOrders(orders)
            return order
        }
        return null
    }

    /**
     * Sends one "Post Order Star Rating" event; "Order Rating" is included only when IsOrderRated
     * is true.
     */
    private fun trackPostRating(req: SendOrderRateReq, numberOfItems: Int) {
        val params: HashMap<String, String> = HashMap()
        params.put("Rating Allowed", if (req.RatingAllowed) "Yes" else "No")
        params.put("Order Sequence", req.OrderSequence.toString())
        params.put("Number of Items", numberOfItems.toString())
        if (req.IsOrderRated) {
            params.put("IsOrderRated", "Yes")
            params.put("Order Rating", req.OrderRating.toString())
        } else {
            params.put("IsOrderRated", "No")
        }
        sendAnalyticsEventUseCase.execute(TrackEventUseCase.EventParams("Post Order Star Rating", params))
    }

    private fun hasSelectedReason(): Boolean {
        for (r: ReasonOption in reasons) {
            if (r.isSelected()) {
                return true
            }
        }
        return false
    }

    /**
     * Checks run in order and stop at the first failure: 0 counts as no star chosen, then a rating
     * below 5 needs at least one reason, then a selected "Other" needs a comment. Example: a
     * rating of 3 with only "Other" selected and an empty comment passes the first two checks and
     * shows the comment error. A rating of 5 skips both reason checks.
     */
    private fun validateRating(rating: Int): Boolean {
        if (rating == 0) {
            view.showRateRequiredError()
            return false
        } else if (rating < 5 && !hasSelectedReason()) {
            view.showFeedbackRequiredError()
            return false
        } else if (rating < 5 && reasons.get(reasons.size - 1)
                .isSelected() && ratingReason.isEmpty()
        ) {
            view.showCommentRequiredError()
            return false
        }
        return true
    }

    private fun clearReasonSelections() {
        for (r: ReasonOption in reasons) {
            r.setSelected(false)
        }
    }

    /**
     * The mutable selected flag is shared between the presenter and the fragment's adapter through
     * the same instances.
     */
    class ReasonOption {
        private val displayText: String
        private val apiFieldValue: String
        private var selected = false

        constructor(displayText: String, apiFieldValue: String, selected: Boolean) {
            this.displayText = displayText
            this.apiFieldValue = apiFieldValue
            this.selected = selected
        }

        fun getDisplayText(): String {
            return displayText
        }

        fun getApiFieldValue(): String {
            return apiFieldValue
        }

        fun isSelected(): Boolean {
            return selected
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }
    }
}
