package app.common.view

import app.ui.productlist.ProductListView

/**
 * Holds one ProductListView so it can be passed around and read back unchanged.
 */
class ViewWrapper(private val view: ProductListView){

    fun getView(): ProductListView{
        return view
    }
}
