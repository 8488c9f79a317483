package app.ui.settings

/**
 * The account screen: the signed-in customer, or the sign-in entry for a guest.
 */
interface SettingsView {
    /**
     * Exactly one of these two states is shown; each call hides the other's group.
     */
    fun showCustomer(name: String, email: String)
    fun showSignIn()
}
