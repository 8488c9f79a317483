/*
 * Sends an analytics event after adding device, app, GUID and location details to its properties.
 * trackEvent writes these into the caller's map and then drops every entry with an empty value. It
 * subscribes to the upload itself, so execute returns before the upload ends, and no result or
 * error reaches the caller.
 */
package app.usecase

import app.data.source.AnalyticsDataSource
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import com.taltelin.orderahead.domain.models.AnalyticEvent
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import java.util.HashMap

class TrackEventUseCase(private val analyticsEventsDataSource: AnalyticsDataSource, private val schedulerProvider: SchedulerProvider, private val appSettings: AppSettingsDataSource) : UseCase<TrackEventUseCase.EventParams, Unit>() {

    override fun execute(params: EventParams?) {
        return trackEvent(params)
    }

    /**
     * Removes through the iterator, because removing from a HashMap while looping over it any
     * other way throws ConcurrentModificationException. Example: {"a": "", "b": "x"} becomes {"b":
     * "x"}.
     */
    private fun removeEmptyValues(properties: HashMap<String, String>) {
        val it = properties.entries.iterator()
        while (it.hasNext()) {
            val (_, value) = it.next()
            if (value.isEmpty()) {
                it.remove()
            }
        }
    }

    fun trackEvent(params: EventParams?) {
        // The caller's map is changed in place, and any value the caller set under one of the keys
        // below is overwritten.
        val properties = params!!.properties
        val deviceInfo = appSettings.getDeviceInfo()

        properties.put("distinct_id", deviceInfo.deviceId)
        properties.put("Operating System", deviceInfo.operatingSystem)
        properties.put("OS Version", deviceInfo.operatingSystemVersion)
        properties.put("Manufacturer", deviceInfo.manufacturer)
        properties.put("Model", deviceInfo.model)
        properties.put("Carrier Name", deviceInfo.carrierProviderName)
        properties.put("Carrier Type", deviceInfo.carrierNetworkType)
        // The same device id is sent under both this key and distinct_id.
        properties.put("Device Legacy Id", deviceInfo.deviceId)
        properties.put("Screen Height", deviceInfo.screenHeight)
        properties.put("Screen Width", deviceInfo.screenWidth)
        properties.put("Wifi", deviceInfo.wifiEnabled.toString())
        properties.put("App Version Number", appSettings.getAppBuildConfigs().versionCode.toString())
        properties.put("App Version", appSettings.getAppVersionName())
        properties.put("Time Stamp", System.currentTimeMillis().toString())
        properties.put("Android Ifa", appSettings.getAdvertisingId())
        // The GUID and location keys are added only when those values are stored, so otherwise
        // they are absent rather than empty.
        val guid = appSettings.getGuid()
        if (guid != null) {
            properties.put("GUID", guid)
        }

        val locationAddress = appSettings.getLocationAddress()
        if (locationAddress != null) {
            properties.put("City", locationAddress.city)
            properties.put("Region", locationAddress.region)
            properties.put("Country", locationAddress.country)
        }

        // This runs after every put, so an empty device or app value, such as a blank carrier
        // name, is also dropped.
        removeEmptyValues(properties)

        // Fire and forget: the result of the upload is ignored
        analyticsEventsDataSource.logEvent(AnalyticEvent(params.eventName, properties))
            .observeOn(schedulerProvider.mainScheduler)
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // The handlers are empty and the Disposable is not kept, so upload errors are
                    // dropped and this code cannot cancel the upload.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    class EventParams(val eventName: String, val properties: HashMap<String, String>)
}
