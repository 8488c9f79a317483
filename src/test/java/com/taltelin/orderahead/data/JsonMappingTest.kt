package com.taltelin.orderahead.data

import app.data.mapper.DtoMapper
import app.data.mapper.GsonProvider
import com.taltelin.orderahead.data.dto.OrderDto
import com.taltelin.orderahead.data.resmodels.DepartmentGroupsRes
import com.taltelin.orderahead.data.resmodels.ProductDetailRes
import com.taltelin.orderahead.data.resmodels.ProductsRes
import com.taltelin.orderahead.data.resmodels.StoreListRes
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Thickness
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The server's JSON reaches the domain models through the app's own Gson and mappers. */
class JsonMappingTest {

    /**
     * Parsing goes through the app's own Gson instance rather than a new one, so the tests check
     * the mapping the app actually uses.
     */
    private val gson = GsonProvider.getInstance().gson

    /**
     * Other tests rewrite this text by replacing exact substrings. If its spacing or key order
     * changes, replace() matches nothing and those tests silently run on the original values.
     */
    private val group = """{"DepartmentGroupId":"g1","DepartmentGroupName":"Bakery","ShortDesc":"","LongDesc":"Fresh",
        "LeadDays":2,"AllowSameDay":true,"SortOrder":3,"Departments":[{"_id":"d1","DepartmentName":"Cakes",
        "OpensAt":"08:00","ClosesAt":"20:00","FirstTimeslot":"09:30","CutOffTime":"17:00","Active":false,
        "SlotIncrementTime":2,"IncrementTimeOption":2,"LeadTime":45,"LeadTimeOption":1,"SortOrder":1}]}"""

    /**
     * SpecialPrice and Thickness are blank and Weight is text on purpose. The tests expect blank
     * to mean absent and "1.5" to become a number.
     */
    private val product = """{"ProductId":"p1","ProductName":"Layer cake","DepartmentId":"d1","CategoryId":"c1",
        "Price":12.5,"SpecialPrice":"","PriceUnit":"Each","Available":true,"Active":true,"UPC":"0001",
        "Quantity":3,"Note":"No nuts","Thickness":"","Weight":"1.5","CakeMessage":"Happy birthday",
        "IsPricingVaries":true,"VariantId":"v2","VariantGroups":{"GroupName":"Size","Variants":[
          {"_id":"v1","Name":"Small","Price":"10.00","SalePrice":"","SortOrder":1,"IsDefault":true},
          {"_id":"v2","Name":"Large","Price":"20.00","SalePrice":"18.00","SortOrder":2}]},
        "Ingredients":[{"IngredientGroupId":"ig1","IngredientGroupName":"Icing","AllowMultiSelect":true,
          "AllowMultiSelectLimit":"2","IsRequired":true,"Available":true,"CakeComponent":"Icing Color",
          "Ingredients":[{"IngredientId":"i1","IngredientName":"Blue","Price":"0.75","HexColorValue":"0000FF"}]}],
        "DepartmentGroups":$group}"""

    /**
     * The trailing Z marks the pickup time as UTC, which the time-zone test relies on.
     */
    private val orderJson = """{"OrderId":"o1","OrderNo":7,"Status":1,"PickupDate":"2024-05-01T14:30:00.000Z"}"""

    @Test
    fun storeReachesTheStoreModel() {
        val res = gson.fromJson("""{"Data":{"Stores":[{"StoreName":"Main St","StoreNumber":"0042",
            "DivisionCode":"KROG","Address":"1 Main St","City":"Springfield","State":"OH","ZipCode":"45501",
            "Phone":"","Location":[39.92,-83.81],"Distance":"2.5","Active":true,"NonKpsStore":true}]}}""",
            StoreListRes::class.java)
        val store = DtoMapper.toStore(res.data.storeDto.single())
        assertEquals("Main St", store.name)
        // The text "0042" is expected to become the number 42, with the leading zeros dropped.
        assertEquals(42, store.number)
        assertEquals("KROG", store.divisionCode)
        // The JSON has no GUID, and a blank Phone is expected to give null, not "".
        assertNull(store.guid)
        assertEquals("Springfield", store.city)
        assertNull(store.phone)
        assertTrue(store.isActive && store.isNonKPS)
        // Location is read as [latitude, longitude], so 39.92 comes first.
        assertEquals(39.92, store.latitude, 0.0)
        assertEquals(-83.81, store.longitude, 0.0)
        assertEquals(2.5, store.distance, 0.0)
    }

    @Test
    fun departmentGroupReachesItsDepartments() {
        val dto = gson.fromJson("""{"Data":[$group]}""", DepartmentGroupsRes::class.java).departmentGroupsDto.single()
        val departmentGroup = DtoMapper.toDepartmentGroup(dto)
        val department = DtoMapper.toDepartment(dto.departmentDtoList.single(), departmentGroup)
        assertEquals("Bakery", departmentGroup.name)
        // A blank ShortDesc is expected to map to null.
        assertNull(departmentGroup.shortDesc)
        assertEquals(2, departmentGroup.leadDays)
        assertTrue(departmentGroup.allowSameDay)
        assertEquals("Cakes", department.name)
        // "Active":false is expected to surface as isInactive == true.
        assertTrue(department.isInactive)
        // Wrapping the value in LocalTime compares only the time of day read from "09:30".
        assertEquals(LocalTime(9, 30), LocalTime(department.firstTimeSlot))
        assertEquals(LocalTime(17, 0), LocalTime(department.cutOffTime))
        // Hours count 60 units of the minute value.
        assertEquals(120_000L, department.slotIncrementTime)
        // LeadTime 45 with LeadTimeOption 1 gives 45 × 1_000. SlotIncrementTime 2 with option 2
        // gives 2 × 60 × 1_000.
        assertEquals(45_000L, department.leadTime)
    }

    @Test
    fun aSameDayPrepTimeInHoursKeepsTheMinutesOfEachEnd() {
        // This only takes effect while `group` holds these exact substrings. LeadDays 0 makes the
        // department same-day.
        val sameDay = group.replace("\"LeadDays\":2", "\"LeadDays\":0")
            .replace("\"SlotIncrementTime\":2,\"IncrementTimeOption\":2,\"LeadTime\":45", "\"SlotIncrementTime\":30,\"IncrementTimeOption\":1,\"LeadTime\":90")
        val dto = gson.fromJson("""{"Data":[$sameDay]}""", DepartmentGroupsRes::class.java).departmentGroupsDto.single()
        val department = DtoMapper.toDepartment(dto.departmentDtoList.single(), DtoMapper.toDepartmentGroup(dto))
        // The ends are 90 minutes, shown as 1:30, and 90 + 30 = 120 minutes, shown as 2.
        assertEquals("1:30 - 2 hour", department.preparationTimeForSameDayPickup())
    }

    @Test
    fun productWithVariantsAndIngredientsReachesTheProductModel() {
        val category = gson.fromJson("""{"Data":[{"CategoryId":"c1","CategoryName":"Cakes","Active":true,
            "products":[$product]}]}""", ProductsRes::class.java).categoryDtoList.single()
        val model = DtoMapper.toProduct(category.productList.single(), DtoMapper.toCategory(category), null)
        assertEquals("Layer cake", model.name)
        assertEquals(12.5, model.price, 0.0)
        // Price 12.5 is kept because the blank SpecialPrice means no special price applies.
        assertFalse(model.isSpecialPriceAvailable)
        assertEquals(Product.PriceUnit.EACH, model.priceUnit)
        assertTrue(model.isVariant && model.hasIngredient && model.isAvailable)
        assertEquals("Cakes", model.department!!.name)
        assertEquals("0001", model.upc)
    }

    @Test
    fun cartProductKeepsTheChosenValues() {
        val dto = gson.fromJson("""{"Data":$product}""", ProductDetailRes::class.java).cartProductDto
        val cartProduct = DtoMapper.toCartProduct(dto, Category("c1", "Cakes"), null)
        assertEquals(3, cartProduct.quantity)
        assertEquals("No nuts", cartProduct.instruction)
        assertEquals("Happy birthday", cartProduct.cakeMessage)
        // The Weight text "1.5" is expected to become 1.5f.
        assertEquals(1.5f, cartProduct.weighted!!.value)
        assertNull(cartProduct.thickness)
        assertEquals("v2", cartProduct.variant!!.id)
        // VariantId picks v2. Its SalePrice "18.00" wins over its Price "20.00".
        assertEquals(18.0, cartProduct.variant!!.effectivePrice, 0.0)
        val ingredient = cartProduct.ingredients.single()
        // The hex value is expected to gain a leading "#".
        assertEquals("#0000FF", ingredient.hexColor)
        assertEquals(0.75, ingredient.price, 0.0)
        // The text "2" is expected to become the number 2.
        assertEquals(2, ingredient.ingredientGroup.multiSelectLimit)
        assertEquals(IngredientGroup.CakePart.BASE, ingredient.ingredientGroup.cakePart)
    }

    @Test
    fun equalModelsHashAlikeAndAreNotEqualToNullOrAnotherType() {
        val dto = gson.fromJson("""{"Data":$product}""", ProductDetailRes::class.java).cartProductDto
        val cake = DtoMapper.toCartProduct(dto, Category("c1", "Cakes"), null)
        val order = DtoMapper.toOrder(gson.fromJson(orderJson, OrderDto::class.java), emptyList())
        val store = Store("Main St", 42, "KROG")
        // The same product with what equals leaves out changed: the quantity, names and selections.
        val again = DtoMapper.toCartProduct(dto, Category("c1", "Layer cakes"), null).apply {
            quantity = 1
            variant!!.isSelected = false
            ingredients.single().isSelected = true
            ingredients.single().ingredientGroup.name = "Frosting"
            department!!.departmentGroup.name = "Cakes"
        }
        // Each pair differs only in fields that equals is expected to ignore. Equality is asserted
        // one way only, a equals b.
        for ((a, b) in listOf(cake to again, cake.category to again.category, cake.variant!! to again.variant!!,
            cake.ingredients.single() to again.ingredients.single(),
            cake.ingredients.single().ingredientGroup to again.ingredients.single().ingredientGroup,
            cake.department!!.departmentGroup to again.department!!.departmentGroup, Thickness("Thin") to Thickness("Thin", true),
            cake.department!! to cake.department!!.copy(name = "Birthday cakes"),
            Product("p1", "Layer cake", cake.category) to Product("p1", "Cake", cake.category).apply { maxOrderAllow = 2 },
            order to order.copy(status = Order.STATUS.COMPLETED), store to store.copy(name = "Oak St", distance = 4.0))) {
            assertEquals(a, b)
            assertEquals(a.hashCode(), b.hashCode())
            // A String is a type that none of these models is, so equals must answer false for it.
            assertFalse(a.equals(null) || a.equals("Cakes"))
        }
    }

    @Test
    fun aPickupDateIsReadAsTheUtcTimeItNames() {
        val zone = DateTimeZone.getDefault()
        // The default zone is moved off UTC so that reading the stamp as local time would be hours
        // off. On 2024-05-01, 14:30 UTC is 10:30 in New York.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        try {
            val dto = gson.fromJson(orderJson, OrderDto::class.java)
            assertEquals(DateTime(2024, 5, 1, 14, 30, DateTimeZone.UTC).millis, DtoMapper.toOrder(dto, emptyList()).pickUpDate)
        } finally {
            // The default zone is JVM-wide, so it is restored even when the assertion fails, to
            // keep other tests unaffected.
            DateTimeZone.setDefault(zone)
        }
    }

    @Test
    fun aNullAsapIsNoAsapSlot() {
        val res = gson.fromJson("""{"Data":["9:00 AM","9:30 AM"],"ASAP":null}""", TimeSlotsRes::class.java)
        assertEquals(listOf("9:00 AM", "9:30 AM"), res.timeSlots)
        // An explicit JSON null is expected to leave the ASAP slot null while the slot list keeps
        // its order.
        assertNull(res.asapTimeSlot)
    }
}
