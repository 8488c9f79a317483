/*
 * Looks up products for a comma-separated string of codes at the store saved in app settings and
 * returns them as a Single.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource

import com.taltelin.orderahead.domain.models.Product

import io.reactivex.Single

class ProductsByUpcUseCase(private val appSettings: AppSettingsDataSource,
                           private val productsDataSource: ProductDataSource) : UseCase<ProductsByUpcUseCase.ProductsByUpcParams, Single<List<Product>>>() {

    class ProductsByUpcParams(val upcsWithCommaSeparated: String)

    override fun execute(param: ProductsByUpcUseCase.ProductsByUpcParams?): Single<List<Product>> {
        val userStore = appSettings.getStore().number
        /**
         * The codes are passed to getProductsByDepartment as one unsplit string, and the store
         * number is not converted to a string.
         */
        return productsDataSource.getProductsByDepartment(userStore, param!!.upcsWithCommaSeparated)
    }
}
