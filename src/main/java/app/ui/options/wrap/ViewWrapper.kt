/*
 * A Dagger module that provides the ProductDetailView passed to its constructor.
 */
package app.ui.options.wrap

import app.cake.builder.ProductDetailView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view: ProductDetailView) {

    @Provides
    fun getView(): ProductDetailView {
        return view
    }

}
