/*
 * Dagger module that supplies the given welcome view to the presenter's injected constructor.
 */
package app.welcome.di

import app.welcome.WelcomeView
import dagger.Module
import dagger.Provides

@Module
class WelcomeViewModule(@get:Provides val view: WelcomeView)
