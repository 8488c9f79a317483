/*
 * Exposes the SearchPresenter built by the component graph.
 */
package app.ui.product.state

import app.search.ui.SearchPresenter

interface ItemModelProvider {
    fun presenter(): SearchPresenter
}
