/*
 * Dagger module that provides the wrapped store selection view through its getter.
 */
package app.view.state

import app.store.selection.StoreSelectionView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(@get:Provides val view: StoreSelectionView)
