package app

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import com.taltelin.orderahead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A department's products, opened from home. */
class DepartmentProductsTest : ShopTest() {

    @Test
    fun aDepartmentShowsItsBannerHoursCategoriesAndProducts() {
        at(19)
        val main = openMain()
        val list = openDepartment(main, "Prepared Foods")
        assertEquals("Prepared Foods", main.supportActionBar!!.title)
        val banner = list.requireView().findViewById<ImageView>(R.id.deptBannerIV)
        // The banner loads asynchronously. A ColorDrawable does not count as the loaded image.
        AppHost.settle { banner.drawable != null && banner.drawable !is ColorDrawable }
        assertTrue("banner loaded from the stand-in", banner.drawable != null && banner.drawable !is ColorDrawable)
        assertTrue(AppHost.texts(main).containsAll(listOf("Orders taken from 10:30 AM to 6:30 PM", "Party Trays", "Hot Foods", "Vegetable Tray, Medium", "Request a product")))
        val chicken = Screen.row(products(list), "Fried Chicken, 8 pc")
        assertEquals("$7.99", chicken.findViewById<TextView>(R.id.specialPrice).text.toString())
        assertEquals("$9.99", chicken.findViewById<TextView>(R.id.price).text.toString())
        // The mask picks out the strike-through flag alone, since other paint flags may be set.
        // The regular price is struck through when a special price is shown.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, chicken.findViewById<TextView>(R.id.price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
    }
}
