/*
 * The screen operations SignInPresenter drives, on top of AlertView.
 */
package app.ui.signin

import app.base.AlertView

interface SignInView : AlertView {
    fun showLoading()
    fun hideLoading()
    fun loadUrl2(url: String)
    fun hideWebView()
    fun goBack()
    fun finishWithResult()
}
