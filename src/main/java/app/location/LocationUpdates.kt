package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import timber.log.Timber

/**
 * Checks location settings and permissions and requests location
 * updates from the fused location provider.
 */
class LocationUpdates {

    /**
     * Request codes the host activity passes back into onActivityResult and
     * onRequestPermissionsResult.
     */
    companion object {
        const val REQUEST_CHECK_SETTINGS = 1000
        const val REQUEST_PERMISSION = 34
    }

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var listener: LocationUpdatesListener? = null
    private var resolvableException: ResolvableApiException? = null
    private var lastLocation: Location? = null

    /**
     * One-shot: updates are removed on the first result, so every start gives at most one
     * location.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            fusedLocationClient?.removeLocationUpdates(this)
            lastLocation = locationResult.lastLocation
            // A result without a location is not passed on.
            lastLocation?.let { location ->
                listener?.onLocationReceived(location)
            }
        }
    }

    /**
     * Callbacks for location update events.
     */
    interface LocationUpdatesListener {
        fun onLocationReceived(location: Location)
        fun onPermissionDenied()
        fun onResolutionRequired()
        fun onLocationFailed()
        fun onUpdatesStarted()
    }

    /**
     * Returns all the settings required for Location ticks.
     */
    private fun createLocationRequest(): LocationRequest {
        // Intervals of 1000 ms and 500 ms are set as interval and fastest interval, with high
        // accuracy.
        val locationRequest : LocationRequest = LocationRequest.create()
        locationRequest.setInterval(1000)
        locationRequest.setFastestInterval(500)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        return locationRequest
    }

    /**
     * Tell the provider to update on these settings
     */
    private fun buildSettingsRequest (mLocationRequest: LocationRequest) : LocationSettingsRequest {
        /**
         * Build request for settings based on the Location Request options.
         */
        val builder : LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
        // The settings check is run against the same request that is later used for the updates.
        builder.addLocationRequest(mLocationRequest)

        return builder.build()
    }

    /**
     * Decide if the user has approved the permission to access location
     * for the App.
     */
    fun hasLocationPermission (context: Activity) =
        ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED

    /**
     * Starts location updates once the location settings were resolved.
     */
    fun onActivityResult (context: Activity, requestCode : Int, resultCode : Int) {
        // Results with other request codes are ignored, so the caller can pass every result
        // through.
        if(requestCode == REQUEST_CHECK_SETTINGS) {
            if(resultCode == Activity.RESULT_OK) {
                startLocationUpdates(context)
            }
        }
    }

    /**
     * Handles permission results, by notifying listeners
     * that permission was denied or starting the update request.
     */
    fun onRequestPermissionsResult (context: Activity, grantResults: IntArray) {
        // An empty array means the permission dialog was cancelled; no callback is made.
        if(grantResults.isNotEmpty()) {
            val result = grantResults.first()
            when(result) {
                // A denial reports onLocationFailed, not onPermissionDenied.
                PackageManager.PERMISSION_DENIED -> listener?.onLocationFailed()
                PackageManager.PERMISSION_GRANTED -> startLocationUpdates(context)
            }
        }
    }

    /**
     * Destroys the reference, for use in OnDestroy View Methods
     */
    fun clearListener() {
        listener = null
    }

    /**
     * Sets the listener for location update events.
     */
    fun setListener(listener: LocationUpdatesListener) {
        this.listener = listener
    }

    /**
     * Requests permissions
     */
    fun requestPermission (context: Activity) {
        // The answer arrives via the activity's onRequestPermissionsResult with
        // REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_PERMISSION
        )
    }

    /**
     * Resolves location issues and then passes them back to
     * the Activity or Fragment that called them.
     */
    fun resolveSettings (context: Activity) {
        try {
            // Does nothing if no resolvable failure has been seen yet.
            resolvableException?.startResolutionForResult(context, REQUEST_CHECK_SETTINGS)
        } catch (exception: IntentSender.SendIntentException) {
            Timber.d("PendingIntent unable to execute request.")
            listener?.onLocationFailed()
        }
    }
    /**
     * Requests permission with support for Android Rationale
     * (seeks permission if permission is not blocked)
     */
    fun requestPermissionWithRationale(context: Activity) {
        // Requests only when the rationale should be shown; otherwise the denial is reported to
        // the listener.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission(context)
        } else {
            listener?.onPermissionDenied()
        }
    }

    /**
     * Starts Updates via the built settings request.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(context: Activity) {
        // A new client is made on every start, replacing the one the callback removes updates
        // from.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        val locationRequest = createLocationRequest()
        val settingsRequest = buildSettingsRequest(locationRequest)

        val settingsClient = LocationServices.getSettingsClient(context)

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(context) {
                    listener?.onUpdatesStarted()
                    // Updates are delivered on the calling thread's looper, which must exist.
                    fusedLocationClient
                            ?.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
                }
                .addOnFailureListener(context) { exception ->
                    if (exception is ResolvableApiException) {
                        val resolvable : ResolvableApiException = exception
                        // Kept so resolveSettings can later launch the system dialog.
                        resolvableException = exception
                        when (resolvable.statusCode) {

                            // The resolution is handled through the activity result
                            CommonStatusCodes.RESOLUTION_REQUIRED ->
                                listener?.onResolutionRequired()

                            // Other status codes give no callback, so the listener may never hear
                            // back.
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                                // Location settings are not satisfied. However, we have no way
                                // to fix the settings so we won't show the dialog.
                                listener?.onLocationFailed()

                        }
                    } else {
                        // Failures that cannot be resolved, such as a missing API, are reported as
                        // failed.
                        listener?.onLocationFailed()
                    }
                }
    }
}
