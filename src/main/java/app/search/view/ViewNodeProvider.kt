/*
 * Exposes one ReorderPresenter through getNode to whoever implements it.
 */
package app.search.view

import app.orders.recent.ReorderPresenter

interface ViewNodeProvider {
    fun getNode(): ReorderPresenter
}
