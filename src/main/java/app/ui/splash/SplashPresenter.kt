/*
 * Runs the splash sequence: start the animation, run initialization, look up an upcoming feature,
 * then navigate. Navigation waits for two flags: isReady, set by markReady when the animation
 * ends, and featureLoaded, set by either lookup outcome. Whichever finishes second calls
 * showUpcomingFeature. A disconnect clears both flags, disposes the current request, stops the
 * animation and sets needsResume, so the next onConnected restarts from start().
 */
package app.ui.splash

import app.base.BasePresenter
import app.scheduler2.SchedulerProvider
import app.usecase.SocialLoginUseCase
import app.usecase.UpcomingFeatureUseCase
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class SplashPresenter @Inject constructor(
    view: SplashView,
    private var initializeAppUseCase: SocialLoginUseCase,
    private var upcomingFeatureUseCase: UpcomingFeatureUseCase,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<SplashView>(view) {

    private var isReady = false
    private var featureLoaded = false
    private var upcomingFeature: UpcomingFeature? = null
    /**
     * onConnected restarts only when this is true, so a connect without a prior disconnect does
     * not run start a second time.
     */
    private var needsResume = false
    /**
     * The request in flight (initialization, then the feature lookup); a pause disposes it.
     */
    private var request: Disposable? = null

    /**
     * Example: the lookup settles at 1 s while the animation runs, so nothing happens here; at 3 s
     * markReady sets isReady and navigates. If the lookup is slower, markReady only sets the flag
     * and this call navigates.
     */
    private fun navigateIfReady() {
        if (featureLoaded && isReady) {
            view.showUpcomingFeature(upcomingFeature)
        }
    }

    override fun onDestroy() {
        view.stopProgressAnimation()
        super.onDestroy()
    }

    fun onConnected() {
        if (needsResume) {
            start()
        }

        needsResume = false
    }

    fun onDisconnected() {
        needsResume = true
        isReady = false
        featureLoaded = false
        request?.dispose()
        view.stopProgressAnimation()
    }

    fun start() {
        view.startProgressAnimation()
        initializeApp()
    }

    private fun initializeApp() {
        // Fixed division-code parameter. Work runs on the io scheduler and results come back on
        // the main scheduler, where the view calls are made.
        initializeAppUseCase.execute(SocialLoginUseCase.DivisionCodeParams("KROG"))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    // Kept so onDisconnected can dispose this step; the feature lookup overwrites
                    // it when it subscribes.
                    request = d
                }

                override fun onError(e: Throwable) {
                    // Errors that are not ApiException, or carry no error, show the unknown error.
                    if (e is ApiException) {
                        when (e.errorType) {
                            ApiException.ErrorType.REST_API -> {
                                (e.error ?: return view.onNetworkError()).let {
                                    view.showAlertMessage(it.message)
                                }
                            }
                            else -> view.onNetworkError()
                        }
                    } else view.onNetworkError()
                }

                override fun onComplete() {
                    // The lookup starts only after initialization succeeds. After an
                    // initialization error featureLoaded stays false, so this run never navigates.
                    fetchUpcomingFeature()
                }
            })
    }

    private fun fetchUpcomingFeature() {
        upcomingFeatureUseCase.execute(UpcomingFeatureUseCase.Params("2.26.0"))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : SingleObserver<UpcomingFeature> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    request = d
                }

                override fun onError(e: Throwable) {
                    // A failed lookup still counts as loaded, so navigation goes ahead with
                    // whatever upcomingFeature holds, which is null unless an earlier run set it.
                    featureLoaded = true
                    navigateIfReady()
                }

                override fun onSuccess(newUpcomingFeature: UpcomingFeature) {
                    this@SplashPresenter.upcomingFeature = newUpcomingFeature
                    featureLoaded = true
                    navigateIfReady()
                }
            })
    }

    fun markReady() {
        isReady = true
        if (featureLoaded) {
            view.showUpcomingFeature(upcomingFeature)
        }
    }
}
