package app.ui

import app.base.AlertView

/**
 * Shows the message with the default (no) title.
 */
fun AlertView.showAlertMessageWithDefaults(message: String?) {
    // Relies on the default of AlertView's title parameter.
    showAlertMessage(message)
}
