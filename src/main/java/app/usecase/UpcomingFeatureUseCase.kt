package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.UpcomingFeatureDataSource
import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.Single

/**
 * Retrieve Upcoming feature data.
 * This use case hides the upcoming feature based on the stored version name.
 */
class UpcomingFeatureUseCase(
    private val appSettings: AppSettingsDataSource,
    private val upcomingFeatureDataSource: UpcomingFeatureDataSource
) : UseCase<UpcomingFeatureUseCase.Params, Single<UpcomingFeature>>() {

    class Params(
        val versionName: String
    )

    /**
     * While set, a first run without a stored version name only stores the version
     * instead of fetching the upcoming feature
     */
    companion object {
        /**
         * Process-wide and not persisted, so it is reset to true on every launch.
         */
        private var shouldShowUpcomingFeature = true

        fun setUpcomingFeatureEnabled(value: Boolean) {
            shouldShowUpcomingFeature = value
        }
    }

    override fun execute(params: Params?): Single<UpcomingFeature> {

        // Check if we've set the version name recently
        val lastSetVersionName = appSettings.getUpcomingFeatureVersionName()

        // When the stored version differs from the current one, the feature is fetched. That
        // branch does not save the new version.
        return when {
            // If we updated to a new version, make API call
            lastSetVersionName != null && lastSetVersionName != params!!.versionName -> {
                // Get feature details from upcomingFeatureDataSource
                upcomingFeatureDataSource.getUpcomingFeature(params!!.versionName)
            }
            // Otherwise store this version and return an error
            (lastSetVersionName != null) || shouldShowUpcomingFeature -> {
                // An equal stored version, or a first run with the flag set, stores the current
                // version and yields an error that the caller treats as "nothing to show".
                appSettings.saveUpcomingFeatureVersionName(params!!.versionName)
                Single.error(Exception("No Update"))
            }
            // No stored version and the flag is cleared => show the upcoming feature
            else -> {
                // Reached only when no version is stored and setUpcomingFeatureEnabled(false) has
                // been called.
                upcomingFeatureDataSource.getUpcomingFeature(params!!.versionName)
            }
        }
    }
}
