/*
 * Runs a screen with a toolbar, a navigation drawer, a fragment container, a cart badge and a
 * bottom bar. It implements MainView for its presenter and forwards user actions and lifecycle
 * events to MainPresenter. setupContent wires the drawer, toolbar and click listeners and builds
 * the presenter through the Dagger main component, so it must run before anything that touches
 * presenter. A drawer pick switches fragments by popping back to an existing entry or adding a new
 * one, and each back-stack change flips the toolbar between drawer and back icons and refreshes
 * the cart count. Results from started activities are routed by request code to the presenter and
 * the current fragment, and outage data becomes blocking dialogs.
 */
package com.taltelin.orderahead.activities.main

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import ui.base.BaseActivity
import app.feature.orderconfirmation.mvp.OrderConfirmationFragment
import app.ui.CartIconHost
import app.ui.IReloadable
import app.norrolin.NorroLinFragment
import app.departments.presenter.DepartmentsFragment
import app.orders.recent.RecentOrdersFragment
import com.grocery.app.fragments.profile.ProfileSettingsFragment
import app.ui.storedetail.StoreDetailFragment
import app.location.CurrentLocation
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.di.MainComponentBuilder
import com.taltelin.orderahead.activities.main.di.MainViewModule
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.LocationAddress
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import com.taltelin.orderahead.views.AppTextView
import java.io.Serializable

class MainActivity : BaseActivity(), MainView, FragmentManager.OnBackStackChangedListener, CartIconHost {
    /**
     * Assigned in setupContent from the Dagger main component; because it is lateinit, any use
     * before that assignment throws.
     */
    private lateinit var presenter: MainPresenter
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    /**
     * Kept as a field so the update listener in requestLocation can stop updates once a fix
     * arrives.
     */
    private var locationProvider: CurrentLocation? = null

    /**
     * Gates the cart badge: setCartCount shows the badge only while this is true. setCartVisible
     * only changes the flag, so the badge changes on the next setCartCount call.
     */
    private var cartVisible = true

    /**
     * code is the integer form of a screen; setupContent reads an int "SCREEN" extra that defaults
     * to 0, the same value as HOME.
     */
    enum class MainScreen(val code: Int) {
        HOME(0),
        RECENT_ORDER(1)
    }

    override fun getLayoutResId(): Int
        = R.layout.a_main

    override fun getContainerId(): Int
        = R.id.v_main_fl_fragment_container

    /**
     * Hands orders to the current fragment as if request 113 had returned RESULT_OK, using the
     * same "order_list" extra that onActivityResult reads. The presenter is told the screen is
     * visible, as for a successful 113 result.
     */
    fun returnOrdersResult(orders: List<Order>) {
        presenter.onScreenVisible(true)
        val params = Bundle()
        val intent = Intent()
        // The list must be Serializable at runtime, or this cast throws.
        params.putSerializable("order_list", orders as Serializable)
        intent.putExtras(params)
        currentFragment?.onActivityResult(113, Activity.RESULT_OK, intent)
    }

    // Switches between drawer and back indicator for the current fragment and refreshes the cart.
    override fun onBackStackChanged() {
        // With no current fragment the name is empty and matches none of the classes, so the back
        // arrow is shown.
        val name = currentFragment?.javaClass?.name ?: ""
        // These screens get the drawer icon; any other fragment, such as one pushed on top of
        // them, gets the back arrow.
        if (name == DepartmentsFragment::class.java.name ||
            name == RecentOrdersFragment::class.java.name ||
            name == StoreDetailFragment::class.java.name ||
            name == NorroLinFragment::class.java.name ||
            name == ProfileSettingsFragment::class.java.name
        ) {
            setDrawerIndicatorEnabled(true)
        } else {
            setDrawerIndicatorEnabled(false)
        }

        presenter.refreshCart()

    }

    /**
     * Reports whether the fragment on top implements IReloadable; reloadFragment only works when
     * that is true.
     */
    override fun onSessionResumed() {
        val fragment = currentFragment
        presenter.onVisibilityChanged(fragment is IReloadable)
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Requests 111 and 112 are forwarded to the current fragment, and 112 also tells the
        // presenter whether it succeeded. Requests 113 and 114 report success to the presenter and
        // may show the order confirmation dialog before forwarding. Any other code is not
        // forwarded.
        when (requestCode) {
            111 -> {
                currentFragment?.onActivityResult(requestCode, resultCode, data)
            }
            112 -> {
                currentFragment?.onActivityResult(requestCode, resultCode, data)
                presenter.onLocationChecked(resultCode == Activity.RESULT_OK)
            }
            113, 114 -> {
                presenter.onScreenVisible(resultCode == Activity.RESULT_OK)

                if (data != null) {
                    // Only a result carrying this extra, such as the one returnOrdersResult
                    // builds, shows the confirmation dialog; without it the result is just
                    // forwarded.
                    val orderList = data.getSerializableExtra("order_list")
                    if (orderList != null) {
                        @Suppress("UNCHECKED_CAST")
                        val orders = orderList as MutableList<Order>
                        OrderConfirmationFragment.newInstance(orders).show(supportFragmentManager, OrderConfirmationFragment::class.java.simpleName)
                    }
                }
                currentFragment?.onActivityResult(requestCode, resultCode, data)
            }
        }

        // Runs after every result, whatever the request code, so the cart count is always
        // refreshed.
        presenter.refreshCart()
    }


    override fun createToolbar(): Toolbar {
        return findViewById(R.id.v_main_toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    // The toolbar's search action opens the search screen (request 114).
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.m_search) {
            showSearchScreen()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setCartVisible(visible: Boolean) {
        cartVisible = visible
    }

    /**
     * Order matters. An open drawer is closed first. Otherwise recent orders, NorroLin, store
     * detail or profile returns to home and rechecks the home item. Any other fragment gets the
     * default back handling.
     */
    override fun onBackPressed() {
        val fragment = currentFragment
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else if (fragment is RecentOrdersFragment || fragment is NorroLinFragment || fragment is StoreDetailFragment || fragment is ProfileSettingsFragment) {
            popToHome()
            findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(R.id.m_drawer_home)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The store check runs on every start, not only on creation.
        presenter.onStoreCheck()
    }

    /**
     * Does nothing unless both fine and coarse location are already granted, and it never asks for
     * permission. The cached last location is used when there is one; otherwise updates are
     * requested and stopped after the first fix.
     */
    override fun requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            locationProvider = CurrentLocation(this)
            val lastLocation = locationProvider!!.getLastKnownLocation()
            if (lastLocation != null) {
                reverseGeocode(lastLocation)
            } else {
                locationProvider!!.requestUpdates(object : CurrentLocation.CurrentLocationListener {
                    override fun onLocationFound(location: Location) {
                        locationProvider?.stopUpdates()
                        reverseGeocode(location)
                    }
                })
            }
        }
    }

    /**
     * Looks up one address for the coordinates and passes its admin area, locality and country,
     * with the original latitude and longitude, to the presenter. If no geocoder is present, the
     * list is empty or any exception is thrown, no address is set.
     */
    private fun reverseGeocode(location: Location) {
        try {
            if (!Geocoder.isPresent()) {
                return
            }
            val geocoder = Geocoder(this)
            // A maxResults of 1 means only the first match is ever read.
            val resultList = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (resultList!!.isNotEmpty()) {
                val address = resultList[0]
                val locationAddress = LocationAddress(
                    location.latitude,
                    location.longitude,
                    address.adminArea,
                    address.locality,
                    address.countryName
                )
                presenter.setLocationAddress(locationAddress)
            }
        } catch (ignored: Exception) {
        }

    }

    override fun loadAdId() {
        // Play services refuses this lookup on the main thread, so it runs on a worker thread.
        Thread {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
            // With no info returned, the presenter gets no advertising id.
            if (adInfo != null) {
                val adId = adInfo.id
                presenter.setAdvertisingId(adId)
            }
        } catch (ignored: Exception) {
        }
        }.start()

    }

    /**
     * ERROR shows a dialog whose only way out is exit. APP_UPDATE becomes a required update when
     * isForceUpdate is set and an optional one otherwise. WARNING_UPGRADE is always optional, and
     * WARNING shows maintenance. Any other type shows nothing.
     */
    override fun showOutageAlert(outageData: OutageData, playStoreUrl: String) {
        when (outageData.alertType) {
            OutageAlertType.ERROR -> showServiceOutageDialog(outageData)
            OutageAlertType.WARNING_UPGRADE -> showUpdateAvailableDialog(outageData, playStoreUrl)
            OutageAlertType.APP_UPDATE -> {
                if (outageData.isForceUpdate) {
                    showRequiredUpdateDialog(outageData, playStoreUrl)
                } else {
                    showUpdateAvailableDialog(outageData, playStoreUrl)
                }
            }
            OutageAlertType.WARNING -> showScheduledMaintenanceDialog(outageData)
            else -> {
            }
        }
    }

    /**
     * Precondition: the current fragment must implement IReloadable; a null or other fragment
     * makes this cast throw.
     */
    override fun reloadFragment() {
        val fragment = currentFragment
        (fragment as IReloadable).reload()
    }

    override fun onSessionLost() {}

    override fun finishActivity() {
        finish()
    }

    override fun setupContent(bundle: Bundle?) {
        setSupportActionBar(findViewById(R.id.v_main_toolbar))
        // Registering here makes every later back-stack change run onBackStackChanged.
        supportFragmentManager.addOnBackStackChangedListener(this)
        actionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            findViewById(R.id.v_main_toolbar),
            R.string.app_name,
            R.string.app_name
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(actionBarDrawerToggle)
        // syncState matches the toggle's icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState()

        setupNavigationDrawer()

        // The navigation button opens the drawer while the drawer indicator is on. It acts as back
        // while setDrawerIndicatorEnabled(false) has swapped in the arrow.
        findViewById<Toolbar>(R.id.v_main_toolbar).setNavigationOnClickListener {
            if (actionBarDrawerToggle.isDrawerIndicatorEnabled) {
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
            } else {
                onBackPressed()
            }
        }

        // An empty title keeps the toolbar free of text.
        setTitle("")

        // Clips the bottom bar's children to the bar's outline.
        findViewById<LinearLayout>(R.id.bottom_bar).clipToOutline = true
        // The presenter only exists from here on, after the drawer and toolbar setup above.
        val mainComponent = MainComponentBuilder.builder()
            .appComponent(TaltelinApp.dataComponent)
            .mainViewModule(MainViewModule(this))
            .build()
        presenter = mainComponent.presenter

        val extras = intent?.extras
        // A missing extras bundle or missing "SCREEN" key falls back to 0, the code of
        // MainScreen.HOME.
        val screen = extras?.getInt("SCREEN", 0) ?: 0
        presenter.setCurrentTab(screen)

        // The floating cart button goes through the presenter, while the bottom bar opens the cart
        // screen directly with no arguments.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            presenter.onCartClicked()
        }
        findViewById<LinearLayout>(R.id.bottom_bar).setOnClickListener {
            showCartScreen(null)
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button ends the whole process with status 0
     * rather than just finishing the activity.
     */
    override fun showUnknownErrorDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
        builder.setCancelable(false)
        builder.setTitle(this.getString(R.string.error_title))
        builder.setMessage(this.getString(R.string.unknown_error_message))
        builder.setPositiveButton(R.string.dialog_close_app) { _, _ -> System.exit(0) }.show()
    }


    /**
     * Closes the drawer at once and runs the chosen screen change 400 ms later through a Handler
     * on the current thread's looper. Returning true marks the item as selected, and item ids not
     * listed do nothing.
     */
    private fun setupNavigationDrawer() {
        findViewById<NavigationView>(R.id.navigation_view).setNavigationItemSelectedListener { menuItem: MenuItem ->
            Handler().postDelayed({
                when (menuItem.itemId) {
                    R.id.m_drawer_home -> showHome()
                    R.id.m_drawer_store -> showStoreDetail()
                    R.id.m_drawer_recent_orders -> showRecentOrders()
                    R.id.m_drawer_fresh_deals -> showNorroLin()
                    R.id.m_account -> showAccount()
                }
            }, 400)
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            true
        }
    }

    /**
     * Forces the toolbar visible and checks the home item. Popping back to an existing departments
     * entry is tried first. A new DepartmentsFragment is added only if that pop fails and one is
     * not already on top.
     */
    override fun showHome() {
        findViewById<Toolbar>(R.id.v_main_toolbar).visibility = View.VISIBLE
        findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(R.id.m_drawer_home)
        val name = DepartmentsFragment::class.java.name
        if (!popBackStackTo(name) && currentFragment !is DepartmentsFragment) {
            addFragment(DepartmentsFragment())
        }
    }


    /**
     * Same pop-or-add rule as showHome, applied to recent orders; it also makes the toolbar
     * visible.
     */
    override fun showRecentOrders() {
        findViewById<Toolbar>(R.id.v_main_toolbar).visibility = View.VISIBLE
        findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(R.id.m_drawer_recent_orders)
        val name = RecentOrdersFragment::class.java.name
        if (!popBackStackTo(name) && currentFragment !is RecentOrdersFragment) {
            addFragment(RecentOrdersFragment.newInstance())
        }
    }

    /**
     * Same pop-or-add rule; unlike showHome, the toolbar's visibility is left as it is.
     */
    private fun showNorroLin() {
        findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(R.id.m_drawer_fresh_deals)
        val name = NorroLinFragment::class.java.name
        if (!popBackStackTo(name) && currentFragment !is NorroLinFragment && currentFragment !is NorroLinFragment) {
            addFragment(NorroLinFragment.newInstance())
        }
    }

    /**
     * Same pop-or-add rule for the store screen, also leaving toolbar visibility unchanged.
     */
    fun showStoreDetail() {
        findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(R.id.m_drawer_store)
        val name = StoreDetailFragment::class.java.name
        if (!popBackStackTo(name) && currentFragment !is StoreDetailFragment) {
            addFragment(StoreDetailFragment.newInstance())
        }
    }

    /**
     * Same pop-or-add rule for the profile screen.
     */
    private fun showAccount() {
        findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(R.id.m_account)
        val name = ProfileSettingsFragment::class.java.name
        if (!popBackStackTo(name) && currentFragment !is ProfileSettingsFragment) {
            addFragment(ProfileSettingsFragment.newInstance())
        }
    }

    /**
     * A dialog that cannot be cancelled; its only button ends the process with status 0.
     */
    private fun showServiceOutageDialog(data: OutageData) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
        builder.setCancelable(false)
        builder.setTitle(R.string.service_outage)
        builder.setMessage(data.message)
        builder.setPositiveButton(R.string.dialog_close_app) { _, _ -> System.exit(0) }.show()
    }

    /**
     * The dialog cannot be dismissed without leaving the app. Update opens the store link and
     * exits, and close exits with status 0.
     */
    private fun showRequiredUpdateDialog(data: OutageData, playStoreUrl: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
        builder.setCancelable(false)
        builder.setTitle(R.string.required_update)
        builder.setMessage(data.message)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.dialog_update) { _, _ -> openUrlAndExit(playStoreUrl) }
        builder.setNegativeButton(R.string.dialog_close_app) { _, _ -> System.exit(0) }.show()
    }

    /**
     * Optional update: the neutral button opens the link and exits, while OK keeps the app running
     * and shows home.
     */
    private fun showUpdateAvailableDialog(data: OutageData, playStoreUrl: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
        builder.setCancelable(false)
        builder.setTitle(R.string.update_available)
        builder.setMessage(data.message)
        builder.setNeutralButton(R.string.dialog_update) { _, _ -> openUrlAndExit(playStoreUrl) }
        builder.setPositiveButton(R.string.dialog_ok) { _, _ -> showHome() }.show()
    }

    /**
     * OK dismisses the dialog and shows home; there is no exit option.
     */
    private fun showScheduledMaintenanceDialog(data: OutageData) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
        builder.setCancelable(false)
        builder.setTitle(R.string.scheduled_maintenance)
        builder.setMessage(data.message)
        builder.setPositiveButton(R.string.dialog_ok) { _, _ -> showHome() }.show()
    }

    /**
     * If no activity can handle the intent, startActivity throws before the exit is reached.
     * Otherwise the process exits with status 1 straight after dispatching the intent.
     */
    private fun openUrlAndExit(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
        System.exit(1)
    }

    /**
     * Refreshes the cart count first; the scale animation on the cart container plays only when
     * animate is true.
     */
    fun animateCartIcon(animate: Boolean) {
        presenter.refreshCart()
        if (animate) {
            val cartFl = findViewById<FrameLayout>(R.id.cart_container)
            val anim = AnimationUtils.loadAnimation(this, R.anim.cart_icon_scale_in_out)
            cartFl.startAnimation(anim)
        }
    }

    /**
     * Turning the indicator off also swaps the toolbar icon for a back arrow, which the toolbar
     * click handler in setupContent then treats as back.
     */
    fun setDrawerIndicatorEnabled(enabled: Boolean) {
        if (enabled) {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(true)
        } else {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false)
            findViewById<Toolbar>(R.id.v_main_toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

    }


    fun isCartVisible(): Boolean {
        return cartVisible
    }

    fun setBottomBarVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the bar gives up its layout space.
        findViewById<LinearLayout>(R.id.bottom_bar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the badge only when the cart is visible and count is above zero. For example, count 3
     * with cartVisible false hides the container, and so does count 0. A hidden badge keeps its
     * last text.
     */
    override fun setCartCount(count: Int) {
        var visible = View.GONE

        val layout = findViewById<FrameLayout>(R.id.cart_container)

        if (isCartVisible() && count > 0) {
            visible = View.VISIBLE
            findViewById<AppTextView>(R.id.cart_count).text = count.toString()
        }
        layout.visibility = visible
    }

    companion object

}
