/*
 * Drives an authorization-code sign-in inside the fragment's WebView. It builds the authorization
 * URL once from the build configs, and loadSignInUrl hands that URL to the view. Page start and
 * finish events toggle loading only for that exact URL. When a request reaches the redirect host,
 * the view hides the WebView and the presenter either goes back or passes the returned code to
 * SignInUseCase. That exchange runs on the IO scheduler, reports on the main scheduler and is
 * registered with addDisposable. A successful exchange logs a Login event and then finishes the
 * screen.
 */
package app.ui.signin

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.SignInUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.AppBuildConfigs
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class SignInPresenter @Inject constructor(
    view: SignInView,
    private val scheduler: SchedulerProvider,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val signInUseCase: SignInUseCase,
    appSettings: AppSettingsDataSource
) : BasePresenter<SignInView>(view) {

    /**
     * Read once at construction, so the sign-in URL stays fixed for the presenter's lifetime.
     */
    private val buildConfigs: AppBuildConfigs = appSettings.getAppBuildConfigs()
    private val clientIdParam = "client_id=${buildConfigs.signInClientId}"
    private val responseTypeParam = "&response_type=code"
    private val redirectUriParam = "&redirect_uri=https://oauth.pstmn.io/v1/callback"
    private val scopeParam = "&scope=profile.full"
    /**
     * For example, signInUrl "S" and client id "abc" give
     * "S?client_id=abc&response_type=code&redirect_uri=…&scope=profile.full".
     */
    private val signInUrlWithParams =
        "${buildConfigs.signInUrl}?$clientIdParam$responseTypeParam$redirectUriParam$scopeParam"

    private fun exchangeAuthCode(code: String) {
        view.hideLoader()
        signInUseCase.execute(SignInUseCase.Params("KROG", code))
            .subscribeOn(scheduler.ioScheduler)
            .observeOn(scheduler.mainScheduler)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    // Registering the disposable ties the exchange's subscription to the
                    // presenter's disposable list.
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    view.showLoader()
                    if (e is ApiException) {
                        when (e.errorType) {
                            // A REST error that carries an error body shows its message; a REST
                            // error without one, any other API error type, or a non-API exception
                            // falls back to onNetworkError.
                            ApiException.ErrorType.REST_API -> e.error?.let { view.showAlertMessage(it.message) } ?: view.onNetworkError()
                            ApiException.ErrorType.NETWORK -> {
                            }
                            else -> view.onNetworkError()
                        }
                    } else view.onNetworkError()
                }

                override fun onComplete() {
                    view.showLoader()
                    // The Login event is sent before finishWithResult ends the activity.
                    trackLoginEvent()
                    view.finishWithResult()
                }
            })
    }

    fun onPageFinished(url: String) {
        // This is an exact string comparison, so a redirect or any page whose URL differs even in
        // parameters leaves the loading state alone.
        if (url == signInUrlWithParams) {
            view.hideLoading()
        }
    }

    fun onPageStarted(url: String) {
        if (url == signInUrlWithParams) {
            view.showLoading()
        }
    }

    fun onAuthRedirect(urlHost: String, code: String?) {
        // Requests to any other host are ignored, so navigation inside the sign-in page continues
        // normally. On the redirect host, a missing code sends the user back, while a URL ending
        // in "?code=abc" exchanges "abc".
        if (urlHost == "oauth.pstmn.io") {
            view.hideWebView()
            when (code) {
                null -> view.goBack()
                else -> exchangeAuthCode(code)
            }
        }
    }

    fun loadSignInUrl() {
        view.loadUrl2(signInUrlWithParams)
    }

    private fun trackLoginEvent() {
        // Records a "Login" event with the single parameter "User Type" set to "Logged In User".
        val eventParams = TrackEventUseCase.EventParams("Login", hashMapOf("User Type" to "Logged In User"))
        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }
}
