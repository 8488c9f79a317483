package app

import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.RatingStatus
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Placing orders as a guest and signed in, then the recent items and the rating status they give. */
class OrderFlowTest : GraphTest() {

    @Test
    fun aGuestOrderGetsAGuidAndIsRemembered() {
        selectStore(1001)
        // One store and one slot, so both items go into a single order.
        val orders = order(guest, "p-tray-veggie", "p-chicken")
        val placed = backend.orders().single()
        // A guest order is sent with the guid saved in settings.
        assertEquals(settings.getGuid(), placed["GUID"].asString)
        assertEquals(32.98, placed["TotalAmount"].asDouble, 0.001)
        assertEquals(2, orders.single().cartProducts.size)
        assertEquals(orders.map { it.id }, settings.getOrders().map { it.id })
        assertEquals("1001", settings.getLastOrderStoreNumber())
        val guid = settings.getGuid()
        // A second guest order must reuse the saved guid, not make a new one.
        order(guest, "p-mac")
        assertEquals(guid, settings.getGuid())
    }

    @Test
    fun aSignedInCustomerOrdersWithTheGuidOfTheStoresDivision() {
        selectStore(1001)
        signIn()
        assertFalse(settings.isGuest())
        val customer = settings.getCustomer()!!
        assertEquals("jordan.miller@example.com", customer.email)
        // After sign-in the saved guid is replaced by the one the backend gives for the store's
        // division.
        assertEquals("6F1C2A90-3B7E-4D55-9E0A-5B2C8D7F4A11", settings.getGuid())
        order(customer, "p-mac")
        assertEquals(settings.getGuid(), backend.orders().single()["GUID"].asString)
    }

    @Test
    fun recentItemsComeByPageAndEachOrderOnce() {
        selectStore(1001)
        // Three orders of 4 items each make 12 lines. Page 1 holds 10 of them and page 2 the last
        // 2.
        repeat(3) { order(guest, "p-tray-veggie", "p-tray-meat", "p-chicken", "p-mac") }
        val recent = graph.getStoreRepository()
        val first = recent.execute(1).blockingGet()
        assertEquals(3, first.size)
        assertEquals(10, first.sumOf { it.cartProducts.size })
        val second = recent.execute(2).blockingGet()
        assertEquals(1, second.size)
        assertEquals(2, second.single().cartProducts.size)
        // A page past the end is empty, not an error.
        assertTrue(recent.execute(3).blockingGet().isEmpty())
        // A refresh asks for page 1 again, which loads anew.
        assertEquals(3, recent.execute(1).blockingGet().size)
    }

    @Test
    fun aPurchaseReportsTheSpecialPriceOfAnItemOnSale() {
        selectStore(1001)
        order(guest, cartLines("dep-bakery-bread").filter { it.id == "p-baguette" })
        val purchase = backend.received("mlEvents").single { it["EventName"].asString == "PURCHASE" }
        val item = purchase["ProductList"].asJsonArray.single().asJsonObject
        // The item on sale reports both prices: the regular price 2.49 and the sale price 1.99.
        assertEquals(listOf(2.49, 1.99), listOf(item["Price"].asDouble, item["SalePrice"].asDouble))
    }

    @Test
    fun noRecentItemsIsItsOwnError() {
        selectStore(1001)
        settings.setGuid("unknown-guid")
        // map turns a success into "", so an unexpected success fails the assert. An error that is
        // not an ApiException fails the cast.
        val error = graph.getStoreRepository().execute(1).map { "" }.onErrorReturn { (it as ApiException).error!!.apiCode.toString() }.blockingGet()
        assertEquals(Error.ApiCode.RECENT_ORDER_EMPTY.value.toString(), error)
    }

    @Test
    fun anOrderIsToBeRatedUntilItIsRated() {
        selectStore(1001)
        val order = order(guest, "p-mac").single()
        // Only the last order counts. It stays NOT_RATED until a rating with IsOrderRated arrives.
        assertEquals(RatingStatus.NOT_RATED, graph.getOrdersRepository().execute(null).blockingGet())
        graph.getTrackingRepository().execute(SendOrderRateReq().apply {
            IsOrderRated = true
            OrderRating = 4
            OrderSequence = order.sequence
            RatingAllowed = true
            GUID = settings.getGuid()!!
        }).blockingAwait()
        assertEquals(RatingStatus.RATED, graph.getOrdersRepository().execute(null).blockingGet())
    }
}
