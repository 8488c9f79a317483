/*
 * Fetches the variant list for one product id from the variant data source; a null params throws
 * before any call is made.
 */
package app.usecase

import app.data.source.VariantDataSource
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

class GetVariantsUseCase(private val variantDataSource: VariantDataSource) : UseCase<GetVariantsUseCase.GetIngredientUseCaseParams, Single<List<Variant>>>() {

    override fun execute(params: GetIngredientUseCaseParams?): Single<List<Variant>> {
        return variantDataSource.getVariants(params!!.productId)
    }

    class GetIngredientUseCaseParams(val productId: String)
}
