package app.ui.splash

import app.base.AlertView
import com.taltelin.orderahead.domain.models.UpcomingFeature

/**
 * Calls the splash presenter makes on its screen; the error and alert calls it also uses come from
 * AlertView.
 */
interface SplashView : AlertView {
    fun startProgressAnimation()
    fun showUpcomingFeature(feature: UpcomingFeature?)
    fun stopProgressAnimation()
}
