/*
 * Dagger module whose property getter provides the StoreDetailView2 it wraps.
 */
package app.store.holder

import app.ui.storedetail.StoreDetailView2
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(@get:Provides val view: StoreDetailView2)
