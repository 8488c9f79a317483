package app.feature.orderconfirmation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

/**
 * Asks whether the app may use the device location to find stores nearby. The answer goes to the
 * target fragment through onActivityResult: RESULT_OK to go on and ask for the permission,
 * RESULT_CANCELED to search by address instead. The host shows it full screen over the map.
 */
class AskForLocationEnableDialog : DialogFragment() {

    /**
     * With no target fragment set, the dialog only dismisses.
     */
    private fun sendResult(resultCode: Int) {
        // The Intent is always empty, so the target can only go by resultCode.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, Intent())
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.df_ask_for_location_enable, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only these two buttons send a result. A back press or outside tap dismisses the dialog,
        // and the target then gets no call at all.
        view.findViewById<AppButton>(R.id.askLocationEnableButton).setOnClickListener { sendResult(Activity.RESULT_OK) }
        view.findViewById<AppTextView>(R.id.askLocationEnableDismiss).setOnClickListener { sendResult(Activity.RESULT_CANCELED) }
    }

    companion object {
        /**
         * No arguments are set. The caller must set the target fragment before showing the dialog,
         * or the answer is dropped.
         */
        fun newInstance(): AskForLocationEnableDialog = AskForLocationEnableDialog()
    }
}
