package app.feature.orderconfirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import app.ui.HostAlertView
import ui.base.BaseActivity

/**
 * Base of the app's dialogs: inflates [getLayoutResId], calls [onViewReady] once the view exists
 * and shows alerts and the loader through its host ([HostAlertView]).
 */
abstract class BaseDialogFragment : AppCompatDialogFragment(), HostAlertView {

    /**
     * Read on every onCreateView, so it must return a valid layout resource each time.
     */
    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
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

    /**
     * Does nothing when the host activity is not a BaseActivity.
     */
    fun showKeyboard(view: View) {
        (activity as? BaseActivity)?.showSoftKeyboard(view)
    }

    fun dismissDialog() {
        dismiss()
    }
}
