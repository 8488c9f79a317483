package app.ui

import androidx.fragment.app.FragmentActivity
import app.base.AlertView
import ui.base.BaseActivity

/**
 * The [AlertView] defaults of the app's fragments and dialogs, shown by the hosting [BaseActivity].
 */
interface HostAlertView : AlertView {

    /**
     * Fragment already has getActivity(), so fragments get these defaults for free; with no host,
     * or a host that is not a BaseActivity, every default does nothing.
     */
    fun getActivity(): FragmentActivity?

    override fun showAlertMessage(message: String?, title: String?) {
        (getActivity() as? BaseActivity)?.showMessageDialog(message.orEmpty(), title)
    }

    /*
     * The loader names are inverted: presenters call hideLoader() when a request starts and
     * showLoader() when it ends, so hideLoader() puts up the host's loading layout and showLoader()
     * takes it down.
     */
    override fun hideLoader() {
        (getActivity() as? BaseActivity)?.showLoading()
    }

    override fun showLoader() {
        (getActivity() as? BaseActivity)?.hideLoading()
    }

    override fun onNetworkError() {
        (getActivity() as? BaseActivity)?.showUnknownErrorExitDialog()
    }
}
