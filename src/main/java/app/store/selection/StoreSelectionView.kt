/*
 * Declares what the store selection presenter asks of its screen, on top of AlertView. This covers
 * stores in a list and on a map, the store detail and its departments, load-more progress, and the
 * location and GPS prompts.
 */
package app.store.selection

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store

interface StoreSelectionView : AlertView {


    fun showNoStores()

    fun setCurrentStore(store: Store)

    fun showEnableGpsDialog()

    fun showDepartments(departments: List<Department>)

    fun showSearchStarted()

    fun hideStoreDetail()

    fun setStoreSelectionEnabled(isEnabled: Boolean)

    fun hideDetails()

    fun setSearchEnabled(isEnabled: Boolean)

    fun showStores(stores: List<Store>)

    fun showSelectedStore(store: Store)

    fun showNoDepartments()

    fun showLoadMoreProgress()

    fun requestLocationPermission()

    fun showAddressSearchStart()

    fun showLocationUnavailable()

    fun showLocationRationale()

    fun showClearCartPrompt()

    fun dial(phoneNumber: String)

    fun hideLoadMoreProgress()

    fun resolveLocationSettings()

    /**
     * Adds a later page of stores to those already listed.
     */
    fun appendStores(list: List<Store>)

    fun notifyStoresChanged();

    /**
     * anim defaults to true; the presenter passes false when adding a later page.
     */
    fun showStoresOnMap(stores: List<Store>, selectedStore: Store?, anim: Boolean = true)

}
