/*
 * Finds pickup time slots for a list of cart products at the store saved in app settings. execute
 * picks one of two order data source calls. Both send a request that createTimeSlotsReq builds
 * from the same products. Only the first-available path builds the DateTimeSlot itself from the
 * raw response.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.reqmodels.ProductReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq

import io.reactivex.Single

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class FirstAvailableTimeSlotUseCase(private val appSettingsDataSource: AppSettingsDataSource,
                                    private val ordersDataSource: OrderDataSource) : UseCase<FirstAvailableTimeSlotUseCase.TimeSlotsParams, Single<DateTimeSlot>>() {

	companion object {
		private const val API_ORDER_DATE_FORMAT = "yyyy-MM-dd"
	}

	/**
	 * The date is printed as year-month-day only when it is given. Each cart product becomes a
	 * ProductReq that is appended to the request's cartProducts.
	 */
	private fun createTimeSlotsReq(orderDate: DateTime? = null, cartProducts: List<CartProduct>): TimeSlotsReq {
		val timeSlots = TimeSlotsReq()
		orderDate?.let {
			timeSlots.orderDate = DateTimeFormat.forPattern(API_ORDER_DATE_FORMAT).print(orderDate)
		}
		cartProducts.forEach { cartProduct ->
			val productReq = ProductReq(cartProduct.id,
					cartProduct.department!!.id,
					cartProduct.category.id)
			// Products not sold by quantity send a quantity of 0.
			productReq.quantity = if (cartProduct.isQuantity) cartProduct.quantity else 0
			productReq.price = cartProduct.effectivePrice.toString()
			if (cartProduct.weighted != null) {
				productReq.weight = cartProduct.weighted!!.value.toString()
			}
			(timeSlots.cartProducts as ArrayList<ProductReq>).add(productReq)
		}
		return timeSlots
	}

	class TimeSlotsParams(val date: DateTime?, val cartProducts: List<CartProduct>)

    override fun execute(params: TimeSlotsParams?): Single<DateTimeSlot> {
        /**
         * The first product's department decides the path. If it is not same-day pickup and no
         * date was given, the first available slot is requested. Otherwise slots are requested for
         * the given date. An empty product list makes first() throw.
         */
        return if (!params!!.cartProducts.first().department!!.isSameDayPickup() && params.date == null) {
            ordersDataSource.getFirstAvailableTimeSlot(appSettingsDataSource.getStore().number.toString(),
                    createTimeSlotsReq(cartProducts = params.cartProducts)).map {
                val timeSlots = arrayListOf<DateTimeSlot.TimeSlot>()
                it.timeSlots.forEach { timeSlotResString ->
                    timeSlots.add(DateTimeSlot.TimeSlot(timeSlotResString))
                }
                // The date comes from the first entry of firstAvailableDate and is parsed with the
                // same pattern used for the request. An empty list throws inside map, so the
                // Single fails.
                DateTimeSlot(DateTimeFormat.forPattern(API_ORDER_DATE_FORMAT)
                        .parseDateTime(it.firstAvailableDate.first()), timeSlots)
            }
        } else {
            // The date may still be null here when the department is same-day pickup. The request
            // then carries no order date.
            ordersDataSource.getTimeSlots(params.date, appSettingsDataSource.getStore().number.toString(),
                    createTimeSlotsReq(params.date, params.cartProducts))
        }
    }
}
