/*
 * Dagger module whose getter is a provider method, handing the wrapped NorroLinView to the object
 * graph.
 */
package app.norrolin.di

import app.norrolin.NorroLinView
import dagger.Module
import dagger.Provides

@Module
class ViewContainer(@get:Provides val view: NorroLinView)
