/*
 * Welcome screen contract: navigation actions plus the inherited alert and loader calls.
 */
package app.welcome

import app.base.AlertView

interface WelcomeView : AlertView {
    fun openCreateAccountLink()
    fun showMainScreen()
    fun finishWithSuccess()
}
