/*
 * Collects a product feedback form and sends it. Setters and loadData fill the fields, and
 * loadData also copies name and email from the saved customer when there is one. submitFeedback
 * builds one text message from product, brand, department and comment. It sends the message
 * through SendFeedbackUseCase on the io scheduler and handles the result on the main scheduler.
 * Only a successful send records an analytics event and shows the success dialog, while failures
 * lead to an alert or the network error view. The department list is read once and shared by
 * loadDepartments, the message and the analytics event through selectedDepartmentIndex.
 */
package app.feedback

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.SendFeedbackUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class FeedbackPresenter @Inject constructor(
    view: FeedbackView,
    private val appSettings: AppSettingsDataSource,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val schedulerProvider: SchedulerProvider,
    private val sendFeedbackUseCase: SendFeedbackUseCase
) : BasePresenter<FeedbackView>(view) {

    private var customerName: String? = null
    private var customerEmail: String? = null
    private var productName: String? = null
    private var productBrand: String? = null
    private var comment: String? = null
    /**
     * Read once when the presenter is built, so later changes in settings are not seen here;
     * loadData treats a null or empty list as having no departments.
     */
    private var departments = appSettings.getDepartments()
    /**
     * -1 means nothing is chosen yet; the message and the analytics event both index departments
     * with it, so a valid index must be set before submitFeedback.
     */
    private var selectedDepartmentIndex = -1

    private fun sendFeedbackAnalytics(){
        val eventParams = HashMap<String, String>()
        eventParams.put("Store Number", appSettings.getStore().number.toString())
        // customerName, productName and productBrand must be set by now or the !! throws; comment
        // is optional and its key is left out when it is null.
        eventParams.put("User Name", customerName!!)
        eventParams.put("Product Name", productName!!)
        eventParams.put("Product Brand", productBrand!!)
        eventParams.put("Department Name", departments[selectedDepartmentIndex].name)
        comment?.let { eventParams.put("Additional Comment", it) }
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams(
            eventName = "Request Product Feedback",
            properties = eventParams
        ))
    }

    fun setCustomerEmail(customerEmail: String) {
        this.customerEmail = customerEmail
    }

    fun setCustomerName(customerName: String) {
        this.customerName = customerName
    }

    fun setProductBrand(productBrand: String) {
        this.productBrand = productBrand
    }

    fun setComment(comment: String) {
        this.comment = comment
    }

    fun setDepartmentIndex(selectedDepartmentIndex: Int) {
        this.selectedDepartmentIndex = selectedDepartmentIndex
    }

    fun loadDepartments() {
        view.showDepartments(departments.map { it.name }, selectedDepartmentIndex)
    }

    fun setProductName(productName: String) {
        this.productName = productName
    }

    fun submitFeedback(){
        // hideLoader runs before the request, and showLoader runs in both onComplete and onError.
        view.hideLoader()

        // For example, product "Oat milk", brand "Farmhouse" and department "Dairy" give "Product
        // Name: Oat milk, Product Brand: Farmhouse, Department: Dairy"; a set comment adds ",
        // Additional Comment: ..." at the end.
        val message = if (comment == null) {
            "Product Name: ${productName}, Product Brand: ${productBrand}, Department: ${departments[selectedDepartmentIndex].name}"
        } else {
            "Product Name: ${productName}, Product Brand: ${productBrand}, Department: ${departments[selectedDepartmentIndex].name}, Additional Comment: ${comment}"
        }
        // Email and name must already be set, by loadData or the setters, or the !! throws before
        // anything is sent.
        sendFeedbackUseCase.execute(SendFeedbackUseCase.FeedbackParams(
            email = customerEmail!!,
            name = customerName!!,
                feedbackMessage = message)
        ).subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object: CompletableObserver{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // Errors that are not ApiException restore the loader and show the unknown error.
                override fun onError(e: Throwable) {
                    view.showLoader()
                    if(e is ApiException){
                        when(e.errorType){
                            // UNEXPECTED and every other error type fall back to onNetworkError;
                            // only REST_API can show a message from the server.
                            ApiException.ErrorType.UNEXPECTED -> {
                                view.onNetworkError()
                            }
                            ApiException.ErrorType.REST_API -> {
                                // A REST error with no error body shows the unknown error.
                                e.error?.let {
                                    view.showAlertMessage(it.message)
                                } ?: view.onNetworkError()
                            }
                            else -> {
                                view.onNetworkError()
                            }
                        }
                    } else view.onNetworkError()
                }

                override fun onComplete() {
                    view.showLoader()
                    // Analytics runs only after a successful send and uses the same fields as the
                    // message.
                    sendFeedbackAnalytics()
                    view.showSuccessDialog()
                }

            })
    }

    fun loadData() {
        if(departments.isNullOrEmpty()){
            view.showNoDepartmentsDialog()
        }else{
            // Whether the form is visible depends only on isGuest.
            view.setFormVisible(appSettings.isGuest())
            val customer = appSettings.getCustomer()
            // A saved customer prefills name and email, so setCustomerName and setCustomerEmail
            // are not needed in that case.
            customer?.let {
                customerName = customer.fullName
                customerEmail = customer.email
                view.fillCustomer(it)
            }
        }
    }
}
