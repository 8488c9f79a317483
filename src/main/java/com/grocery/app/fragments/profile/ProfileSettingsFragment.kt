package com.grocery.app.fragments.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.BaseFragment
import app.ui.mvp.DaggerSettingsComponent
import app.ui.mvp.ViewRef
import app.ui.settings.SettingsPresenter
import app.ui.settings.SettingsView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

/**
 * The drawer's account screen: the signed-in customer's name and email, or for a guest the
 * sign-in entry.
 */
class ProfileSettingsFragment : BaseFragment(), SettingsView {

    private lateinit var presenter: SettingsPresenter

    override fun getLayoutId() = R.layout.f_profile_settings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() here returns the SettingsPresenter; a new one is built for each view, since
        // this runs on every onViewCreated.
        presenter = DaggerSettingsComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewRef(ViewRef(this))
            .build()
            .getView()
        view.findViewById<AppButton>(R.id.settingsSignInButton).setOnClickListener { baseActivity.showSignInScreen() }
        presenter.loadCustomer()
    }

    /**
     * MainActivity hands the sign-in result (111) to the current screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful 111 reloads; a cancelled sign-in leaves the screen in its guest state.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            presenter.loadCustomer()
        }
    }

    override fun onDestroyView() {
        // Ends the presenter before the view goes; the next onViewCreated builds a fresh one.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showCustomer(name: String, email: String) {
        // requireView throws once the view is gone, so the presenter must not call these after
        // onDestroyView.
        requireView().findViewById<AppTextView>(R.id.settingsName).text = name
        requireView().findViewById<AppTextView>(R.id.settingsEmail).text = email
        requireView().findViewById<View>(R.id.settingsCustomerGroup).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.settingsSignInGroup).visibility = View.GONE
    }

    override fun showSignIn() {
        requireView().findViewById<View>(R.id.settingsCustomerGroup).visibility = View.GONE
        requireView().findViewById<View>(R.id.settingsSignInGroup).visibility = View.VISIBLE
    }

    companion object {
        fun newInstance(): ProfileSettingsFragment = ProfileSettingsFragment()
    }
}
