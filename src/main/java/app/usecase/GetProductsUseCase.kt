/*
 * Fetches products for the store saved in settings. Params are ignored, and the store number is
 * sent as a string.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

class GetProductsUseCase(private val productsDataSource: ProductDataSource,
                         private val appSettings: AppSettingsDataSource
): UseCase<Void?, Single<List<Product>>>() {
    override fun execute(params: Void?): Single<List<Product>>{
        return productsDataSource.getProductsByCategory(appSettings.getStore().number.toString())
    }

}
