/*
 * Operations the main screen offers its presenter: cart badge and screen, store selection, home
 * and recent orders, loading, location, ad id, outage alerts, reload, connectivity, errors and
 * closing.
 */
package com.taltelin.orderahead.activities.main

import android.os.Bundle
import com.taltelin.orderahead.domain.models.OutageData

interface MainView {
    fun setCartCount(count: Int)
    fun showCartScreen(arguments: Bundle?)
    fun showStoreSelection()
    fun showHome()
    fun showLoading()
    fun hideLoading()
    fun requestLocation()
    fun loadAdId()
    fun showOutageAlert(outageData: OutageData, playStoreUrl: String)
    fun reloadFragment()
    fun checkConnectivity()
    fun finishActivity()
    fun showUnknownErrorDialog()
    fun showRecentOrders()
}
