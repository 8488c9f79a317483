package app

import app.usecase.FirstAvailableTimeSlotUseCase
import app.usecase.StoresUseCase
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Finding stores, a store's departments, and the pickup dates and times the checkout offers. */
class StoreAndSlotsTest : GraphTest() {

    private fun stores(by: StoresUseCase.StoresBy) =
        graph.getAccountRepository().execute(StoresUseCase.StoresParams("KROG", by)).blockingGet()

    @Test
    fun storesNearALocationComeNearestFirstAndPageOn() {
        // The last argument is the page: all five stores fit on page 1, so page 2 is empty.
        val near = stores(StoresUseCase.StoresByLocation(39.32, -84.31, 1))
        assertEquals(listOf(1003, 1002, 1005, 1001, 1004), near.map { it.number })
        // Equal distances may come in either order.
        assertTrue(near.zipWithNext().all { (a, b) -> a.distance <= b.distance })
        assertTrue(stores(StoresUseCase.StoresByLocation(39.32, -84.31, 2)).isEmpty())
        assertEquals(listOf(1004), stores(StoresUseCase.StoresByAddress("Florence", 1)).map { it.number })
    }

    @Test
    fun aSelectedStoreKeepsItsDepartmentsWithTheirHours() {
        val store = selectStore(1001)
        assertEquals("Krogwell Hyde Park", store.name)
        val departments = settings.getDepartments()
        assertEquals(5, departments.size)
        // An inactive department is still saved with the others.
        assertTrue(departments.single { it.id == "dep-floral" }.isInactive)
        assertEquals("Custom Cakes", settings.getDepartment("dep-cakes")!!.departmentGroup.name)
    }

    @Test
    fun aCakeIsFirstAvailableTomorrowAndThenAllDay() {
        selectStore(1001)
        val cake = cartLines("dep-cakes").filter { it.id == "p-cake-round" }
        val first = graph.getFirstAvailableTimeSlotUseCase().execute(FirstAvailableTimeSlotUseCase.TimeSlotsParams(null, cake)).blockingGet()
        // A cake cannot be ready today, so its first date is tomorrow.
        assertEquals(LocalDate.now().plusDays(1), first.date.toLocalDate())
        val later = graph.getFirstAvailableTimeSlotUseCase().execute(
            FirstAvailableTimeSlotUseCase.TimeSlotsParams(DateTime.now().plusDays(3), cake)
        ).blockingGet()
        // Half-hour slots from 9:00 AM to 5:00 PM inclusive: 8 hours × 2 + 1 = 17.
        assertEquals(17, later.timeSlot.size)
        assertEquals("9:00 AM", later.timeSlot.first().time)
        assertEquals("5:00 PM", later.timeSlot.last().time)
        // No ASAP slot is offered on a later date.
        assertTrue(later.timeSlot.none { it.isASAP })
    }
}
