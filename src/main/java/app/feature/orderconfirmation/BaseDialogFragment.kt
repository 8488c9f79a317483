package app.feature.orderconfirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import app.base.AlertView
import ui.base.BaseActivity

/**
 * Base of the app's dialogs: inflates [getLayoutResId], calls [onViewReady] once the view exists
 * and implements the [AlertView] defaults like app.ui.BaseFragment.
 */
abstract class BaseDialogFragment : AppCompatDialogFragment(), AlertView {

    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(savedInstanceState)
    }

    /**
     * Called from onViewCreated, so the dialog's views can be looked up here.
     */
    open fun onViewReady(bundle: Bundle?) {
    }

    fun showKeyboard(view: View) {
        (activity as? BaseActivity)?.showSoftKeyboard(view)
    }

    fun dismissDialog() {
        dismiss()
    }

    override fun showAlertMessage(message: String?, title: String?) {
        (activity as? BaseActivity)?.showMessageDialog(message.orEmpty(), title)
    }

    /*
     * Same inverted loader names as in app.ui.BaseFragment: hideLoader() is called when a request
     * starts and puts up the host's loading layout, showLoader() when it ends.
     */
    override fun hideLoader() {
        (activity as? BaseActivity)?.showLoading()
    }

    override fun showLoader() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun onNetworkError() {
        (activity as? BaseActivity)?.showUnknownErrorDialog2()
    }
}
