/*
 * Drives the checkout screen by splitting cart products into one cart per department group,
 * sorting them, and fetching a first available time slot for each cart in turn before loading the
 * signed-in customer's profile. The shared list checkoutCartList and the cursor
 * currentCallPosition carry that chain, because each successful fetch advances the cursor and
 * starts the next fetch. Customer details entered on the screen update or create customer, and the
 * order is then placed with every cart's products and chosen slot. Each request subscribes on the
 * IO scheduler, reports on the main scheduler and hands its Disposable to addDisposable.
 */
package app.checkout

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.FirstAvailableTimeSlotUseCase
import app.usecase.PlaceOrderUseCase
import app.usecase.RefreshCustomerUseCase
import app.usecase.TrackEventUseCase
import app.ui.showAlertMessageWithDefaults
import app.usecase.exception.ApiException
import app.usecase.errors.ClientException
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.PhoneNumber
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class CheckoutPresenter @Inject constructor(view: CheckoutView,
                        private val appSettings: AppSettingsDataSource,
                        private val schedulerProvider: SchedulerProvider,
                        private val sendAnalyticsEventUseCase: TrackEventUseCase,
                        private val profileUseCase: RefreshCustomerUseCase,
                        private val getTimeSlotUseCase: FirstAvailableTimeSlotUseCase,
                        private val createOrderUseCase: PlaceOrderUseCase) :
        BasePresenter<CheckoutView>(view) {

    /**
     * Set from the cached customer, the loaded profile or updateCustomerDetails; submitOrder reads
     * it only after updateCustomerDetails, which always assigns it, so the lateinit check cannot
     * fail there.
     */
    private lateinit var customer: Customer

    /**
     * Passed unchanged to PlaceOrderUseCase when the order is placed.
     */
    private var isReorder = false

    /**
     * Holds one entry per department group in sortOrder order; row positions given to the view are
     * indexes into this list.
     */
    private val checkoutCartList = ArrayList<CheckoutCart>()

    /**
     * Index of the last cart whose fetch was started by processNextCart; it is -1 before any
     * fetch, so the pre-increment below starts at 0.
     */
    private var currentCallPosition = -1

    private fun processNextCart() {

        // With 3 carts the bound is 2, so positions -1, 0 and 1 start fetches for indexes 0, 1 and
        // 2, and at 2 the else branch runs. With no carts the bound is -1, so the profile step
        // runs at once.
        if (currentCallPosition < (checkoutCartList.size - 1)) {
            val param = checkoutCartList[++currentCallPosition]
            getTimeSlot(param)
        } else {
            // Last step, download profile to continue
            if (!appSettings.isGuest() && !this::customer.isInitialized) { // if customer is set already, don't load it again
                loadCustomerProfile()
            }
        }
    }

    /**
     * Fetches the first available slot for one cart, using the date of its current slot, or a null
     * date when it has none yet.
     */
    private fun getTimeSlot(pickUp: CheckoutCart) {
        // hideLoader runs before the request, and showLoader runs in both callbacks.
        view.hideLoader()
        getTimeSlotUseCase.execute(FirstAvailableTimeSlotUseCase.TimeSlotsParams(
                pickUp.timeSlot?.date,
                pickUp.departmentGroupProduct))
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<DateTimeSlot> {

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(newDateTimeSlot: DateTimeSlot) {
                        view.showLoader()
                        view.enablePlaceOrder()

                        // The result must hold at least one slot, since first() throws on an empty
                        // list.
                        val first = newDateTimeSlot.timeSlot.first()

                        first.isSelected = true

                        // Replacing timeSlot leaves the cart's equality unchanged, because equals
                        // compares only the group id.
                        pickUp.timeSlot = newDateTimeSlot

                        // The row of the cart just fetched, which after a date change
                        // (updateCheckoutCart) is not the one at currentCallPosition.
                        view.showFetchedTimeSlot(checkoutCartList.indexOf(pickUp))

                        // After updateCheckoutCart, when every cart has already been fetched, the
                        // cursor sits at the last index, so this call only reaches the profile
                        // step, which is skipped once customer is set.
                        processNextCart()
                    }

                    // On error the chain stops and later carts are not fetched, and placing the
                    // order is disabled. Errors that are not ApiException get no message.
                    override fun onError(e: Throwable) {
                        view.showLoader()
                        view.disablePlaceOrder()
                        if (e is ApiException) {
                            // A REST_API error shows the server's message when one is present, and
                            // any other error type is reported as a network error.
                            when (e.errorType) {
                                ApiException.ErrorType.REST_API -> {
                                    e.error?.let {
                                        view.showAlertMessageWithDefaults(it.message)
                                    }
                                }
                                ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                                else -> view.onNetworkError()
                            }
                        }
                    }
                })
    }

    /**
     * Appends to checkoutCartList rather than replacing it, then starts the time-slot chain and
     * shows the total.
     */
    fun initCheckout(cartProducts: List<CartProduct>, isReorder: Boolean) {
        this.isReorder = isReorder

        // LinkedHashMap keeps groups in the order their first product appears, and grouping relies
        // on DepartmentGroup's equals and hashCode as the map key.
        val regrouped = LinkedHashMap<DepartmentGroup, MutableList<CartProduct>>()

        for (product in cartProducts) {
            // Every product needs a department, and a null one throws here.
            val dept = product.department!!
            val groupId = dept.departmentGroup
            var group: MutableList<CartProduct>? = regrouped[groupId]
            if (null == group) {
                group = ArrayList()
                regrouped[groupId] = group
            }
            group.add(product)
        }

        // sortedWith is stable, so groups with equal sortOrder keep the first-appearance order
        // from the map.
        val groupedCarts = ArrayList<CheckoutCart>(regrouped.size)
        for ((key, value) in regrouped) {
            groupedCarts.add(CheckoutCart(key, value))
        }

        // Process departments
        checkoutCartList.addAll(groupedCarts.sortedWith(CheckoutCartComparator()))

        view.showGroups(checkoutCartList)

        val store = appSettings.getStore()
        if (store.isNonKPS) {
            view.showEmptyState()
        }

        view.showStore(store)

        // A guest reuses the customer cached in settings, if any, while a signed-in user's profile
        // is loaded at the end of the time-slot chain.
        if (appSettings.isGuest()) {
            val savedCustomer = appSettings.getCustomer()
            if (savedCustomer != null) {
                // Use cached customer
                customer = savedCustomer
                view.showCustomer(customer)
            }
        } else {
            view.showNoSlots()
        }

        processNextCart()

        // The total is the sum of every product's totalPrice, so 2.5 and 4.0 give 6.5, and an
        // empty list shows 0.0.
        var total = 0.0

        for (cp in cartProducts) {
            total += cp.totalPrice
        }

        view.showTotal(total)
    }


    /**
     * The cart is found by group id through equals, so a copy carrying a new date replaces the
     * stored entry and then gets a fresh slot for that date. A cart whose group is not in the list
     * gives -1, and set throws.
     */
    fun updateCheckoutCart(checkoutCart: CheckoutCart) {

        val position = checkoutCartList.indexOf(checkoutCart)

        checkoutCartList.set(position, checkoutCart)

        view.refreshGroupRow(position)

        getTimeSlot(checkoutCart)
    }

    fun editCheckoutCart(checkoutCart: CheckoutCart) {
        view.showUpdatedGroup(checkoutCart)
    }

    /**
     * Does the same replacement as updateCheckoutCart without fetching a new slot.
     */
    fun refreshCheckoutCart(checkoutCart: CheckoutCart) {
         val position = checkoutCartList.indexOf(checkoutCart)

         checkoutCartList.set(position, checkoutCart)

         view.refreshGroupRow(position)
    }

    fun openCheckoutCart(checkoutCart: CheckoutCart) {
        view.showGroup(checkoutCart)
    }

    fun submitCustomerInfo(customerName: String,
                           customerEmail: String,
                           customerPhone: String,
                           orderEmailNotification: Boolean,
                           orderSMSNotification: Boolean) {

        // This step has to come before submitOrder, because it guarantees that customer is
        // assigned.
        updateCustomerDetails(customerName, customerEmail, customerPhone, orderEmailNotification, orderSMSNotification)

        submitOrder()
    }

    /**
     * Each cart's products and time slot are passed as parallel lists in checkoutCartList order. A
     * cart without a slot, for example after a failed fetch, throws at the !!.
     */
    private fun submitOrder() {
        view.hideLoader()
        val displayProduct = arrayListOf<List<CartProduct>>()
        val newTimeSlots = arrayListOf<DateTimeSlot>()

        for (item in checkoutCartList) {
            displayProduct.add(item.departmentGroupProduct)
            newTimeSlots.add(item.timeSlot!!)
        }
        createOrderUseCase.execute(PlaceOrderUseCase.PlaceOrderParams(customer,
                displayProduct, newTimeSlots, isReorder))
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<Order>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(orderList: List<Order>) {
                        view.showLoader()
                        view.showOrders(orderList)
                    }

                    override fun onError(e: Throwable) {
                        view.showLoader()
                        // A ClientException's message is shown as an alert, while a REST_API error
                        // uses showMessage instead.
                        if (e is ClientException) {
                            e.message?.let {
                                view.showAlertMessageWithDefaults(it)
                            }
                        } else if (e is ApiException) {
                            when (e.errorType) {
                                ApiException.ErrorType.REST_API -> {
                                    e.error?.let {
                                        view.showMessage(it.message)
                                    }
                                }
                                ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                                else -> view.onNetworkError()
                            }
                        }
                    }
                })
    }

    /**
     * Loads and shows the signed-in customer's profile; setting customer here stops
     * processNextCart from loading it again.
     */
    private fun loadCustomerProfile() {
        view.hideLoader()
        profileUseCase.execute()
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<Customer> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(newCustomer: Customer) {
                        view.showLoader()
                        customer = newCustomer
                        view.showCustomer(customer)
                    }

                    override fun onError(e: Throwable) {
                        view.showLoader()
                        if (e is ApiException) {
                            when (e.errorType) {
                                ApiException.ErrorType.REST_API -> {
                                    val error = e.error
                                    // An expired sign-in session clears the stored session and
                                    // hides loading without an alert, while other REST errors show
                                    // the server's message.
                                    if (error?.apiCode == Error.ApiCode.SIGN_IN_SESSION_EXPIRED.value) {

                                        appSettings.clearCustomerSession()
                                        view.hideLoading()

                                    } else {
                                        e.error?.let {
                                            view.showAlertMessageWithDefaults(it.message)
                                        }
                                    }
                                }
                                ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                                else -> view.onNetworkError()
                            }
                        }
                    }
                })
    }

    private fun updateCustomerDetails(customerName: String,
                                      customerEmail: String,
                                      customerPhone: String,
                                      orderEmailNotification: Boolean,
                                      orderSMSNotification: Boolean) {

        // Splits at the first space, so "Ana Maria Lopez" gives first "Ana" and last "Maria
        // Lopez", while "Cher" gives first "Cher" and an empty last name. A leading space yields
        // an empty first name.
        val full = customerName.split(" ", limit = 2)

        val first: String
        val last: String

        if (full.size == 2) {
            first = full[0]
            last = full[1]
        } else {
            first = customerName
            last = ""
        }

        // The phone becomes the only entry, typed "mobile", which replaces any earlier numbers.
        val phoneNumbers = ArrayList<PhoneNumber>()
        phoneNumbers.add(PhoneNumber("mobile", customerPhone))

        // An existing customer is changed in place; otherwise a new one is built with the device
        // id from settings.
        if (this::customer.isInitialized) {
            customer.firstName = first
            customer.lastName = last
            customer.phoneNumbers = phoneNumbers
            customer.email = customerEmail
            customer.isOrderEmailNotificationEnabled = orderEmailNotification
            customer.isOrderSMSNotificationEnabled = orderSMSNotification
        } else {
            customer = Customer(
                    appSettings.getDeviceId(),
                    first,
                    last,
                    customerEmail,
                    phoneNumbers,
                    null,
                    orderEmailNotification,
                    orderSMSNotification
            )
        }
    }

    fun onCloseClicked() {
        view.dismissDialog()
    }

    /**
     * Replaces customer with the cached one whenever one is stored, whatever was set before;
     * signed-in users also get showNoSlots.
     */
    fun loadSavedCustomer(signedIn: Boolean) {
        val savedCustomer = appSettings.getCustomer()
        if (savedCustomer != null) {
            customer = savedCustomer
            view.showCustomer(savedCustomer)
        }

        if (!appSettings.isGuest()) {
            view.showNoSlots()
        }
    }


    fun onScreenShown() {
        trackScreenView()
    }

    private fun trackScreenView() {
        // The event is sent with an empty property map.
        val event = TrackEventUseCase.EventParams("View Checkout Screen", HashMap())
        sendAnalyticsEventUseCase.trackEvent(event)
    }

    /**
     * Groups the products of one department group with the slot chosen for them; timeSlot stays
     * null until the first fetch for it succeeds.
     */
    class CheckoutCart(
            val departmentGroup: DepartmentGroup,
            val departmentGroupProduct: MutableList<CartProduct>,
            var timeSlot: DateTimeSlot? = null) {

        /**
         * Two carts are equal when their groups share an id, and the presenter's indexOf lookups
         * depend on this. other is cast directly, so it must be a CheckoutCart.
         */
        override fun equals(other: Any?): Boolean {
            return departmentGroup.id == (other as CheckoutCart).departmentGroup.id
        }

        override fun hashCode(): Int {
            var result = departmentGroup.hashCode()
            // Combines the group, the product list and the slot with the usual multiplier of 31.
            result = 31 * result + departmentGroupProduct.hashCode()
            result = 31 * result + (timeSlot?.hashCode() ?: 0)
            return result
        }

    }

    /**
     * Casts both arguments to CheckoutCart and orders them ascending by their group's sortOrder,
     * with compareValues placing null before non-null values.
     */
    class CheckoutCartComparator<T> : Comparator<T> {

        override fun compare(p0: T, p1: T): Int {

            val item: DepartmentGroup = (p0 as CheckoutCart).departmentGroup
            val other: DepartmentGroup = (p1 as CheckoutCart).departmentGroup

            return compareValues(item.sortOrder, other.sortOrder)
        }
    }

    companion object
}
