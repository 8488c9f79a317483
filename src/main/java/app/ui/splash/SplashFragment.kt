/*
 * Shows the splash screen. Once the view exists, it builds its presenter through Dagger and runs a
 * three-second progress bar. When the bar finishes it tells the presenter, which then either opens
 * the upcoming-feature dialog or hands control to the host activity. Network connect and
 * disconnect callbacks go to the presenter, which pauses and restarts the whole sequence.
 */
package app.ui.splash

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.upcoming.UpcomingFeatureDialogFragment
import app.network.callback.NetworkListener
import app.ui.BaseFragment
import app.ui.splash.di.SplashComponent
import app.ui.splash.di.SplashModule
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.UpcomingFeature

class SplashFragment : BaseFragment(), SplashView, NetworkListener {
    private lateinit var presenter: SplashPresenter
    private lateinit var progressAnimator: ValueAnimator

    override fun getLayoutId(): Int {
        return R.layout.f_splash
    }

    override fun startProgressAnimation() {
        // Animates 0 to 100 over 3000 ms. Each restart from the presenter replaces this field with
        // a new animator, after onDisconnected has cancelled the previous one.
        progressAnimator = ValueAnimator.ofInt(0, 100)
        progressAnimator.duration = 3000L
        progressAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            requireView().findViewById<ProgressBar>(R.id.splashProgress).progress = progress
            // Only the final value reports readiness, and the presenter navigates then only if the
            // feature lookup has also settled.
            if (progress == 100) {
                presenter.markReady()
            }
        }
        progressAnimator.start()
    }

    override fun showUpcomingFeature(feature: UpcomingFeature?) {
        // With no new feature there is no intro: the host goes straight on.
        if (feature == null) {
            (activity as? UpcomingFeatureDialogFragment.UpcomingFeatureListener)?.onContinue()
        } else {
            baseActivity.addFragment(UpcomingFeatureDialogFragment.newInstance(feature))
        }
    }

    override fun stopProgressAnimation() {
        // progressAnimator is lateinit, so this needs startProgressAnimation to have run at least
        // once.
        if (progressAnimator.isStarted) {
            progressAnimator.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SplashComponent.builder()
            .dataComponent(TaltelinApp.dataComponent)
            .splashModule(SplashModule(this))
            .build()
            .presenter
        presenter.start()
    }

    override fun onDestroy() {
        // Listeners are removed first so a late frame cannot call requireView or markReady while
        // the fragment goes away; presenter.onDestroy then cancels the animator.
        progressAnimator.removeAllUpdateListeners()
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onConnected() {
        // Network callbacks can arrive before onViewCreated, and reading the unset lateinit
        // presenter would throw.
        if (::presenter.isInitialized) {
            presenter.onConnected()
        }
    }

    /**
     * Like onConnected, skipped while the presenter is not built yet.
     */
    override fun onDisconnected() {
        if (::presenter.isInitialized) presenter.onDisconnected()
    }
}
