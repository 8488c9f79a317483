/*
 * Applies cart actions through the cart data source and keeps an in-memory copy of the stored cart
 * for totals and checks. execute runs one action, reloads the copy from the source, then merges
 * duplicates and saves the merged list back. getTotalQuantity, getTotalPrice2 and isEmpty read the
 * copy without reloading, so they show the state as of the last reload.
 */
package app.usecase

import app.data.source.CartDataSource
import com.taltelin.orderahead.domain.models.CartProduct

class CartUseCase(private val cartDataSource: CartDataSource) : UseCase<CartUseCase.CartActionWrapper?, Unit>() {

	/**
	 * Filled once at construction and later refilled in place by reloadCart.
	 */
	private val cartProducts: List<CartProduct> = cartDataSource.getCartProducts()

	class CartActionWrapper(val cartAction: CartAction)

	private fun deduplicateCart() {
		// Example: [A×2, B×1, A×3], where A is a quantity item, becomes [A×5, B×1]; the first A
		// entry's quantity is raised in place.
		if (cartProducts.size > 1) {
			// Remove duplicate products in cache
			val list = mutableListOf<CartProduct>()
			list.add((cartProducts as ArrayList<CartProduct>).removeAt(0))
			for (cartProduct in cartProducts) {
				val loc = list.indexOf(cartProduct)
				// Matching uses indexOf, so CartProduct equality decides what counts as a
				// duplicate; duplicates that are not quantity items stay as separate entries.
				if (loc != -1 && list[loc].isQuantity) {
					// Found a duplicate of a quantity item
					list[loc].quantity += cartProduct.quantity
				} else {
					list.add(cartProduct)
				}
			}
			(cartProducts as ArrayList<CartProduct>).clear()
			(cartProducts as ArrayList<CartProduct>).addAll(list)
			cartDataSource.saveCartProducts(cartProducts)
		}
	}

	interface CartAction

	class ReplaceCart(val cartProducts: List<CartProduct>) : CartAction

	class AddItem(val cartProduct: CartProduct) : CartAction

	class UpdateQuantity(val quantity: Int, val cartProduct: CartProduct) : CartAction

	class RemoveItem(val position: Int) : CartAction

	class RemoveItems(val cartProducts: List<CartProduct>) : CartAction

	class ClearCart : CartAction

	override fun execute(cartActionWrapper: CartActionWrapper?) {
		when (val cartAction = cartActionWrapper?.cartAction) {
			is ReplaceCart -> cartDataSource.saveCartProducts(cartAction.cartProducts)
			is AddItem -> cartDataSource.addCartProduct(cartAction.cartProduct)
			is UpdateQuantity -> cartDataSource.insertCartProduct(
				cartAction.quantity,
				cartAction.cartProduct
			)

			is RemoveItem -> cartDataSource.removeCartProduct(cartAction.position)
			is RemoveItems -> {
				cartDataSource.replaceCartProducts(cartAction.cartProducts)
			}

			is ClearCart -> cartDataSource.clear()
		}
		// With a null wrapper no action runs, but the reload and merge still happen.
		reloadCart()
		deduplicateCart()
	}

	fun getCart(): List<CartProduct> {
		reloadCart()
		return cartProducts
	}

	fun getTotalQuantity(): Int {
		var totalQuantity = 0
		for (product in cartProducts) {
			totalQuantity += product.quantity
		}
		return totalQuantity
	}

	fun getTotalPrice2(): Double {
		var totalPrice = 0.0
		for (product in cartProducts) {
			totalPrice += product.totalPrice
		}
		return totalPrice
	}

	val isEmpty: Boolean
		get() = cartProducts.isEmpty()

	/**
	 * Sums the quantities of cart entries with the same id and adds the candidate's quantity; a
	 * candidate of 2 plus 3 already in the cart, against a limit of 4, gives 5 > 4, so the result
	 * is true.
	 */
	fun wouldExceedMaxQuantity(cartProduct: CartProduct): Boolean {
		reloadCart()

		val quantity = cartProduct.quantity
		var otherQuantity = 0
		val commonCartProducts = mutableListOf<CartProduct>()

		for (cart in cartProducts) {
			if (cartProduct.id == cart.id) {
				commonCartProducts.add(cart)
			}
		}

		commonCartProducts.forEach {
			otherQuantity += it.quantity
		}

		// Check if adding this item to the cart would exceed the maximum quantity.
		return quantity + otherQuantity > cartProduct.maxAllowQuantityPerOrder()
	}

	fun reloadCart() {
		(cartProducts as ArrayList<CartProduct>).clear()
		(cartProducts as ArrayList<CartProduct>).addAll(cartDataSource.getCartProducts())
	}
}
