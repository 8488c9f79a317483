package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OutageDataSource
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * This use case assesses which warnings or errors must be displayed for when there are issues
 * with the app.
 *
 * Its data source supplies all pertinent information; here we just filter it down to the warnings
 * that should show. It accepts a parameter of the user-facing app version and does version
 * comparisons to hide optional warnings if the app version is within range.
 */
class AppVersionUseCase(
    private val appSettingsDataSource: AppSettingsDataSource,
    private val iOutageDataSource: OutageDataSource
) : UseCase<AppVersionUseCase.Params, Single<List<OutageData>>>() {

    /**
     * An empty default parses to 0.0.0, so any APP_UPDATE with a higher version is shown.
     */
    class Params(
        // e.g. "8.9"
        val appVersion: String = ""
    )

    override fun execute(params: Params?): Single<List<OutageData>> {
        /**
         * At most one outage survives selectOutage, so the resulting list has zero or one element.
         */
        return iOutageDataSource.getOutageServiceDetails()
            .flatMapObservable(Function<List<OutageData>, ObservableSource<OutageData>> { output: List<OutageData> ->
                Observable.fromIterable(selectOutage(output as ArrayList<OutageData>))
            })
            .filter(Predicate<OutageData> { outageData: OutageData ->
                when (outageData.alertType) {
                    // Upgrade warnings and errors are shown every time, even if the user has seen
                    // them before.
                    OutageAlertType.WARNING_UPGRADE, OutageAlertType.ERROR -> true
                    // A plain warning is shown only until the user has seen that alert id.
                    OutageAlertType.WARNING -> !appSettingsDataSource.hasSeenWarning(outageData.alertId)
                    // An update is shown only to older app versions; a forced update also ignores
                    // the "seen" flag.
                    OutageAlertType.APP_UPDATE -> {
                        isVersionLessThan(params!!.appVersion, outageData.version) &&
                                (outageData.isForceUpdate || !appSettingsDataSource.hasSeenOptionalAppUpdate(outageData.alertId))
                    }
                    else -> false
                }
            })
            .toList()
            // Warnings and optional updates are shown once per alert id.
            .doOnSuccess { list -> list.forEach { markSeen(it) } }
    }

    private fun markSeen(outageData: OutageData) {
        when {
            outageData.alertType == OutageAlertType.WARNING -> appSettingsDataSource.saveSeenWarning(outageData.alertId)
            outageData.alertType == OutageAlertType.APP_UPDATE && !outageData.isForceUpdate ->
                appSettingsDataSource.saveSeenOptionalAppUpdate(outageData.alertId)
        }
    }

    /**
     * Select one of the outages, preferring those intended for the fresh app over those for all features
     */
    private fun selectOutage(list: List<OutageData>): List<OutageData> {
        // A FRESH_APP entry wins over an ALL entry wherever it appears in the list; otherwise the
        // first match of each kind is taken.
        val result = list.find { it.feature == OutageData.Feature.FRESH_APP }
            ?: list.find { it.feature == OutageData.Feature.ALL }

        // Returns an empty list when neither feature matches, so the filter receives nothing.
        return if (result == null) {
            emptyList()
        } else {
            listOf(result)
        }
    }

    /**
     * Compares major, minor and patch in order, and the first difference decides. For example, 8.9
     * against 8.10 gives [8,9,0] < [8,10,0], so the result is true. Equal versions give false.
     */
    private fun isVersionLessThan(appVersion: String, version: String): Boolean {

        val appVersionArray = parseVersion(appVersion)
        val versionArray = parseVersion(version)

        // returns TRUE when app version numbers are lower than given version
        for (i in 0..appVersionArray.size - 1) {
            if (appVersionArray[i] < versionArray[i]) {
                return true
            } else if (appVersionArray[i] > versionArray[i]) {
                return false
            }
        }
        return false
    }

    /**
     * Parse X.Y.Z version which is normally *mostly* such
     */
    private fun parseVersion(version: String): List<Int> {
        // Always returns three numbers, so the comparison loop stays in bounds.
        val result = arrayListOf(0, 0, 0)
        val parts = version.split(".")
        val max = if (parts.size > 2) 2 else parts.size - 1
        for (i in 0..max) {
            // A non-numeric part becomes 0, for example "8.x" gives [8,0,0].
            result[i] = parts[i].toIntOrNull() ?: 0
        }
        return result
    }
}
