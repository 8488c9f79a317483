/*
 * Order calls scoped to a store id, each returning a Single: time-slot lookups, placing an order,
 * and reading one or many orders.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq
import io.reactivex.Single
import org.joda.time.DateTime

/**
 * Retrieve and store Order data
 */
interface OrderDataSource {

  fun getFirstAvailableTimeSlot(storeId: String, timeSlotRequest: TimeSlotsReq): Single<FirstAvailableTimeSlotRes>
  /**
   * dateTime is nullable, so a slot lookup can be made without a specific date.
   */
  fun getTimeSlots(dateTime: DateTime?, storeId: String, timeSlotRequest: TimeSlotsReq): Single<DateTimeSlot>
  /**
   * clear is a nullable Boolean, and placing an order emits a list of Order rather than a single
   * one.
   */
  fun placeOrder(storeId: String, placeOrderRequest: PlaceOrderReq, clear: Boolean?): Single<List<Order>>
  fun getOrder(storeId: String, orderId: String): Single<Order>
  fun getOrders(storeId: String, guid: String, period: Int, filterOnStatuses: BooleanArray): Single<List<Order>>
}
