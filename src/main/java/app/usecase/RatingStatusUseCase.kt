/*
 * Fetches the rating status for the guid saved in app settings and ignores its input. When no guid
 * is stored, it returns a failed Single instead of calling the data source.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.RatingDataSource

import com.taltelin.orderahead.domain.models.RatingStatus

import io.reactivex.Single

class RatingStatusUseCase(private val ratingDataSource: RatingDataSource, private val appSettings: AppSettingsDataSource) : UseCase<Void?, Single<RatingStatus>>() {

    override fun execute(void: Void?): Single<RatingStatus> {
        return appSettings.getGuid()?.let {
            ratingDataSource.getRatingStatus(it)
        } ?: Single.error<RatingStatus>(Exception("Guid is Blank"))
    }
}
