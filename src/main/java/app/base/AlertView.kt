package app.base

/**
 * Shared by views that show alerts, loaders and network errors.
 */
interface AlertView {

    /**
     * Display any alert messages to the user.
     */
    fun showAlertMessage(message: String?, title: String? = null)

    /**
     * Hide loaders on the View
     */
    fun hideLoader()

    /**
     * Show loaders on the View
     */
    fun showLoader()

    /**
     * Show a network error in any way defined by the View
     */
    fun onNetworkError()
}
