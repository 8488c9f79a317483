/*
 * Drives the recent-orders screen: it pages in past orders, adds their items to the cart, and runs
 * the one-click reorder flow, sending analytics events along the way. The reorder call leads to
 * loadTimeSlots, which fetches the first available slot and asks the view to show a picker;
 * confirmReorder then places the order with the picked slot. Each of the three Single-based calls
 * runs on the IO scheduler, reports back on the main scheduler and registers its Disposable
 * through addDisposable. recentOrders collects every loaded page and is emptied only by refresh,
 * and refreshIfEmpty uses it to decide whether to load again.
 */
package app.orders.recent

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.AnalyticsEventUseCase
import app.usecase.CartUseCase
import app.usecase.FirstAvailableTimeSlotUseCase
import app.usecase.PlaceOrderUseCase
import app.usecase.RecentOrdersUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import app.usecase.errors.ClientException
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Order
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ReorderPresenter @Inject constructor(
  view: RecentOrdersView,
  private val appSettings: AppSettingsDataSource,
  private val schedulerProvider: SchedulerProvider,
  private val createOrderUseCase: PlaceOrderUseCase,
  private val getTimeSlotUseCase: FirstAvailableTimeSlotUseCase,
  private val cartUseCase: CartUseCase,
  private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
  private val sendAnalyticsEventUseCase: TrackEventUseCase,
  private val recentOrdersUseCase: RecentOrdersUseCase
) : BasePresenter<RecentOrdersView>(view) {

  private val recentOrders = arrayListOf<Order>()

  /**
   * Builds a place-order request for one slot from the stored customer and the order's products.
   * appSettings.getCustomer() must return a customer, because !! throws otherwise. The customer's
   * SMS and email notification flags are overwritten with those of the past order before sending.
   */
  private fun createOrder(dateTimeSlot: DateTimeSlot, order: Order) {
    view.hideLoader()
    val customer = appSettings.getCustomer()!!.apply {
      isOrderSMSNotificationEnabled = order.isSMSNotificationEnabled
      isOrderEmailNotificationEnabled = order.isEmailNotificationEnabled
    }
    val orderedProducts = arrayListOf(order.cartProducts)
    val dateTimeSlots = arrayListOf<DateTimeSlot>().also { it.add(dateTimeSlot) }
    val placeOrderParams = PlaceOrderUseCase.PlaceOrderParams(customer, orderedProducts, dateTimeSlots, true)
    createOrderUseCase.execute(placeOrderParams)
      .subscribeOn(schedulerProvider.ioScheduler)
      .observeOn(schedulerProvider.mainScheduler)
      .subscribe(object : SingleObserver<List<Order>> {
        override fun onSuccess(orderList: List<Order>) {
          view.showLoader()
          view.navigateToOrderList(orderList)
        }
        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }
        // A ClientException shows the order dialog with its message and the same order. An
        // ApiException is split by error type. Any other throwable gets no message, only the
        // showLoader call.
        override fun onError(throwable: Throwable) {
          view.showLoader()
          if (throwable is ClientException) {
            view.showOrderDialog(throwable.message!!, order)
          } else if (throwable is ApiException) {
            when (throwable.errorType) {
              ApiException.ErrorType.UNEXPECTED -> {
                view.onNetworkError()
              }
              ApiException.ErrorType.REST_API -> {
                view.showMessageDialog(throwable.message!!)
              }
              else -> {
                view.onNetworkError()
              }
            }
          }
        }
      })
  }

  private fun loadTimeSlots(order: Order) {
    // hideLoader is called before the request and showLoader at the start of both callbacks, the
    // same pairing used by createOrder and loadRecentOrders.
    view.hideLoader()

    val getTimeSlotParams = FirstAvailableTimeSlotUseCase.TimeSlotsParams(
      null,
      order.cartProducts
    )
    getTimeSlotUseCase.execute(getTimeSlotParams)
      .subscribeOn(schedulerProvider.ioScheduler)
      .observeOn(schedulerProvider.mainScheduler)
      .subscribe(object : SingleObserver<DateTimeSlot> {

        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }
        override fun onError(throwable: Throwable) {
          view.showLoader()
          if (throwable is ApiException) {
            when (throwable.errorType) {
              ApiException.ErrorType.UNEXPECTED -> {
                view.onNetworkError()
              }
              ApiException.ErrorType.REST_API -> {
                // A REST_API error without an error object or message shows nothing.
                throwable.error?.message?.let {
                  view.showAlertMessage(it)
                }
              }
              else -> {
                view.onNetworkError()
              }
            }
          }
        }

        override fun onSuccess(newDateTimeSlot: DateTimeSlot) {
          view.showLoader()
          // The slot list must be non-empty, because first() below throws NoSuchElementException
          // on an empty list.
          val dateTimeSlot = newDateTimeSlot.timeSlot
          // Mark the first returned time slot as the selected one
          dateTimeSlot.first().isSelected = true
          view.showDateTimeSlotPicker(newDateTimeSlot, order, appSettings.getStore())
        }
      })
  }

  private fun trackAddToCart(product: CartProduct) {
    val eventMap = HashMap<String, String>()
    // Department is optional: without one, the Department Name key is left out of the event.
    product.department?.let {
      eventMap["Department Name"] = it.name
    }
    eventMap["Item Name"] = product.name
    eventMap["Item Added From"] = "Order History"
    val eventParams = TrackEventUseCase.EventParams("Recent Orders Add to Cart", eventMap)
    sendAnalyticsEventUseCase.trackEvent(eventParams)
    sendMLAnalyticsEventUseCase.createEvent("ADD_TO_CART")
      .apply {
        // The cast on the next line holds because mutableListOf returns an ArrayList on the JVM;
        // the event then carries just this one mapped product.
        productList = mutableListOf()
        (productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.mapCartProduct(product))
        val eventWrapper = AnalyticsEventUseCase.EventWrapper(this)
        sendMLAnalyticsEventUseCase.execute(eventWrapper)
      }
  }

  private fun trackChangeTime(order: Order) {
    val eventMap = HashMap<String, String>()
    eventMap["Order Number"] = order.number.toString()
    val eventParams = TrackEventUseCase.EventParams("Change Time", eventMap)
    sendAnalyticsEventUseCase.trackEvent(eventParams)
  }

  private fun trackOneClickOrder(order: Order) {
    val eventMap = HashMap<String, String>()
    eventMap["Order Number"] = order.number.toString()
    val eventParams = TrackEventUseCase.EventParams("One Click Order", eventMap)
    sendAnalyticsEventUseCase.trackEvent(eventParams)
  }

  private fun trackRecentOrderItemSelect(product: CartProduct) {
    val eventMap = HashMap<String, String>()
    product.department?.let {
      eventMap["Department Name"] = it.name
    }
    eventMap["Item Name"] = product.name
    val eventParams = TrackEventUseCase.EventParams("Recent Orders Select Item", eventMap)
    sendAnalyticsEventUseCase.trackEvent(eventParams)
  }

  /**
   * Loads one page of recent orders, with pages numbered from 1. Without a GUID, no request is
   * made and the empty state is shown.
   */
  fun loadRecentOrders(page: Int) {

    if (appSettings.getGuid() == null) {
      view.showEmptyState()
      return
    }

    // Only the first page calls hideLoader before the request; every page calls showLoader in its
    // callbacks.
    if (page == 1) view.hideLoader()

    recentOrdersUseCase.execute(page)
      .subscribeOn(schedulerProvider.ioScheduler)
      .observeOn(schedulerProvider.mainScheduler)
      .subscribe(object : SingleObserver<List<Order>> {

        override fun onSuccess(orders: List<Order>) {
          view.showLoader()
          // Pages are appended, so recentOrders grows across calls until refresh clears it.
          // Example: page 1 with 10 orders and then page 2 with 0 leaves 10 stored, and the empty
          // page 2 shows nothing, because the empty state is only for page 1.
          recentOrders.addAll(orders)
          if (orders.isNotEmpty()) {
            view.showOrders(orders)
          } else {
            if (page == 1) view.showEmptyState()
          }
        }

        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }

        override fun onError(throwable: Throwable) {
          view.showLoader()
          if (throwable is ApiException) {
            when (throwable.errorType) {
              ApiException.ErrorType.UNEXPECTED -> {
                view.onNetworkError()
              }
              ApiException.ErrorType.REST_API -> {
                throwable.error?.apply {
                  // The RECENT_ORDER_EMPTY API code is treated as having no orders rather than as
                  // a failure.
                  if (apiCode == Error.ApiCode.RECENT_ORDER_EMPTY.value) {
                    view.showEmptyState()
                  } else {
                    view.showAlertMessage(message)
                  }
                }
              }
              else -> {
                view.onNetworkError()
              }
            }
          }
        }
      })
  }
  fun addToCart(cartProduct: CartProduct) {
    // The item is added only if it stays within its per-order maximum. Otherwise the view gets the
    // product name and that maximum, and no cart change or analytics event happens.
    if (!cartUseCase.wouldExceedMaxQuantity(cartProduct)) {
      val cartActionWrapper = CartUseCase.CartActionWrapper(CartUseCase.AddItem(cartProduct))
      cartUseCase.execute(cartActionWrapper)
      view.showHintText()
      trackAddToCart(cartProduct)
    } else {
      view.showQuantityLimitError(cartProduct.name, cartProduct.maxAllowQuantityPerOrder())
    }
  }

  /**
   * Differs from showOrderProducts only in sending the Change Time event before opening checkout
   * with the order's products.
   */
  fun onRecentOrderSelected(selectedOrder: Order) {
    trackChangeTime(selectedOrder)
    view.navigateToCheckout(selectedOrder.cartProducts, true)
  }

  fun editProduct(cartProduct: CartProduct) {
    view.showProductDetails(cartProduct.copy())
    trackRecentOrderItemSelect(cartProduct)
  }

  fun confirmReorder(dateTimeSlot: DateTimeSlot, selectedOrder: Order) {
    createOrder(dateTimeSlot, selectedOrder)
  }

  /**
   * Starts one-click reorder: it sends the event, then fetches the first available slot. The order
   * itself is placed later through confirmReorder.
   */
  fun reorder(selectedOrder: Order) {
    trackOneClickOrder(selectedOrder)
    loadTimeSlots(selectedOrder)
  }

  fun onDismiss() {
    view.hideProgress()
  }

  fun refreshIfEmpty() {
    if (recentOrders.isEmpty())
      refresh()
  }

  fun showOrderProducts(selectedOrder: Order) {
    view.navigateToCheckout(selectedOrder.cartProducts, true)
  }

  /**
   * Guests get the retry state, and nothing is cleared or loaded. Signed-in users reload from page
   * 1 after recentOrders is emptied.
   */
  fun refresh() {
    if (appSettings.isGuest()) {
      view.showRetry()
    } else {
      view.hideRetry()
      recentOrders.clear()
      loadRecentOrders(1)
    }
  }

  companion object
}
