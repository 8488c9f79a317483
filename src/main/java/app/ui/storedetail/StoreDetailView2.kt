/*
 * Screen operations the store detail presenter drives; the fragment carries them out with its
 * views, the map and intents.
 */
package app.ui.storedetail

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Store

interface StoreDetailView2 : AlertView {
    fun navigateBack()
    fun navigateToInfo()
    fun showStore(store: Store)
    fun openDirections(latitude: Double, longitude: Double)
    fun showMapLocation(latitude: Double, longitude: Double)
    fun dialPhone(phone: String)
}
