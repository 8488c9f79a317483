package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.taltelin.orderahead.activities.main.MainActivity
import ui.base.BaseActivity

/**
 * Base of the app's screens: inflates [getLayoutId], gives access to the hosting [BaseActivity]
 * and shows alerts and the loader through it ([HostAlertView]).
 */
abstract class BaseFragment : Fragment(), HostAlertView {

    /**
     * The layout inflated as this fragment's view.
     */
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * The host activity; every screen of the app is hosted by a [BaseActivity], and it also adds
     * the next screens (addFragment).
     */
    val baseActivity: BaseActivity
        get() = activity as BaseActivity

    /**
     * Throws unless the host is [MainActivity], so callers check `activity is MainActivity` first.
     */
    fun getMainActivity(): MainActivity = activity as MainActivity

    /**
     * The host's toolbar, see [BaseActivity.createToolbar].
     */
    val toolbar: Toolbar
        get() = baseActivity.createToolbar()

    /**
     * Throws when the host activity has no support action bar set.
     */
    fun requireActionBar(): ActionBar = baseActivity.supportActionBar!!

    /**
     * Refreshes the cart badge of the main screen; under any other host there is nothing to refresh.
     */
    fun refreshCart() {
        (activity as? MainActivity)?.animateCartIcon(false)
    }

    fun hideKeyboard() {
        baseActivity.hideKeyboard()
    }

    fun showKeyboard(view: View) {
        baseActivity.showSoftKeyboard(view)
    }
}
