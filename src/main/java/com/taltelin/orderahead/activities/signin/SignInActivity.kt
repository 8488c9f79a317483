/*
 * Hosts the sign-in flows and picks its first fragment from the integer SCREEN intent extra in
 * setupContent. Missing extras or a missing key count as 0, SIGN_IN, which adds WelcomeFragment.
 * Code 1 adds SignInFragment and also opens the create-account link through ACTION_VIEW. Any other
 * value adds no fragment.
 */
package com.taltelin.orderahead.activities.signin

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import app.ui.signin.SignInFragment
import app.welcome.WelcomeFragment
import ui.base.BaseActivity

import com.taltelin.orderahead.R

class SignInActivity : BaseActivity() {

    /**
     * These codes are the values expected in the SCREEN intent extra.
     */
    enum class ScreenType(val code: Int) {
        SIGN_IN(0), CREATE_ACCOUNT(1);
    }

    override fun createToolbar(): Toolbar {
        return findViewById(R.id.signInToolbar)
    }

    override fun getContainerId(): Int {
        return R.id.a_sign_in_fl_container
    }

    override fun getLayoutResId(): Int {
        return R.layout.a_sign_in
    }

    override fun setupContent(extra: Bundle?) {
        // createToolbar does a fresh lookup on each call, so both calls reach the same toolbar
        // view.
        createToolbar().setNavigationIcon(R.drawable.ic_close)
        createToolbar().setNavigationOnClickListener { onBackPressed() }

        val extras = this@SignInActivity.intent?.extras

        // If the intent has no extras, the safe call gives null and the elvis falls back to 0, so
        // the welcome screen is shown.
        when(extras?.getInt("SCREEN", 0) ?: 0) {
            ScreenType.SIGN_IN.code -> {
                addFragment(WelcomeFragment(), true)
            }

            ScreenType.CREATE_ACCOUNT.code -> {
                addFragment(SignInFragment(), false)
                // The link opens in whichever activity handles ACTION_VIEW for it, on top of this
                // one with SignInFragment already added.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.f_create_account_wv_link))))
            }
        }

    }
}
