/*
 * Refreshes each cart line against the selected store and returns it with its availability and
 * current prices. execute streams the lines through refreshCartProduct, which looks up the product
 * detail and copies its flags into the line through applyProductDetail. For variant lines it also
 * fetches the product's variants, so applyVariantDetail can take prices from the matching variant.
 * Each step changes the CartProduct objects that were passed in, so the returned list holds the
 * caller's own instances. A failed lookup marks only that line unavailable and does not fail the
 * whole list.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import javax.inject.Inject
import io.reactivex.SingleSource

class CartProductAvailabilityUseCase @Inject constructor(private val productDataSource: ProductDataSource, private val getVariantsUseCase: GetVariantsUseCase, private val appSettings: AppSettingsDataSource) : UseCase<CartProductAvailabilityUseCase.CartProductsParams, Single<List<CartProduct>>>() {

    companion object {
        private fun refreshCartProduct(useCase: CartProductAvailabilityUseCase, store: Store, cartProduct: CartProduct): ObservableSource<CartProduct> {
            // Without a department the product can't be looked up, so it is reported as unavailable
            if (cartProduct.department == null) {
                cartProduct.isAvailable = false
                return Observable.just(cartProduct)
            }

            // onErrorResumeNext comes after flatMap, so an error from the product lookup and an
            // error from the variant fetch both end in markUnavailable instead of an error for the
            // whole list.
            return useCase.productDataSource.getProductForCart(store.number, cartProduct.department!!, cartProduct.category, cartProduct.id)
                    .flatMap { newProduct -> applyProductDetail(cartProduct, useCase, newProduct) }
                    .onErrorResumeNext { t -> markUnavailable(cartProduct, t) }
                    .toObservable()
        }

        private fun applyProductDetail(cartProduct: CartProduct, useCase: CartProductAvailabilityUseCase, newProduct: CartProduct): SingleSource<CartProduct> {
            cartProduct.isAvailable = true
            cartProduct.maxOrderAllow = newProduct.maxOrderAllow
            cartProduct.isVariant = newProduct.isVariant
            cartProduct.hasIngredient = newProduct.hasIngredient
            cartProduct.isIngredientFlexible = newProduct.isIngredientFlexible
            cartProduct.cakeShape = newProduct.cakeShape
            cartProduct.upc = newProduct.upc
            cartProduct.isQuantity = cartProduct.isQuantity || !cartProduct.isWeighted || !cartProduct.isThickness

            // Variant prices come from the variant list, not from the product detail
            if (cartProduct.isVariant && cartProduct.variant != null) {
                return useCase.getVariantsUseCase
                        .execute(GetVariantsUseCase.GetIngredientUseCaseParams(cartProduct.id))
                        .doOnSuccess { productVariants -> applyVariantDetail(cartProduct, productVariants) }
                        .map { p -> passCartProduct(cartProduct, p) }
            }

            // The flag is computed before price and specialPrice are replaced, so it compares the
            // line's old effectivePrice with the new product's.
            cartProduct.isPriceChanged = cartProduct.effectivePrice != newProduct.effectivePrice
            cartProduct.price = newProduct.price
            cartProduct.specialPrice = newProduct.specialPrice

            return Single.just(cartProduct)
        }

        /**
         * Returns the same line unchanged, because doOnSuccess has already applied the variant
         * list to it.
         */
        private fun passCartProduct(cartProduct: CartProduct, p: List<Variant>): CartProduct {
            return cartProduct
        }

        private fun markUnavailable(cartProduct: CartProduct, throwable: Throwable): SingleSource<CartProduct> {
            cartProduct.isAvailable = false
            return Single.just(cartProduct)
        }

        private fun applyVariantDetail(cartProduct: CartProduct, productVariants: List<Variant>) {
            // Matches by the id of the variant saved on the line; the null check in
            // applyProductDetail guarantees that variant is present here.
            val matched = productVariants.firstOrNull { variant ->
                variant.id == cartProduct.variant!!.id
            }

            // If no variant has that id, the old variant, its prices and the price-change flag are
            // all kept as they were.
            if (matched != null) {
                cartProduct.isPriceChanged = cartProduct.variant!!.effectivePrice != matched.effectivePrice
                cartProduct.variant = matched
                cartProduct.price = matched.price
                cartProduct.specialPrice = matched.specialPrice
            }
        }
    }

    override fun execute(params: CartProductsParams?): Single<List<CartProduct>> {
        // A null params throws here, before any lookup starts.
        val cartProducts = params!!.cartProducts

        val storeNumber = appSettings.getStore()

        return Observable
                .fromIterable(cartProducts)
                .flatMap { product -> refreshCartProduct(this, storeNumber, product) }
                .toList()
    }

    class CartProductsParams(val cartProducts: List<CartProduct>)

}
