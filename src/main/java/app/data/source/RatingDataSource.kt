/*
 * Sends order and app ratings as Completables that report only success or failure, and reads an
 * order's RatingStatus as a Single.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.RatingStatus
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Retrieve and store Rating data
 */
interface RatingDataSource {

  fun sendOrderRating(sendOrderRateReq: SendOrderRateReq): Completable
  fun getRatingStatus(orderId: String): Single<RatingStatus>
  fun sendAppRating(request: SendAppRateReq): Completable
}
