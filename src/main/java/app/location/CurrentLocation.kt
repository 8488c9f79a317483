package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle

/**
 * Wraps LocationManager; one instance serves a single listener at a time.
 */
class CurrentLocation(
    context: Context
) : LocationListener {

    /**
     * Empty companion, kept so companion extensions can be added.
     */
    companion object

    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: CurrentLocationListener? = null
    private var updatesRequested = false

    /**
     * Default Interface from which to implement location listeners
     */
    interface CurrentLocationListener {
        fun onLocationFound(location: Location)
    }

    /**
     * Stops updates if they were requested.
     */
    fun stopUpdates() {
        // Unregisters only when updates were requested; the flag is cleared either way.
        if(updatesRequested) {
            locationManager.removeUpdates(this)
        }
        updatesRequested = false
    }

    /**
     * We only want to get the last known location if there is a provider set.
     */
    fun getLastKnownLocation() : Location? {
        // With neither GPS nor a network provider available, this returns null without asking the
        // manager.
        return if (this.getBestProvider() != null) {
            try {
                // The provider is looked up a second time; the null-safe name covers a provider
                // that has since gone away.
                this.locationManager.getLastKnownLocation(this.getBestProvider()?.name)
            } catch(e: SecurityException) {
                // Missing location permission
                null
            }
        } else {
            null
        }
    }

    /**
     * Returns the GPS provider, falling back to the network provider.
     */
    fun getBestProvider() : LocationProvider? {
        // GPS is preferred; the network provider is used only if GPS does not exist on the device.
        return this.locationManager.getProvider(LocationManager.GPS_PROVIDER) ?:
                this.locationManager.getProvider(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Requests location updates from the best available provider, assuming the
     * location permission is already granted.
     */
    @SuppressLint("MissingPermission")
    fun requestUpdates(currentLocationListener : CurrentLocationListener) {
        // Set even when no provider exists or permission fails, so stopUpdates still calls
        // removeUpdates.
        this.updatesRequested = true
        listener = currentLocationListener
        val provider = getBestProvider()
        if (provider != null) {
            try {
                // Updates at least every 1000 ms and only after 10 m of movement.
                locationManager.requestLocationUpdates(
                    provider.name,
                    1000L,
                    10.0f, this)
            } catch(e: SecurityException) {
                // Missing location permission, no updates are requested.
            }
        }
    }

    /**
     * Forwards location updates to the listener.
     */
    override fun onLocationChanged(location: Location) {
        // Updates that come after the listener is cleared are dropped.
        this.listener?.onLocationFound(location)
    }

    override fun onProviderDisabled(provider: String?) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }
    override fun onProviderEnabled(provider: String?) {} // do nothing
}
