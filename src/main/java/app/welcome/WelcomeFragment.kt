package app.welcome

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.ui.BaseFragment
import app.ui.signin.SignInFragment
import app.welcome.di.DaggerWelcomeComponent
import app.welcome.di.WelcomeViewModule
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

/**
 * Serves as both the view and the owner of WelcomePresenter.
 */
class WelcomeFragment : BaseFragment(), WelcomeView {

    /**
     * Rebuilt on every onViewCreated and ended in onDestroyView, so each view gets its own
     * presenter; lateinit throws if this is read before the first view exists.
     */
    private lateinit var presenter: WelcomePresenter

    override fun getLayoutId() = R.layout.f_welcome

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the host's loader.
        baseActivity.hideLoading()

        // Underlines the guest text so it reads as a link; this replaces any paint flags already
        // set.
        this.view!!.findViewById<AppTextView>(R.id.guestContinueText).paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // The presenter is built only after the view exists, because the module hands this
        // fragment to it as the view.
        presenter = DaggerWelcomeComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .welcomeViewModule(WelcomeViewModule(this)).build().presenter

        // Called before the listeners are bound, so no click can reach the presenter ahead of
        // onCreate.
        presenter.onCreate()
        // Listeners are bound on each new view, so they always reach the presenter built for that
        // view.
        bindClickListeners()
    }

    /**
     * The base loader can come back when the fragment is shown again, so it is hidden on every
     * visibility change.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        baseActivity.hideLoading()
    }

    /**
     * Sets up all the click listeners needed for the button clicks
     */
    private fun bindClickListeners() {
        // A view!! here cannot fail, since this runs only from onViewCreated.
        view!!.findViewById<AppButton>(R.id.loginButton).setOnClickListener {
            presenter.onLogin()
        }
        view!!.findViewById<AppButton>(R.id.createAccountButton).setOnClickListener {
            presenter.onCreateAccount()
        }

        view!!.findViewById<AppTextView>(R.id.guestContinueText).setOnClickListener {
            presenter.onGuestContinue()
        }
    }

    /**
     * Tears down the disposables
     */
    override fun onDestroyView() {
        // Disposes the presenter's subscriptions before the base class tears the view down.
        presenter.onDestroy()
        super.onDestroyView()
    }
    
    /**
     * Opens the create-account link in a web browser
     */
    override fun openCreateAccountLink() {
        // With no app able to handle the link, startActivity throws and an alert is shown in its
        // place.
        try {
            // Uri.parse does not throw on a malformed link, so any failure to open it surfaces
            // from startActivity below.
            val webIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.f_create_account_wv_link)))
            startActivity(webIntent)
        } catch (e: ActivityNotFoundException) {
            // Show Error Dialog for exception
            val message = getString(R.string.f_create_account_wv_link_error)
            showAlertMessage(message)
        }

    }

    /**
     * Navigates to the sign in screen
     */
    override fun showMainScreen() {
        // The second argument puts the sign-in fragment on the back stack.
        baseActivity.addFragment(SignInFragment(), true)
    }

    /**
     * Finishes the parent activity with a successful result
     */
    override fun finishWithSuccess() {
        // Both calls are skipped when the fragment is detached, so no result is set then.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()

    }
}
