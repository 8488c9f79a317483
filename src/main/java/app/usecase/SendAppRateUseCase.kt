/*
 * Passes an app rating request straight to the rating data source; a null request throws before
 * anything is sent.
 */
package app.usecase

import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import io.reactivex.Completable

class SendAppRateUseCase(private val ratingDataSource: RatingDataSource) : UseCase<SendAppRateReq, Completable>() {

    override fun execute(params: SendAppRateReq?): Completable {
        return ratingDataSource.sendAppRating(params!!)
    }


}
