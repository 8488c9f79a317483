/*
 * Serves a product's variants from local settings, not the network: the full list is filtered by
 * each variant group's product id at call time, not on subscription, then wrapped in Single.just.
 */
package app.data.repository

import app.data.source.AppSettingsDataSource
import app.data.source.VariantDataSource
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

class VariantRepository(private val appSettings: AppSettingsDataSource) : BaseRepository(),
    VariantDataSource {
    override fun getVariants(productId: String): Single<List<Variant>> {
        val variants = appSettings.getVariants().filter {
            it.variantGroup.productId == productId
        }
        return Single.just(variants)
    }
}
