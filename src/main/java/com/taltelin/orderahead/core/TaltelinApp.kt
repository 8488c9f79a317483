package com.taltelin.orderahead.core

import android.app.Application
import android.os.Build
import app.di.AppComponent
import app.di.AppDependencies
import app.di.NetworkModule
import com.karumi.dexter.Dexter
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.AppBuildConfigs

/**
 * Builds the app graph once at start and hands it to every screen and the push service.
 */
class TaltelinApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Dexter is set up before the graph and before any screen runs.
        Dexter.initialize(this)
        // Every screen and the push service read dataComponent, so it is assigned here;
        // Application.onCreate runs before any activity starts.
        dataComponent = AppComponent.builder()
            .appModule(AppDependencies(this))
            .networkModule(NetworkModule(getString(R.string.base_url)))
            .build() as AppComponent
        // Saved at every start, so the stored configs always match this install's version and
        // resources.
        dataComponent.appSettingsDataSource().saveAppBuildConfigs(buildConfigs())
    }

    /**
     * Silences the warning on versionCode, deprecated from API 28 in favour of longVersionCode.
     */
    @Suppress("DEPRECATION")
    private fun buildConfigs() = AppBuildConfigs().apply {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        versionCode = packageInfo.versionCode
        appVersion = packageInfo.versionName
        osVersion = Build.VERSION.RELEASE
        deviceName = Build.MODEL
        sectionName = getString(R.string.section_name)
        signInUrl = getString(R.string.sign_in_url)
        signInClientId = getString(R.string.sign_in_client_id)
        initialClientId = getString(R.string.initial_client_id)
        initialClientSecret = getString(R.string.initial_client_secret)
        initialUserName = getString(R.string.initial_user_name)
        initialPassword = getString(R.string.initial_password)
        tokenGrantType = getString(R.string.token_grant_type)
        securityKey256 = getString(R.string.security_key_256)
    }

    companion object {
        /**
         * The app graph, built in onCreate.
         */
        lateinit var dataComponent: AppComponent
            private set
    }
}
