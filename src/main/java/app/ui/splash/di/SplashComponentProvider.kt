/*
 * Exposes the splash presenter as a read-only property for a component to provide.
 */
package app.ui.splash.di

interface SplashComponentProvider {
    val presenter: app.ui.splash.SplashPresenter
}
