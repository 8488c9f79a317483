/*
 * Store and division lookups returning Singles, plus feedback submission as a Completable.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Retrieve and store Store data
 */
interface StoreDataSource {

  /**
   * Both the address and postal searches take an Int radius, and the address search also requires
   * a zip.
   */
  fun getStoresByAddress(address: String, zip: String, radius: Int): Single<List<Store>>
  fun getStoresByPostal(zip: String, radius: Int): Single<List<Store>>
  fun getStore(storeId: String): Single<Store>
  fun getDivisions(location: String): Single<List<Division>>
  /**
   * Coordinates are passed as strings, and a division id is required.
   */
  fun getStoresNearby(latitude: String, longitude: String, divisionId: String, radius: Int): Single<List<Store>>

  fun sendFeedback(feedBackReq: FeedBackReq) : Completable
}
