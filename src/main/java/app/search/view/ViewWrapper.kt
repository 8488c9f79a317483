/*
 * Dagger module that provides the RecentOrdersView passed to its constructor wherever one is
 * injected.
 */
package app.search.view

import app.orders.recent.RecentOrdersView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view: RecentOrdersView) {
    @Provides
    public fun getView(): RecentOrdersView {
        return view
    }
}
