/*
 * Fetches one order by its id, scoped to the number of the store saved in app settings. Null
 * params throw NullPointerException before any request is made.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource

import com.taltelin.orderahead.domain.models.Order

import io.reactivex.Single

class OrderDetailsUseCase(private val ordersDataSource: OrderDataSource, private val appSettings: AppSettingsDataSource) : UseCase<OrderDetailsUseCase.OrderDetailsParams, Single<Order>>() {

    class OrderDetailsParams(val orderId: String)

    override fun execute(params: OrderDetailsParams?): Single<Order> {
        val preferredStore = appSettings.getStore()
        return ordersDataSource.getOrder(preferredStore.number.toString(), params!!.orderId)
    }

}
