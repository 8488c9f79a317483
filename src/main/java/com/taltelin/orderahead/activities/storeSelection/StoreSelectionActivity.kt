package com.taltelin.orderahead.activities.storeSelection

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.location.LocationUpdates
import app.store.selection.StoreSelectionFragment
import app.ui.BackPressHandler
import com.taltelin.orderahead.R
import ui.base.BaseActivity

/**
 * Hosts the store selection, started for result 112; the fragment sets RESULT_OK and finishes once
 * a store is chosen.
 */
class StoreSelectionActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.a_store_selection

    override fun getContainerId(): Int = R.id.a_store_selection_fl_container

    override fun createToolbar(): Toolbar = findViewById(R.id.storeSelectionToolbar)

    override fun setupContent(savedInstanceState: Bundle?) {
        // The fragment sets the title through the activity.
        setSupportActionBar(createToolbar())
        // On recreation the fragment manager restores StoreSelectionFragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(StoreSelectionFragment(), false)
        }
    }

    override fun onBackPressed() {
        val f = currentFragment
        // The fragment returns false when it handled the press itself (detail back to list).
        if (f !is BackPressHandler || f.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * LocationUpdates starts the location settings fix on this activity; its result belongs to
     * the fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the LocationUpdates settings code is forwarded; other results stop here after
        // super.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LocationUpdates.REQUEST_CHECK_SETTINGS) {
            // currentFragment may be null before the first fragment is added; the result is then
            // dropped.
            currentFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * LocationUpdates asks for the location permission on this activity; its answer belongs to
     * the fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LocationUpdates.REQUEST_PERMISSION) {
            // As with the settings result, a null currentFragment drops the answer.
            currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
