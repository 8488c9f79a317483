package app.ui.mvp

import app.ui.settings.SettingsView

/**
 * Holds a SettingsView reference that is fixed at construction.
 */
class ViewRef(val view: SettingsView)
