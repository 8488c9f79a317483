/*
 * Base screen that hosts fragments in a container, opens other screens and shows dialogs. onCreate
 * swaps the subclass layout into a shared frame through a view stub, registers the connectivity
 * listener and then calls setupContent. On connection loss the listener shows one cached
 * no-internet dialog and on reconnect cancels it, then calls overridable hooks. A count shared by
 * all instances starts a tracked session with the first started screen and ends it with the last.
 */
package ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ViewStubCompat
import androidx.fragment.app.Fragment
import app.network.ConnectivityReceiver
import app.departments.presenter.DepartmentsFragment
import app.usecase.TrackEventUseCase
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.search.SearchActivity
import com.taltelin.orderahead.activities.signin.SignInActivity
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.service.TaltelinFireBaseMessageService

abstract class BaseActivity: AppCompatActivity() {

    companion object {
        // Number of started activities; a session starts with the first one and ends with the last one.
        private var activeCount: Int = 0
    }

    /**
     * Only the no-internet dialog is kept here, built once and reused; the other dialogs are built
     * on each call.
     */
    private var dialog: AlertDialog? = null
    /**
     * Registered from onCreate and onStart, unregistered in onStop.
     */
    private var sessionTracker = ConnectivityReceiver()

    /**
     * Inflated into the base view stub in onCreate before setupContent runs.
     */
    protected abstract fun getLayoutResId(): Int
    protected abstract fun getContainerId(): Int
    protected abstract fun setupContent(savedInstanceState: Bundle?)

    open fun createToolbar(): Toolbar = Toolbar(this)

    /**
     * Each screen opened for a result has its own request code (111 sign-in, 112 store selection,
     * 113 cart, 114 search) so results can be told apart.
     */
    open fun showCartScreen(bundle: Bundle?) {
        val intent = Intent(this, CartActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        startActivityForResult(intent, 113)
    }

    fun showMainScreen(bundle: Bundle? = null) {
        val intent = Intent(this, MainActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    fun showSearchScreen(bundle: Bundle? = null) {
        val intent = Intent(this, SearchActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        startActivityForResult(intent, 114)
    }

    fun showSignInScreen(bundle: Bundle? = null) {
        val intent = Intent(this, SignInActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        startActivityForResult(intent, 111)
    }

    fun showSplashScreen(bundle: Bundle?) {
        val intent = Intent(this, SplashActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    /**
     * A null or blank title such as "  " is left off.
     */
    fun showMessageDialog(message: String, title: String?) {
        val builder = AlertDialog.Builder(this)
        title?.let {
            if (!title.isBlank()) {
                builder.setTitle(title)
            }
        }
        builder.setPositiveButton(R.string.ok) { dialog, id -> dialog.dismiss() }
        builder.setMessage(message)
        builder.create().show()
    }

    /**
     * Not cancelable, so only Close ends it, finishing this activity and those below it with the
     * same task affinity.
     */
    fun showUnknownErrorExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.error))
        builder.setCancelable(false)
        builder.setMessage(getString(R.string.unknown_error_message))
        builder.setNegativeButton(R.string.close, { dialog, id -> exitOnErrorDismiss(this, dialog, id) })
        builder.create().show()
    }

    private fun exitOnErrorDismiss(activity: BaseActivity, dialog: DialogInterface, id: Int) {
        activity.finishAffinity()
        dialog.dismiss()
    }

    /**
     * isDestroyed is the activity's; it avoids showing on a screen whose window is gone, and
     * isShowing stops repeated losses from showing it twice.
     */
    private fun showNoInternetDialog() {
        buildNoInternetDialog()
        dialog?.apply {
            if (!isShowing && !isDestroyed) show()
        }
    }

    /**
     * The dialog is cancelled or shown before the hook runs, so overrides see it already updated.
     */
    private fun registerSessionListener() {
        sessionTracker.register(this, object : ConnectivityReceiver.ConnectivityListener {
            override fun onConnectionAvailable() {
                cancelDialog()
                onSessionResumed()
            }

            override fun onConnectionLost() {
                showNoInternetDialog()
                onSessionLost()
            }
        })
    }

    open fun onSessionResumed() {
    }

    open fun onSessionLost() {
    }

    /**
     * Skipped once state is saved, as committing would then throw. The class name is both tag and
     * back stack name, which the pop methods rely on; the old fragment is hidden, not removed, so
     * its view is kept.
     */
    fun addFragment(fragment: Fragment, addToStack: Boolean = true) {
        if (supportFragmentManager.isStateSaved) return
        val tag = fragment.javaClass.name
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        transaction.add(getContainerId(), fragment, tag).setPrimaryNavigationFragment(fragment)
        if (addToStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Early return keeps one instance; it can't be cancelled, so only Retry (recheck) or Close
     * (finishAffinity) dismiss it.
     */
    private fun buildNoInternetDialog() {
        if (dialog != null) return
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.no_internet_title))
        builder.setMessage(getString(R.string.no_internet_message))
        builder.setPositiveButton(R.string.retry, { d, id -> onRetryClicked(this, d, id) })
        builder.setNegativeButton(R.string.close, { dialog, id -> onNoInternetCloseClicked(this, dialog, id) })
        dialog = builder.create()
    }

    private fun onNoInternetCloseClicked(activity: BaseActivity, dialog: DialogInterface, id: Int) {
        activity.finishAffinity()
        dialog.dismiss()
    }

    private fun onRetryClicked(activity: BaseActivity, dialog: DialogInterface, id: Int) {
        activity.sessionTracker.checkConnectivity()
        dialog.dismiss()
    }

    private fun endSession() {
        TaltelinApp.dataComponent.trackEventUseCase().trackEvent(TrackEventUseCase.EventParams("End Session", hashMapOf()))
        TaltelinApp.dataComponent.sessionManager().endSession()
    }

    private fun startSession() {
        TaltelinApp.dataComponent.trackEventUseCase().trackEvent(TrackEventUseCase.EventParams("Start Session", hashMapOf()))
        TaltelinApp.dataComponent.sessionManager().startSession()
    }

    fun showStoreSelection() {
        startActivityForResult(
            Intent(this, StoreSelectionActivity::class.java),
            112
        )
    }

    /**
     * findFragmentById gives the last added fragment in the container, the visible one since
     * addFragment hides earlier ones.
     */
    val currentFragment: Fragment? get() = supportFragmentManager.findFragmentById(getContainerId())

    /**
     * Cancels without clearing the field, so the same dialog returns on the next loss.
     */
    fun cancelDialog(){
        dialog?.apply {
            if (isShowing) cancel()
        }
    }

    fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun showLoading() {
        findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.VISIBLE
    }

    fun hideLoading() {
        if (!isDestroyed) {
            findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
        }
    }

    /**
     * Once state is saved it finishes and returns false. Otherwise flag 0 pops entries above the
     * named one and keeps it: with Departments, List, Item stacked, popping to List removes Item;
     * the result tells whether anything was popped.
     */
    fun popBackStackTo(fragmentName: String): Boolean {
        if (supportFragmentManager.isStateSaved) {
            finish()
            return false
        }
        return supportFragmentManager.popBackStackImmediate(fragmentName, 0)
    }

    /**
     * Matches only if DepartmentsFragment was added to the back stack by addFragment.
     */
    fun popToHome(): Boolean {
        if (supportFragmentManager.isStateSaved) {
            finish()
            return false
        }
        return supportFragmentManager.popBackStackImmediate(DepartmentsFragment::class.java.name, 0)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_base_layout)
        // setLayoutResource must precede inflate, and setupContent runs after so the subclass
        // views exist.
        findViewById<ViewStubCompat>(R.id.baseViewStub)!!.setLayoutResource(getLayoutResId())
        findViewById<ViewStubCompat>(R.id.baseViewStub)!!.inflate()
        registerSessionListener()
        setupContent(savedInstanceState)
    }

    // While a screen is in the foreground, pushes are muted (the service drops them).
    override fun onPause() {
        super.onPause()
        TaltelinFireBaseMessageService.setNotificationsMuted(false)
    }

    override fun onResume() {
        super.onResume()
        TaltelinFireBaseMessageService.setNotificationsMuted(true)
    }

    /**
     * When A opens B, B's onStart runs before A's onStop, so the count goes 1, 2, 1 and no session
     * ends between screens.
     */
    override fun onStart() {
        super.onStart()
        registerSessionListener()
        if (activeCount == 0) {
            startSession()
        }
        activeCount++
    }

    override fun onStop() {
        // Checked before decrementing, so the screen taking the count from 1 to 0 ends the
        // session.
        sessionTracker.unregister(this)
        super.onStop()
        if (activeCount == 1) {
            endSession()
        }
        activeCount--
    }

    fun showSoftKeyboard(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    fun checkConnectivity() {
        sessionTracker.checkConnectivity()
    }

    /**
     * With one entry left the screen finishes instead of popping it, which would empty the
     * container if that entry added its only fragment.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
