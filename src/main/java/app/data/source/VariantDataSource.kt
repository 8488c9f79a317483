package app.data.source

import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

/**
 * Retrieve and store Variant data
 */
interface VariantDataSource {
  /**
   * Returns the variants for the given store id.
   */
  fun getVariants(storeId: String): Single<List<Variant>>
}
