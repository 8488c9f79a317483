/*
 * A non-cancelable dialog shows one of two action buttons, chosen by a boolean argument that
 * newInstance writes, together with a dismiss text. Either action button reports RESULT_OK to the
 * target fragment under its request code, and the dismiss text reports RESULT_CANCELED; each one
 * then closes the dialog. If the caller set no target fragment, the result is delivered nowhere
 * and the dialog still closes.
 */
package app.feature.orderconfirmation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

class LocationPermissionDeniedDialog : DialogFragment() {

    /**
     * Read from the arguments in onActivityCreated; true shows the retry button and hides the
     * other one, false does the reverse.
     */
    private var showRetry = false

    private fun onFirstButtonClicked(v: View) {
        val returnIntent = Intent()
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, returnIntent)
        dismiss()
    }

    private fun onSecondButtonClicked(v: View) {
        val returnIntent = Intent()
        // Sends the same RESULT_OK and empty Intent as the first button, so the target cannot tell
        // which of the two was pressed.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, returnIntent)
        dismiss()
    }

    private fun onDismissClicked(v: View) {
        val returnIntent = Intent()
        // The cancel result goes out before dismiss, so the target hears of it before the dialog
        // closes.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, returnIntent)
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without arguments, neither button's visibility is changed, so both keep whatever the
        // layout declares.
        if (arguments != null) {
            // The key must match the one written in newInstance; a missing key reads as false,
            // which shows the plain button.
            showRetry = arguments!!.getBoolean("LOCATION_PERMISSON_DENIED_FOR_RETRY_PARMS")
            if (showRetry) {
                requireView().findViewById<AppButton>(R.id.locationPermissionRetryButton).visibility = View.VISIBLE
                requireView().findViewById<AppButton>(R.id.locationPermissionButton).visibility = View.GONE
            } else {
                requireView().findViewById<AppButton>(R.id.locationPermissionButton).visibility = View.VISIBLE
                requireView().findViewById<AppButton>(R.id.locationPermissionRetryButton).visibility = View.GONE
            }
        }
        // Listeners are attached whatever the arguments say, so a hidden button keeps its listener
        // and works again if it is made visible.
        requireView().findViewById<AppButton>(R.id.locationPermissionButton).setOnClickListener { onFirstButtonClicked(it)}
        requireView().findViewById<AppButton>(R.id.locationPermissionRetryButton).setOnClickListener { onSecondButtonClicked(it) }
        requireView().findViewById<AppTextView>(R.id.locationPermissionDismiss).setOnClickListener { onDismissClicked(it) }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.df_location_permission_denied, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Each window call uses !!, so the dialog from super.onCreateDialog must already have a
        // window.
        dialog.window!!.setBackgroundDrawableResource(R.color.white_1000)
        dialog.window!!.setWindowAnimations(R.style.dialog_animation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Back presses and outside touches do not close the dialog, so only the three controls
        // wired in onActivityCreated end it.
        dialog.setCancelable(false)
        return dialog
    }

    companion object {
        fun newInstance(showRetry: Boolean): LocationPermissionDeniedDialog {
            val fragment = LocationPermissionDeniedDialog()
            val args = Bundle()
            args.putBoolean("LOCATION_PERMISSON_DENIED_FOR_RETRY_PARMS", showRetry)
            fragment.arguments = args
            return fragment
        }

    }
}
