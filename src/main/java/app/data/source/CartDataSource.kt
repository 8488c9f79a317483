/*
 * Cart operations on an ordered list of CartProduct: insert and remove by position, append, saving
 * or replacing the whole list, and clear.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.CartProduct

interface CartDataSource {
    fun saveCartProducts(products: List<CartProduct>)
    fun getCartProducts(): List<CartProduct>
    fun insertCartProduct( index:Int, product: CartProduct)
    fun addCartProduct( product: CartProduct )
    fun removeCartProduct( index: Int )
    fun replaceCartProducts( cartProducts: List<CartProduct> )
    fun clear()
}
