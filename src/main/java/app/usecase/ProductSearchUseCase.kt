/*
 * Searches products by free text at the saved store and sends the store number as a string. A null
 * query throws NullPointerException before the data source is called.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource

import com.taltelin.orderahead.domain.models.Product

import io.reactivex.Single

class ProductSearchUseCase(private val appSettings: AppSettingsDataSource,
                           private val productsDataSource: ProductDataSource) : UseCase<String, Single<List<Product>>>() {

    override fun execute(searchQuery: String?): Single<List<Product>> {
        val userStore = appSettings.getStore().number.toString()
        return productsDataSource.getProductsBySearch(userStore, searchQuery!!)
    }

}
