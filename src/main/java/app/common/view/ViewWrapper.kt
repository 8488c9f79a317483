/*
 * Dagger module supplying the ProductListView given at construction to its dependents.
 */
package app.common.view

import app.ui.productlist.ProductListView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view: ProductListView){

    @Provides
    fun getView(): ProductListView{
        return view
    }
}
