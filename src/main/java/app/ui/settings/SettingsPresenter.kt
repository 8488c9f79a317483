package app.ui.settings

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import javax.inject.Inject

/**
 * Shows the customer saved at sign-in; with none saved the user is a guest.
 */
class SettingsPresenter @Inject constructor(view: SettingsView,
                                            private val appSettings: AppSettingsDataSource)
    : BasePresenter<SettingsView>(view) {

    /**
     * Called again after a sign-in result, so it must switch the screen both ways, not only
     * towards the customer.
     */
    fun loadCustomer() {
        val customer = appSettings.getCustomer()
        if (customer != null) {
            view.showCustomer(customer.fullName, customer.email)
        } else {
            view.showSignIn()
        }
    }
}
