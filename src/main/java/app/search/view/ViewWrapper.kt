package app.search.view

import app.orders.recent.RecentOrdersView

/**
 * Holds a RecentOrdersView and returns it through getView.
 */
class ViewWrapper(private val view: RecentOrdersView) {
    public fun getView(): RecentOrdersView {
        return view
    }
}
