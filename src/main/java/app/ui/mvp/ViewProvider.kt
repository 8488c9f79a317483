/*
 * Declares a single getter, getView, which returns a SettingsPresenter, not a view.
 */
package app.ui.mvp

import app.ui.settings.SettingsPresenter

interface ViewProvider {
    fun getView(): SettingsPresenter
}
