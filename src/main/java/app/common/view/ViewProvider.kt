/*
 * Declares one accessor through which implementers supply a ProductListPresenter.
 */
package app.common.view

import app.ui.productlist.ProductListPresenter

interface ViewProvider {
    fun presenter(): ProductListPresenter
}
