/*
 * Places an order, possibly split into several department groups, and records the results. execute
 * saves customer details and gets a guid, either newly created or the stored one. It then builds
 * one department group per cart list and date slot and sends the request. On success it clears the
 * cart unless reordering, attaches each cart list to its order, and sends analytics. Unless the
 * store isNonKPS, it also saves the orders. Validation API errors become ValidationException.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.DepartmentGroupReq
import com.taltelin.orderahead.domain.reqmodels.IngredientGroupsReq
import com.taltelin.orderahead.domain.reqmodels.IngredientReq
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.ProductReq
import io.reactivex.Single
import io.reactivex.SingleSource
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PlaceOrderUseCase(
        private val appSettings: AppSettingsDataSource,
        private val cartUseCase: CartUseCase,
        private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
        private val sendAnalyticsEventUseCase: TrackEventUseCase,
        private val createGUIDUseCase: CreateGuidUseCase,
        private val ordersDataSource: OrderDataSource
) : UseCase<PlaceOrderUseCase.PlaceOrderParams, Single<List<Order>>>() {

    /**
     * cartProducts and dateTimeSlots are parallel lists: index i of each describes one department
     * group, and returned orders are matched to them by that index.
     */
    class PlaceOrderParams(val customer: Customer,
                           val cartProducts: List<List<CartProduct>>,
                           val dateTimeSlots: List<DateTimeSlot>,
                           val isReorder: Boolean = false,
                           val isTesting: Boolean? = null)

    override fun execute(
            params: PlaceOrderParams?
    ): Single<List<Order>> {
        val store = appSettings.getStore()
        /**
         * params must not be null; the !! throws despite the nullable signature.
         */
        val customer = params!!.customer
        val cartProducts = params.cartProducts
        val dateTimeSlots = params.dateTimeSlots
        val isTesting = params.isTesting

        /**
         * This is set before the customer is saved and sent, so both carry the forced email flag.
         */
        if (store.isNonKPS) {
            customer.isOrderEmailNotificationEnabled = true
        }

        /**
         * The condition is read before saveCustomerDetails runs. A guest with no guid, or with an
         * email other than the saved customer's, gets a new guid for the new email.
         */
        return if (appSettings.isGuest()
                && (appSettings.getGuid() == null || customer.email != appSettings.getCustomer()?.email)) {
            saveCustomerDetails(customer)
            createGUIDUseCase.execute(CreateGuidUseCase.Params(customer.email))
        } else {
            saveCustomerDetails(customer)
            // A null stored guid throws here at once, before any Single exists.
            Single.just(appSettings.getGuid()!!)
        }.flatMap { guid ->
            placeOrder(store, customer, cartProducts, dateTimeSlots, isTesting, params, guid)
        }
    }

    private fun placeOrder(
            store: Store,
            customer: Customer,
            cartProducts: List<List<CartProduct>>,
            dateTimeSlots: List<DateTimeSlot>,
            isTesting: Boolean?,
            params: PlaceOrderParams,
            guid: String?
    ): SingleSource<List<Order>> {
        // Errors from the call, or thrown inside doOnSuccess by handleOrdersPlaced, all pass
        // through mapOrderError.
        return ordersDataSource.placeOrder(
                store.number.toString(),
                getOrderReq(customer, cartProducts, dateTimeSlots, guid), isTesting
        ).doOnSuccess { orderList ->
            handleOrdersPlaced(params, cartProducts, orderList)
        }.onErrorResumeNext {
            mapOrderError(it)
        }
    }

    private fun handleOrdersPlaced(
            params: PlaceOrderParams,
            cartProducts: List<List<CartProduct>>,
            orderList: List<Order>
    ) {
        if (!params.isReorder) {
            cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.ClearCart()))
        }
        val isSplitOrder = orderList.size > 1

        orderList.forEachIndexed { index, order ->
            order.cartProducts = cartProducts[index].toMutableList()
            sendPlaceOrderAnalyticEvent(order, isSplitOrder, params.isReorder)
        }

        if (!(appSettings.getStore().isNonKPS)) { // Disabled for NonKPS
            appSettings.saveOrders(
                    orderList.sortedWith(compareBy({ it.pickUpDate }, { it.number })).distinctBy { it.pickUpDate }
            )
            appSettings.setLastOrderStoreNumber(appSettings.getStore().number.toString())
        }
    }

    /**
     * Only an ApiException whose apiCode equals the VALIDATION_ERROR value is rewrapped with its
     * message; everything else is re-emitted unchanged.
     */
    private fun mapOrderError(it: Throwable): Single<List<Order>> {
        return if (it is ApiException) {
            if (it.error!!.apiCode == Error.ApiCode.VALIDATION_ERROR.value) {
                Single.error(OrderExceptions.ValidationException(it.error!!.message))
            } else {
                Single.error(it)
            }
        } else {
            Single.error(it)
        }
    }

    private fun toProductReq(product: CartProduct): ProductReq {
        // Ingredients are grouped by ingredientGroup, so each request group lists its own
        // ingredients. With no ingredients the field is null, not an empty list.
        val ingredientGroups =
                if (product.ingredients.isNotEmpty())
                    product.ingredients.groupBy { it.ingredientGroup }.map {
                        IngredientGroupsReq(
                                it.key.id, it.key.name, it.key.cakePart.apiValue, it.value.map { ingredient ->
                            IngredientReq(ingredient.id, ingredient.name, ingredient.price.toString(), ingredient.hexColor)
                        }
                        )
                    }
                else
                    null
        // department must be set; absent weighted, thickness or variant values become null.
        return ProductReq(product.id, product.department!!.id, product.category.id, product.upc, product.price.toString(),
                ingredientGroups, product.weighted?.value?.toString(), product.thickness?.name,
                product.quantity, product.instruction, product.isCakeBuilder,
                product.cakeShape.apiValue, product.isVariant, product.variant?.id, product.isCake, product.cakeMessage)
    }

    private fun getOrderReq(
            customer: Customer,
            cartProducts: List<List<CartProduct>>,
            dateTimeSlots: List<DateTimeSlot>,
            guid: String?
    ): PlaceOrderReq {
        val departmentGroups = ArrayList<DepartmentGroupReq>()
        cartProducts.forEachIndexed { index : Int, it : List<CartProduct> ->
            val products = it.map { toProductReq(it) }
            // Needs a slot for every cart list and one selected time slot, else first throws
            // NoSuchElementException.
            val slot = dateTimeSlots[index]
            val timeSlot = slot.timeSlot.first { it.isSelected }
            var preferredTime: String? = null
            var selectedTimeSlot: DateTimeSlot.TimeSlot = timeSlot
            // For ASAP, its time goes as the preferred time and the entry at index 1 is sent as
            // the time slot, so the list needs at least two entries.
            if (timeSlot.isASAP) {
                preferredTime = timeSlot.time
                selectedTimeSlot = slot.timeSlot[1]
            }
            val date = DateTimeFormat.forPattern(API_ORDER_DATE_FORMAT).print(slot.date)
            departmentGroups.add(
                    DepartmentGroupReq(date, preferredTime,
                            selectedTimeSlot.time, products)
            )
        }
        return PlaceOrderReq(

                customer.fullName,
                customer.email,
                customer.mobileNumber,
                customer.loyaltyCard,
                customer.isOrderSMSNotificationEnabled,
                customer.isOrderEmailNotificationEnabled,
                guid,
                departmentGroups
        )
    }

    /**
     * Guests have the whole customer saved. Signed-in users keep their stored profile and take
     * only the two notification flags; nothing is saved if no customer is stored.
     */
    private fun saveCustomerDetails(customer: Customer) {
        if (appSettings.isGuest()) {
            appSettings.saveCustomer(customer)
        } else {
            appSettings.getCustomer()?.let {
                it.isOrderEmailNotificationEnabled = customer.isOrderEmailNotificationEnabled
                it.isOrderSMSNotificationEnabled = customer.isOrderSMSNotificationEnabled
                appSettings.saveCustomer(it)
            }
        }
    }

    private fun sendPlaceOrderAnalyticEvent(order: Order, isSplitOrder: Boolean, isReorder: Boolean) {
        val params = HashMap<String, String>()
        params["Store Number"] = order.storeNumber.toString()
        params["Order Number"] = order.number.toString()
        params["Order Sequence"] = order.sequence.toString()
        params["Order Date"] = DateTimeFormat.forPattern(ANALYTICS_DATE_FORMAT).print(DateTime())
        params["Order Pickup Date"] = DateTimeFormat.forPattern(ANALYTICS_DATE_FORMAT).print(order.pickUpDate)
        params["Order Pickup Time"] = DateTimeFormat.forPattern(ANALYTICS_TIME_SLOT_FORMAT).print(order.pickUpDate)
        // Order Total is sent in hundredths, truncated: a total of 12.345 sends 1234.
        var orderTotal = 0.0
        order.cartProducts.forEach {
            orderTotal += it.totalPrice
        }
        params["Order Total"] = (orderTotal * 100).toInt().toString()
        params["Split Order"] = isSplitOrder.toString()
        params["Order Source"] = "Android"
        // This sums quantities, not lines: lines of quantity 3 and 1 give 4.
        var noOfItems = 0
        order.cartProducts.forEach {
            noOfItems += it.quantity
        }
        params["Number of Items"] = noOfItems.toString()
        val eventName = if (isReorder) "Place One Click Order" else "Place Order"
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams(eventName, params))
        // A second PURCHASE event carries every cart product of the order, mapped by the same use
        // case.
        val eventWrapper = sendMLAnalyticsEventUseCase.createEvent("PURCHASE")
        eventWrapper.productList = ArrayList()
        (eventWrapper.productList as ArrayList).addAll(
                order.cartProducts.map(sendMLAnalyticsEventUseCase::mapCartProduct)
        )
        sendMLAnalyticsEventUseCase.execute(AnalyticsEventUseCase.EventWrapper(eventWrapper))
    }

    companion object {
        private const val API_ORDER_DATE_FORMAT = "yyyy-MM-dd"
        private const val ANALYTICS_DATE_FORMAT = "MMM d, YYYY"
        private const val ANALYTICS_TIME_SLOT_FORMAT = "hh:mm a"
    }
}
