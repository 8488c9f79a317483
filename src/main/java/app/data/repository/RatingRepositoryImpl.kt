/*
 * Sends order and app ratings straight through to the API and reads an order's rating status.
 * Reading the status also updates the stored customer's isRatingAllowed flag and saves that
 * customer before the status is returned.
 */
package app.data.repository

import app.data.source.AppSettingsDataSource
import app.data.source.RatingDataSource
import app.network.OrderAheadApi
import com.taltelin.orderahead.data.resmodels.OrderRatingStatusRes
import com.taltelin.orderahead.domain.models.RatingStatus
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.Completable
import io.reactivex.Single

class RatingRepositoryImpl(
    private val service: OrderAheadApi,
    private val appSettings: AppSettingsDataSource
) : BaseRepository(), RatingDataSource {
    override fun sendOrderRating(sendOrderRateReq: SendOrderRateReq): Completable {
        return service.sendOrderRating(sendOrderRateReq)
    }

    override fun getRatingStatus(guid: String): Single<RatingStatus> {
        return service.getOrderRatingStatus(guid).map {
            mapRatingStatus(it)
        }
    }

    override fun sendAppRating(sendAppRateReq: SendAppRateReq): Completable {
        return service.sendAppRating(sendAppRateReq)
    }

    private fun mapRatingStatus(res: OrderRatingStatusRes): RatingStatus {

        // If no customer is stored, the allowed flag is dropped and nothing is saved, but the
        // status is still mapped.
        val customer = appSettings.getCustomer()
        customer?.let {
            it.isRatingAllowed = res.data.isRatingAllowed
            appSettings.saveCustomer(it)
        }

        // orderRated is compared with the apiValue of RATED and SKIP. Any other value maps to
        // NOT_RATED.
        return when (res.data.orderRated) {
            RatingStatus.RATED.apiValue -> RatingStatus.RATED
            RatingStatus.SKIP.apiValue -> RatingStatus.SKIP
            else -> RatingStatus.NOT_RATED
        }
    }
}
