package app.welcome

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.TrackEventUseCase
import javax.inject.Inject

/**
 * Built by WelcomeComponent, which injects the view, the settings store and the event tracker.
 */
class WelcomePresenter @Inject constructor(view: WelcomeView,
                                           private val appSettings: AppSettingsDataSource,
                                           private val sendAnalyticsEventUseCase: TrackEventUseCase)
    : BasePresenter<WelcomeView>(view) {

    /**
     * Has nothing to set up at present; it is kept so the fragment's call keeps the usual
     * lifecycle.
     */
    fun onCreate() {

    }
    /**
     * Sends the guest login analytics event
     */
    private fun sendGuestLoginEvent() {
        val eventParams = HashMap<String, String>()
        val userTypeProperty = "User Type"
        val userTypeGuestName = "Guest User"
        eventParams.put(userTypeProperty, userTypeGuestName)
        // Sends a "Login" event whose "User Type" is "Guest User".
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams("Login", eventParams))
    }

    /**
     * Marks the guest as signed in and finishes with success so the parent
     * activity can handle continued navigation
     */
    fun onGuestContinue() {
        // The event and the sign-in flag are written only once, but the view finishes on every
        // tap.
        if (!appSettings.isSignedIn()) {
            sendGuestLoginEvent()
            appSettings.saveSignIn(true)
        }
        view.finishWithSuccess()
    }

    /**
     * Forwards the create-account action to the view.
     */
    fun onCreateAccount() {
        view.openCreateAccountLink()
    }

    /**
     * Forwards the login action to the view.
     */
    fun onLogin() {
        view.showMainScreen()
    }

}
