/*
 * Obtains a GUID string asynchronously, either by creating one from an email or by fetching one
 * from phone digits and a loyalty card.
 */
package app.data.source

import io.reactivex.Single

/**
 * Retrieve and store GUID data
 */
interface GuidDataSource {

  fun createGuid(userEmailAddress: String, deviceInfo: String): Single<String>
  fun fetchGuid(phoneLastFour: String, loyaltyCard: String, deviceInfo: String): Single<String>
}
