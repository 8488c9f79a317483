package app.ui

/**
 * A screen that handles the back press itself.
 */
interface BackPressHandler {
    /**
     * Returns true when the host may go on with its own back navigation, false when the screen
     * handled the press.
     */
    fun onBackPressed(): Boolean
}
