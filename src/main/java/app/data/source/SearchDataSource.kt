package app.data.source

import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

/**
 * Retrieve and store Search data
 */
interface SearchDataSource {

  /**
   * The parameters string is sent as given, together with the store id.
   */
  fun search(parameters: String, storeId: String): Single<Search>
}
