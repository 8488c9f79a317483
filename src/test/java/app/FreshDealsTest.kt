package app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cake.builder.ProductDetailFragment
import com.taltelin.orderahead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Fresh deals from the drawer: the store's products on sale, by department (on a tall screen, to show them all). */
@Config(qualifiers = "w360dp-h2000dp")
class FreshDealsTest : GraphTest() {

    @Test
    fun dealsAreShownByDepartmentAndOpenTheirProduct() {
        AppHost.prepareDevice()
        at(12)
        selectStore(1001)
        val main = openMain()
        Screen.drawer(main, R.id.m_drawer_fresh_deals)
        // The total counts every department: 2 + 1 + 1 = 4.
        AppHost.settle { AppHost.texts(main).contains("See all 4 deals") }
        val tiles = main.findViewById<RecyclerView>(R.id.norrolin_rv_list)
        fun count(department: String) = Screen.row(tiles, department).findViewById<TextView>(R.id.norrolin_dept_tv_count).text.toString()
        assertEquals(listOf("2", "1", "1"), listOf(count("Breads & Pastries"), count("Meats & Cheeses"), count("Prepared Foods")))

        Screen.row(tiles, "Breads & Pastries").performClick()
        AppHost.settle { AppHost.texts(main).contains("French Baguette") }
        assertEquals("Breads & Pastries", main.supportActionBar!!.title)
        assertTrue(AppHost.texts(main).containsAll(listOf("French Baguette", "Bakery Muffins, 4 ct")))
        // Going back returns to the tiles, where the view-all button lives.
        main.onBackPressed()
        AppHost.settle(500)

        main.findViewById<View>(R.id.norrolin_btn_view).performClick()
        AppHost.settle { AppHost.texts(main).contains("Honey Ham") }
        assertTrue(AppHost.texts(main).containsAll(listOf("French Baguette", "Bakery Muffins, 4 ct", "Honey Ham", "Fried Chicken, 8 pc")))
        val deals = main.findViewById<RecyclerView>(R.id.BTNDepartmentList)
        // Each department row holds its own product list, so the product row is found inside it.
        Screen.row(Screen.row(deals, "Meats & Cheeses").findViewById(R.id.BTNProduct), "Honey Ham").performClick()
        AppHost.settle { main.currentFragment is ProductDetailFragment }
        assertEquals("Honey Ham", main.supportActionBar!!.title)
    }
}
