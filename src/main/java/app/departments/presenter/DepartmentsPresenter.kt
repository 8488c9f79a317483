/*
 * Drives a store departments screen. On resume it clears both cached orders and, if a store is
 * selected, loads departments on the IO scheduler and renders them on the main scheduler, grouped
 * and sorted. A non-empty result calls refreshOrders, which picks an upcoming order and a rating
 * order from the orders kept in appSettings, starts the view's auto refresh when an upcoming order
 * exists, and checks whether to offer a rating. reloadOrderDetails fetches the upcoming order and
 * either shows its status or, once the order has finished, saves it and selects the orders again.
 * Every subscription is registered through addDisposable.
 */
package app.departments.presenter

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.OrderDetailsUseCase
import app.usecase.RatingStatusUseCase
import app.usecase.StoreDepartmentsUseCase
import app.usecase.TrackEventUseCase
import app.ui.showAlertMessageWithDefaults
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.RatingStatus
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import org.joda.time.DateTime
import javax.inject.Inject

class DepartmentsPresenter @Inject constructor(
  view: DepartmentsView,
  private val schedulerProvider: SchedulerProvider,
  private val appSettings: AppSettingsDataSource,
  private val departmentsUseCase: StoreDepartmentsUseCase,
  private val sendAnalyticsEventUseCase: TrackEventUseCase,
  private val orderDetailsUseCase: OrderDetailsUseCase,
  private val getRatingOrderStatusUseCase: RatingStatusUseCase
) : BasePresenter<DepartmentsView>(view) {

  /**
   * Kept between calls so fetchOrderDetails knows which order to fetch; cleared in onResume and
   * when the refreshed order has finished.
   */
  private var upcomingOrder: Order? = null
  /**
   * Once set, updateOrderStatus keeps it rather than selecting again; only onResume resets it.
   */
  private var ratingOrder: Order? = null

  /**
   * view.hideLoader runs before the request only when isPullToRefresh is false; reloadDepartments
   * passes true and skips that call.
   */
  private fun loadDepartments(isPullToRefresh: Boolean = false) {
    if (!isPullToRefresh)
      view.hideLoader()

    departmentsUseCase.execute()
      .subscribeOn(schedulerProvider.ioScheduler)
      .observeOn(schedulerProvider.mainScheduler)
      .subscribe(object : SingleObserver<List<Department>> {
        override fun onSuccess(department: List<Department>) {
          view.showLoader()
          when {
            // An empty list is tracked as an analytics event and shown as a dialog; orders are
            // refreshed only when departments exist.
            department.isEmpty() -> {
              trackNoDepartmentFound()
              view.showNoDepartmentsDialog()
            }
            else -> {
              refreshOrders()
              // groupBy keeps keys in the order it first sees them, so groups reach the view in
              // sorted order; for example, groups with sortOrder 1 and 2 arrive 1 first.
              view.showDepartmentGroups(department.sortDepartments().groupBy { it.departmentGroup })
            }
          }
        }

        override fun onError(e: Throwable) {
          view.showLoader()
          // Any non-ApiException, and the UNEXPECTED or unlisted error types, go to
          // onNetworkError; REST_API shows a message only when an error body is present.
          if (e is ApiException) {
            when (e.errorType) {
              ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
              ApiException.ErrorType.REST_API -> e.error?.let { view.showAlertMessageWithDefaults(it.message) }
              ApiException.ErrorType.NETWORK -> {
                // network errors are not reported here
              }
              else -> view.onNetworkError()
            }
          } else view.onNetworkError()
        }

        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }
      })
  }

  private fun fetchOrderDetails() {
    // With no upcoming order selected there is nothing to fetch, so the call does nothing.
    if (upcomingOrder == null)
      return

    orderDetailsUseCase.execute(OrderDetailsUseCase.OrderDetailsParams(upcomingOrder!!.id))
      .subscribeOn(schedulerProvider.ioScheduler)
      .observeOn(schedulerProvider.mainScheduler)
      .subscribe(object : SingleObserver<Order> {
        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }

        override fun onSuccess(order: Order) {
          updateOrderStatus(order)
        }

        override fun onError(e: Throwable) {

        }
      })
  }

  private fun promptRating(order: Order) {
    getRatingOrderStatusUseCase.execute()
      .subscribeOn(schedulerProvider.ioScheduler)
      .observeOn(schedulerProvider.mainScheduler)
      .subscribe(object : SingleObserver<RatingStatus> {
        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }

        // The status screen opens only if a customer is stored, that customer allows rating and
        // the order is NOT_RATED; with no customer nothing happens.
        override fun onSuccess(ratingStatus: RatingStatus) {
          appSettings.getCustomer()?.let {
            if (it.isRatingAllowed && ratingStatus == RatingStatus.NOT_RATED)
              view.openOrderStatus(order.id, order.sequence)
          }
        }

        override fun onError(e: Throwable) {
        }
      })
  }

  /**
   * pickupDate is in epoch milliseconds. The result is true once more than 3600 * 1000 ms have
   * passed since pickup; a pickup at 12:00 turns true just after 13:00.
   */
  private fun isPickupHourPassed(pickupDate: Long): Boolean {
    val now = DateTime()
    return now.isAfter(DateTime(pickupDate).plus(3600 * 1000L))
  }

  /**
   * Checked against the current time on every call, so the same order can change from upcoming to
   * past between refreshes.
   */
  private fun isPickupPast(pickUpDate: Long): Boolean {
    return DateTime().isAfter(DateTime(pickUpDate))
  }

  private fun trackNoDepartmentFound() {
    sendAnalyticsEventUseCase.trackEvent(
      TrackEventUseCase.EventParams(
        "No Department Found", hashMapOf(
          "Store Number" to appSettings.getStore().number.toString()
        )
      )
    )
  }

  private fun trackDepartmentSelected(departmentName: String) {
    sendAnalyticsEventUseCase.trackEvent(
      TrackEventUseCase.EventParams(
        "Select Department",
        hashMapOf(
          "Department Name" to departmentName,
          "Store Number" to appSettings.getStore().number.toString()
        )
      )
    )
  }

  // groups first, then open departments before closed ones, then by department order
  private fun List<Department>.sortDepartments(): List<Department> {
    // Boolean keys sort false before true, which is why !isOpen() places open departments ahead of
    // closed ones within a group.
    return this.sortedWith(
      compareBy(
        { it.departmentGroup.sortOrder },
        { !it.isOpen() },
        { it.sortOrder }
      )
    )
  }

  private fun selectRatingOrder(orders: List<Order>) {
    // Takes the first COMPLETED order, in stored order, whose pickup is more than an hour past, or
    // null if there is none.
    ratingOrder = orders.find {
      it.status != Order.STATUS.CANCELLED
          && it.status == Order.STATUS.COMPLETED && isPickupHourPassed(it.pickUpDate)
    }
  }

  private fun selectUpcomingOrder(orders: List<Order>) {
    when {
      // Returns without touching upcomingOrder when there are no orders or the current store
      // number, as a string, differs from the last order's store. Otherwise it takes the first
      // order that is uncancelled with pickup still ahead, or past pickup and neither completed
      // nor cancelled.
      orders.isEmpty() || appSettings.getStore().number.toString() != appSettings.getLastOrderStoreNumber() -> return
      else -> upcomingOrder = orders.find {
        ((!isPickupPast(it.pickUpDate) && it.status != Order.STATUS.CANCELLED) ||
            (isPickupPast(it.pickUpDate) && it.status != Order.STATUS.COMPLETED
                && it.status != Order.STATUS.CANCELLED))
      }
    }
  }

  private fun updateOrderStatus(order: Order) {
    // Uses the same test as selectUpcomingOrder; an active order keeps its status shown, and any
    // other order is treated as finished below.
    when {
      (!isPickupPast(order.pickUpDate) && order.status != Order.STATUS.CANCELLED) ||
          (isPickupPast(order.pickUpDate) && order.status != Order.STATUS.COMPLETED
              && order.status != Order.STATUS.CANCELLED) -> view.showLastOrderStatus(
        order.status.value,
        order.number.toString()
      )
      else -> {
        view.hideLastOrderStatus()
        // The list is overwritten in place at the index of the refreshed order, then saved so
        // later reads of appSettings.getOrders() see the new status. The cast assumes the stored list
        // is an ArrayList.
        val orders = appSettings.getOrders() as ArrayList<Order>
        orders[orders.indexOf(order)] = order
        appSettings.saveOrders(orders)
        // Cleared before selecting again so the finished order does not stay selected when
        // selectUpcomingOrder returns early.
        upcomingOrder = null
        selectUpcomingOrder(orders)
        // A rating order chosen earlier is kept; the saved orders are searched only when none is
        // set.
        if (ratingOrder == null)
          selectRatingOrder(appSettings.getOrders())
        if (upcomingOrder != null)
          view.startAutoRefresh()
        ratingOrder?.let { promptRating(it) }
      }
    }
  }

  /**
   * Reads the stored orders once and uses that same list for both selections.
   */
  fun refreshOrders() {
    with(appSettings.getOrders()) {
      selectUpcomingOrder(this)
      selectRatingOrder(this)
      if (upcomingOrder != null)
        view.startAutoRefresh()
      ratingOrder?.let { promptRating(it) }
    }
  }

  fun onDepartmentSelected(department: Department) {
    trackDepartmentSelected(department.name)
    view.openDepartment(department)
  }

  fun reloadOrderDetails() {
    fetchOrderDetails()
  }

  fun reloadDepartments() {
    loadDepartments(true)
  }

  /**
   * Resetting both selections makes each resume work from the stored orders alone.
   */
  fun onResume() {
    upcomingOrder = null
    ratingOrder = null
    if (!appSettings.isStoreSelected()) return
    loadDepartments()
  }

  companion object

}
