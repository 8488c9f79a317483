package com.taltelin.orderahead.activities.splash

import android.os.Bundle
import app.network.callback.NetworkListener
import app.ui.splash.SplashFragment
import app.upcoming.UpcomingFeatureDialogFragment
import com.taltelin.orderahead.R
import ui.base.BaseActivity

/**
 * The launcher (also opened by a push notification tap): hosts the splash, then the intro pager
 * when there is a new feature, then goes on to the main screen.
 */
class SplashActivity : BaseActivity(), UpcomingFeatureDialogFragment.UpcomingFeatureListener {

    override fun getLayoutResId(): Int = R.layout.a_splash

    override fun getContainerId(): Int = R.id.a_splash_fl_container

    override fun setupContent(savedInstanceState: Bundle?) {
        // The intro pager tells this activity when it is closed, also after it was recreated.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? UpcomingFeatureDialogFragment)?.setUpcomingFeatureListener(this)
        }
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            addFragment(SplashFragment(), false)
        }
    }

    /**
     * Only a current fragment that implements NetworkListener hears of connection changes; any
     * other fragment is skipped.
     */
    override fun onSessionResumed() {
        (currentFragment as? NetworkListener)?.onConnected()
    }

    override fun onSessionLost() {
        (currentFragment as? NetworkListener)?.onDisconnected()
    }

    /**
     * The start is done (no new feature, or the intro was skipped or viewed).
     */
    override fun onContinue() {
        // Finishing after starting the main screen keeps back from the main screen from returning
        // to the splash.
        showMainScreen()
        finish()
    }
}
