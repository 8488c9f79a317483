/*
 * Hosts the sign-in web page in a WebView and passes the page's navigation events to
 * SignInPresenter, which decides what to load and when the flow ends. onViewCreated hides the
 * loading view, configures the WebView and builds the presenter through a Dagger component. That
 * component is given the app's data component and a ViewStateHolder wrapping this fragment. It
 * then asks the presenter to load the sign-in URL. SignInWebViewClient reports each page start,
 * page finish and navigation request to the presenter. The presenter answers through the
 * SignInView methods, which hide the WebView, go back, or finish the activity with RESULT_OK.
 */
package app.ui.signin

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.BaseFragment
import app.ui.viewstate.DaggerSignInComponent
import app.ui.viewstate.ViewStateHolder
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp

class SignInFragment : BaseFragment(), SignInView {
    /**
     * Assigned in onViewCreated. The web client callbacks and onDestroyView read it, so they rely
     * on onViewCreated having run first.
     */
    private lateinit var presenter: SignInPresenter
    override fun getLayoutId() = R.layout.f_sign_in

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        requireView().findViewById<WebView>(R.id.signInWebView).webViewClient = SignInWebViewClient()
        requireView().findViewById<WebView>(R.id.signInWebView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        requireView().findViewById<WebView>(R.id.signInWebView).settings.setAppCacheEnabled(true)
        requireView().findViewById<WebView>(R.id.signInWebView).settings.javaScriptCanOpenWindowsAutomatically = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.allowContentAccess = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.allowFileAccess = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.allowFileAccessFromFileURLs = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.allowUniversalAccessFromFileURLs = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.loadsImagesAutomatically = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.signInWebView).settings.domStorageEnabled = true

        // forceDark only exists from API 29. With FORCE_DARK_AUTO the WebView darkens the page
        // according to the app's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requireView().findViewById<WebView>(R.id.signInWebView).settings.forceDark = WebSettings.FORCE_DARK_AUTO
        }
    }

    inner class SignInWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Callbacks can still arrive after the fragment is detached; isAdded skips them then,
            // and pages with a null URL are ignored.
            if (isAdded && null != url) presenter.onPageFinished(url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            if (isAdded && null != url) presenter.onPageStarted(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Every request whose URL has a host is passed to the presenter, along with its "code"
            // query parameter, which is null when absent. The presenter decides whether that
            // request is the auth redirect.
            request?.url?.let { uri ->
                uri.host?.let { urlHost ->
                    val code = uri.getQueryParameter("code")
                    presenter.onAuthRedirect(urlHost, code)
                }
            }

            // The default result is false, so the WebView still loads the URL itself after the
            // presenter is told.
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun showLoading() {
        hideLoader()
    }

    override fun loadUrl2(url: String) {
        requireView().findViewById<WebView>(R.id.signInWebView).loadUrl(url)
    }

    override fun hideLoading() {
        showLoader()
    }

    override fun hideWebView() {
        requireView().findViewById<WebView>(R.id.signInWebView).visibility = View.GONE
    }

    override fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * RESULT_OK tells the starting activity that sign-in succeeded. If the fragment is no longer
     * attached, both calls do nothing.
     */
    override fun finishWithResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.loadingView).visibility = View.GONE
        // The WebView is configured before the presenter is assigned. This works because its
        // client only calls back once a page loads, and loading only starts with loadSignInUrl
        // below.
        configureWebView()
        presenter = DaggerSignInComponent
            .builder()
            .dataComponent(TaltelinApp.dataComponent)
            .viewStateHolder(ViewStateHolder(this))
            .build()
            .presenter()
        presenter.loadSignInUrl()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown or hidden, the loading view is hidden again.
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    override fun onDestroyView() {
        // The presenter is told before super tears the view down.
        presenter.onDestroy()
        super.onDestroyView()
    }
}
