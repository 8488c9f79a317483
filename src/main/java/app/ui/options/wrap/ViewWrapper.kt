package app.ui.options.wrap

import app.cake.builder.ProductDetailView

/**
 * Holds a ProductDetailView and hands it back unchanged.
 */
class ViewWrapper(private val view: ProductDetailView) {

    fun getView(): ProductDetailView {
        return view
    }

}
