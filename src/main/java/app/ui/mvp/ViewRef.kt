/*
 * Dagger module that provides the SettingsView passed in, through its property getter.
 */
package app.ui.mvp

import app.ui.settings.SettingsView
import dagger.Module
import dagger.Provides

@Module
class ViewRef(@get:Provides val view: SettingsView)
