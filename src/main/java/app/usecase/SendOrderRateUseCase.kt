/*
 * Sends an order rating request through the rating data source and returns its Completable; a null
 * request throws.
 */
package app.usecase

import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.Completable

class SendOrderRateUseCase(private val ratingDataSource: RatingDataSource)
	: UseCase<SendOrderRateReq?, Completable>() {

	override fun execute(request: SendOrderRateReq?): Completable
			= ratingDataSource.sendOrderRating(request!!)
}
