/*
 * A Dagger module that provides the given SearchView to its graph.
 */
package app.ui.product.state

import app.search.ui.SearchView
import dagger.Module
import dagger.Provides

@Module
class ViewHolderWrapper(@get:Provides val view: SearchView)
