/*
 * Dagger module that binds SignInView, through its property getter, to the instance given to its
 * constructor.
 */
package app.ui.viewstate

import dagger.Module
import dagger.Provides

@Module
class ViewStateHolder(@get:Provides val view: app.ui.signin.SignInView)
