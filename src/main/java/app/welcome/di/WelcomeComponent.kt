/*
 * Fragment-scoped Dagger component that builds the welcome presenter from the app component and
 * the view module.
 */
package app.welcome.di

import app.di.AppComponent
import app.di.FragmentScope
import app.welcome.WelcomePresenter
import dagger.Component

@FragmentScope
@Component(dependencies = [AppComponent::class], modules = [WelcomeViewModule::class])
interface WelcomeComponent {

    val presenter : WelcomePresenter
}
