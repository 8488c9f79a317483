/*
 * Bridges order-related API calls to domain models: time slots, recent orders, a single order and
 * order placement. Most public methods forward to the service and map the response inside the
 * returned Single. Cart products in every order response are rebuilt through toCartProduct, which
 * looks up departments in appSettings while the response is mapped. Recent-order paging reports
 * its more-pages flag back through a caller-owned array.
 */
package app.data.repository

import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import app.network.OrderAheadApi
import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.resmodels.CreateOrderRes
import com.taltelin.orderahead.data.resmodels.LastOrderRes
import com.taltelin.orderahead.data.resmodels.RecentOrdersRes
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq
import io.reactivex.Single
import org.joda.time.DateTime

class OrderRepositoryImpl(
    private val service: OrderAheadApi,
    private val appSettings: AppSettingsDataSource
) : BaseRepository(), OrderDataSource {

    /**
     * Returns the service result unchanged, with no mapping or local state involved.
     */
    override fun getFirstAvailableTimeSlot(
        storeNo: String,
        timeSlotsReq: TimeSlotsReq
    ): Single<FirstAvailableTimeSlotRes> {
        return service.getFirstAvailableTimeSlot(storeNo, timeSlotsReq)
    }

    /**
     * hasMore must have at least one element, because its first slot is overwritten while the
     * response is mapped. Its value is only meaningful after the Single succeeds.
     */
    override fun getOrders(
        storeId: String,
        guid: String,
        page: Int,
        hasMore: BooleanArray
    ): Single<List<Order>> {
        return service.getRecentOrderItems(
            storeId,
            guid,
            page
        ).map {
            mapRecentOrders(hasMore, it)
        }
    }

    override fun getOrder(storeId: String, orderId: String): Single<Order> {
        return service.getLastOrder(
            storeId,
            orderId
        ).map {
            toOrder(it)
        }
    }

    /**
     * isTesting is forwarded as the isTest argument. One request can yield several orders, which
     * are returned in response order.
     */
    override fun placeOrder(storeNo: String, placeOrderReq: PlaceOrderReq, isTesting: Boolean?): Single<List<Order>> {
        return service.createOrder(storeNo, placeOrderReq, isTest = isTesting).map {
            mapCreatedOrders(it)
        }
    }

    override fun getTimeSlots(
        date: DateTime?,
        storeNo: String,
        timeSlotsReq: TimeSlotsReq
    ): Single<DateTimeSlot> {
        return service.getTimeSlots(storeNo, timeSlotsReq).map {
            toDateTimeSlot(date, it)
        }
    }

    private fun mapCreatedOrders(res: CreateOrderRes): List<Order> {
        val orders = mutableListOf<Order>()
        res.orderDtoList.forEach {
            orders.add(DtoMapper.toOrder(it,
                it.cartProductsDto.map { cartProductDto -> toCartProduct(cartProductDto) }))
        }
        return orders
    }

    /**
     * The department is looked up in appSettings by id rather than read from the response. The
     * category carries only the dto's categoryId, with the fixed name "Category".
     */
    private fun toCartProduct(dto: CartProductDto): CartProduct {
        val department = appSettings.getDepartment(dto.departmentId)
        return DtoMapper.toCartProduct(dto, Category(dto.categoryId, "Category"), department)
    }

    private fun toOrder(lastOrderRes: LastOrderRes) = DtoMapper.toOrder(
        lastOrderRes.orderDto,
        lastOrderRes.orderDto.cartProductsDto.map { cartProductDto -> toCartProduct(cartProductDto) })

    // Writes the response's "has more pages" flag into hasMore[0]
    private fun mapRecentOrders(
        hasMore: BooleanArray,
        res: RecentOrdersRes
    ): List<Order> {
        val orders = mutableListOf<Order>()
        hasMore[0] = res.data.hasMore
        res.recentOrdersDto.forEach {
            // Each recent-order entry holds a single cart product dto, so every mapped Order gets
            // a one-element product list.
            orders.add(DtoMapper.toOrder(it, arrayListOf(toCartProduct(it.cartProductDto))))
        }
        return orders
    }

    private fun toDateTimeSlot(
        date: DateTime?,
        timeSlotRes: TimeSlotsRes
    ): DateTimeSlot {
        val timeSlots = mutableListOf<DateTimeSlot.TimeSlot>()
        timeSlotRes.timeSlots.forEach {
            timeSlots.add(DateTimeSlot.TimeSlot(it))
        }
        // When present, the ASAP slot is inserted at index 0 flagged true, ahead of the regular
        // slots. For example, regular slots A and B plus an ASAP slot give [ASAP, A, B].
        timeSlotRes.asapTimeSlot?.let {
            timeSlots.add(0, DateTimeSlot.TimeSlot(it, true))
        }
        // A null date falls back to the current time at the moment the response is mapped, not
        // when the request was made.
        return DateTimeSlot(date ?: DateTime.now(), timeSlots)
    }
}
