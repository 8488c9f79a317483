/*
 * Loads one page of the user's past orders for the saved store. It then merges repeated orders and
 * marks products that cannot be reordered. hasMore is a single flag that is handed to the data
 * source with each request. Once that flag is false, a request for any page after the first
 * returns an empty list without a call. Merging runs before the availability check, so merged
 * products are checked too.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Order

import io.reactivex.Single

class RecentOrdersUseCase(private val appSettings: AppSettingsDataSource,
                          private val ordersDataSource: OrderDataSource) : UseCase<Int?, Single<List<Order>>>() {

    // checked before loading a later page and handed to the data source with each request
    private val hasMore = booleanArrayOf(true)

    /**
     * A product fails if it is unavailable, out of stock, not at the store, or if no departments
     * are saved at all. Otherwise it fails when any ingredient is out of stock or belongs to an
     * unavailable group. Any failure marks the product unavailable and the whole order as not
     * reorderable.
     */
    private fun checkForUnavailableProduct(ordersFromServer: List<Order>) {
        val departments = appSettings.getDepartments()
        val isDepartmentsEmpty = departments.isEmpty()
        ordersFromServer.forEach { order ->
            order.cartProducts.forEach { cartProduct ->
                if (!cartProduct.isAvailable || cartProduct.isOutOfStock || isDepartmentsEmpty || !cartProduct.isAvailableAtStore) {
                    cartProduct.isAvailable = false
                    order.isReOrderAvailable = false
                } else {
                    for (cartIngredient in cartProduct.ingredients) {
                        if (cartIngredient.isOutOfStock || !cartIngredient.ingredientGroup.isAvailable) {
                            cartProduct.isAvailable = false
                            order.isReOrderAvailable = false
                            break
                        }
                    }
                }
            }
        }
    }

    // an order equal to an earlier one gets its products added to that one
    private fun mergeDuplicateOrders(ordersFromServer: List<Order>): List<Order> {
        val mergedList: MutableList<Order> = arrayListOf()
        ordersFromServer.forEach { order ->
            val index = mergedList.indexOfFirst { it == order }
            if (index > -1) {
                (mergedList[index].cartProducts as ArrayList<CartProduct>).addAll(order.cartProducts)
            } else {
                mergedList.add(order)
            }
        }
        return mergedList
    }

    override fun execute(page: Int?): Single<List<Order>> {
        // A null page means page 1, which is always requested whatever hasMore holds.
        val pageNumber = page ?: 1
        val preferredStore = appSettings.getStore()
        if (pageNumber == 1 || hasMore[0]) {
            return ordersDataSource.getOrders(preferredStore.number.toString(),
                    appSettings.getGuid()!!, pageNumber, hasMore).map {
                val orders = mergeDuplicateOrders(it)
                checkForUnavailableProduct(orders)
                orders
            }
        } else {
            return Single.just(ArrayList())
        }
    }
}
