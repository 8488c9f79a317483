package app.ui.splash.di

import app.ui.splash.SplashView

/**
 * Carries the splash view into the component that builds the presenter.
 */
class SplashModule(val view: SplashView)
