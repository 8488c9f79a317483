/*
 * Dagger module whose getter, through @get:Provides, binds SplashView to the instance passed in;
 * the fragment passes itself.
 */
package app.ui.splash.di

import app.ui.splash.SplashView
import dagger.Module
import dagger.Provides

@Module
class SplashModule(@get:Provides val view: SplashView)
