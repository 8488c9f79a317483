/*
 * Keeps the cart by delegating storage to AppSettingsDataSource, which holds it as one JSON list.
 * Every change reads the whole list, edits it in memory and writes the whole list back, so two
 * changes made at the same time can overwrite each other.
 */
package app.data.repository

import app.data.source.AppSettingsDataSource
import app.data.source.CartDataSource
import com.taltelin.orderahead.domain.models.CartProduct

class CartRepositoryImpl(private val appSettings: AppSettingsDataSource) : BaseRepository(), CartDataSource {

    override fun getCartProducts(): List<CartProduct> {
        return appSettings.getCartProducts()
    }

    override fun saveCartProducts(cartProducts: List<CartProduct>) {
        appSettings.saveCartProducts(cartProducts)
    }

    override fun clear() {
        appSettings.clearCart()
    }
    /**
     * Appends to the end. For example, [a, b] becomes [a, b, c].
     */
    override fun addCartProduct(cartProduct: CartProduct) {
        val products: ArrayList<CartProduct> = getCartProducts() as ArrayList<CartProduct>
        products.add(cartProduct)
        saveCartProducts(products)
    }

    /**
     * set replaces the item at pos rather than shifting the others, so pos must be between 0 and
     * size - 1. For example, [a, b] with pos 1 becomes [a, x].
     */
    override fun insertCartProduct(pos: Int, cartProduct: CartProduct) {
        val products: ArrayList<CartProduct> = getCartProducts() as ArrayList<CartProduct>
        products[pos] = cartProduct
        saveCartProducts(products)
    }

    /**
     * Removes every item that equals any item in the argument, and leaves nothing added in their
     * place.
     */
    override fun replaceCartProducts(removeCartProducts: List<CartProduct>) {
        val products: ArrayList<CartProduct> = getCartProducts() as ArrayList<CartProduct>
        products.removeAll(removeCartProducts)
        saveCartProducts(products)
    }

    /**
     * Later items shift down. For example, [a, b, c] with pos 1 becomes [a, c].
     */
    override fun removeCartProduct(pos: Int) {
        val cartProducts: ArrayList<CartProduct> = getCartProducts() as ArrayList<CartProduct>
        cartProducts.removeAt(pos)
        saveCartProducts(cartProducts)
    }
}
