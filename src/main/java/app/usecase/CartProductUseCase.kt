/*
 * Fetches the cart form of a given product for the store saved in app settings. The department,
 * category and id of the product go to the product data source.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product

import io.reactivex.Single
import javax.inject.Inject

class CartProductUseCase @Inject constructor(private val productDataSource: ProductDataSource, private val appSettings: AppSettingsDataSource) : UseCase<CartProductUseCase.CartProductParams, Single<CartProduct>>() {


    class CartProductParams(val product: Product)

    override fun execute(params: CartProductParams?): Single<CartProduct> {
        /**
         * Null params, or a product with no department, throw NullPointerException here or in the
         * call below before any request is made.
         */
        val productForCart = params!!.product
        val preferredStore = appSettings.getStore()
        return productDataSource.getProductForCart(preferredStore.number, productForCart.department!!,
                productForCart.category, productForCart.id)
    }
}
