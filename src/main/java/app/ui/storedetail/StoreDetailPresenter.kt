/*
 * Reads the store from app settings again on every request, so each action sees the currently
 * stored store, and passes the results to the view. onCallClicked does nothing when the phone is
 * null, and loadMapLocation reads the store once per coordinate.
 */
package app.ui.storedetail

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import javax.inject.Inject

class StoreDetailPresenter @Inject constructor(
    view: StoreDetailView2,
    private val appSettingsDataSource: AppSettingsDataSource
) : BasePresenter<StoreDetailView2>(view) {

    fun showStoreDetails() {
        view.showStore(appSettingsDataSource.getStore())
    }

    fun onInfoClicked() {
        view.navigateToInfo()
    }

    fun onLinkClicked() {
        view.navigateBack()
    }

    fun onDirectionsClicked() {
        val store = appSettingsDataSource.getStore()
        view.openDirections(store.latitude, store.longitude)
    }

    fun onCallClicked() {
        val store = appSettingsDataSource.getStore()
        store.phone?.let {
            view.dialPhone(it)
        }
    }

    fun loadMapLocation() {
        view.showMapLocation(appSettingsDataSource.getStore().latitude, appSettingsDataSource.getStore().longitude)
    }
}
