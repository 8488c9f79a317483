/*
 * Drives a feedback form. It limits image attachments by a two-image count and a cumulative
 * file-size budget, then submits the form through SendFeedbackUseCase. The upload runs on the IO
 * scheduler, and its result is handled on the main scheduler and mapped onto FeedbackView. On
 * success it shows a message built with the stored customer and records an analytics event. On
 * failure it picks a message from the ApiException error type.
 */
package app.feedback2

import app.base.BasePresenter
import app.ui.showAlertMessageWithDefaults
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.SendFeedbackUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import java.io.File
import javax.inject.Inject

class FeedbackPresenter @Inject constructor(
    view: FeedbackView,
    private val appSettings: AppSettingsDataSource,
    private val schedulerProvider: SchedulerProvider,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val sendFeedbackUseCase: SendFeedbackUseCase
) : BasePresenter<FeedbackView>(view) {

    /**
     * Running total of the file sizes that attachImage has accepted; only that method changes it,
     * and only upward.
     */
    private var sentBytes: Long = 0

    fun onImageCountChanged(imageCount: Int) {
        // The icon shows while fewer than 2 images are attached.
        view.setErrorIconVisible(imageCount < 2)
    }

    fun onAddImageClicked(imageCount: Int) {
        // Two is the attachment limit: a count of 0 or 1 opens the picture dialog, and 2 or more
        // shows the max-images error.
        if (imageCount < 2) {
            view.showPictureDialog()
        } else {
            view.showMaxImagesError()
        }
    }

    fun attachImage(fileSize: Long, file: File) {
        // The new file's size plus everything accepted so far must stay within MAX_IMAGE_SIZE;
        // with 9,000,000 already counted, a 600,000 file totals 9,600,000 and is rejected without
        // changing sentBytes.
        if (fileSize + sentBytes <= MAX_IMAGE_SIZE) {
            sentBytes += fileSize
            view.addImageFromFile(file)
        } else {
            view.showFileSizeError()
        }
    }

    fun onImageRemoved() {
        view.setErrorIconVisible(true)
    }

    fun submitFeedback(name: String, email: String, feedbackMessage: String, images: List<String>) {
        // hideLoader is called before the request and showLoader is called first in both
        // callbacks, so each outcome calls showLoader exactly once.
        view.hideLoader()
        sendFeedbackUseCase.execute(SendFeedbackUseCase.FeedbackParams(email, name, feedbackMessage, images))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription through the base presenter's addDisposable.
                    addDisposable(d)
                }

                override fun onComplete() {
                    view.showLoader()
                    view.showSubmitSuccess(appSettings.getCustomer())
                    trackFeedbackSent(email, feedbackMessage)
                }

                override fun onError(e: Throwable) {
                    view.showLoader()
                    // Throwables that are not ApiException restore the loader and show the
                    // unknown error.
                    if (e is ApiException) {
                        val type = e.errorType
                        when (type) {
                            ApiException.ErrorType.UNEXPECTED -> {
                                view.onNetworkError()
                            }
                            ApiException.ErrorType.REST_API -> {
                                val error = e.error
                                // A REST_API error with no error body shows the unknown error.
                                if (error != null)
                                    view.showAlertMessageWithDefaults(error.message)
                                else view.onNetworkError()
                            }
                            // A NETWORK error returns without showing any message.
                            ApiException.ErrorType.NETWORK -> return
                            else -> view.onNetworkError()
                        }
                    } else view.onNetworkError()
                }
            })
    }

    fun cancel() {
        view.goBack()
    }

    fun prefillCustomer() {
        val customer = appSettings.getCustomer()
        // With no stored customer, the contact fields are left as they are.
        if (customer != null) {
            view.fillContact(customer.fullName, customer.email)
        }
    }

    private fun trackFeedbackSent(email: String, feedbackMessage: String) {
        val params = HashMap<String, String>()
        params["Customer Email"] = email
        params["Customer Feedback"] = feedbackMessage
        // Sends EVENT_FEEDBACK with the customer's email and message under fixed keys.
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams(EVENT_FEEDBACK, params))
    }

    companion object {
        private const val MAX_IMAGE_SIZE = 9500000
        const val EVENT_FEEDBACK = "Customer Send Feedback"
    }
}
