package app.feature.orderconfirmation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

/**
 * Tells that the device location (GPS) is off and offers to turn it on. The answer goes to the
 * target fragment through onActivityResult: RESULT_OK to open the system prompt that turns it on,
 * RESULT_CANCELED to search by address instead.
 */
class EnableGpsDialog : DialogFragment() {

    /**
     * With no target fragment set, the dialog only dismisses.
     */
    private fun sendResult(resultCode: Int) {
        // The Intent carries no extras. The answer is only in resultCode.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, Intent())
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.df_enable_gps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press or an outside tap dismisses without reaching sendResult, so in that case the
        // target is never told.
        view.findViewById<AppButton>(R.id.enableGpsButton).setOnClickListener { sendResult(Activity.RESULT_OK) }
        view.findViewById<AppTextView>(R.id.enableGpsDismiss).setOnClickListener { sendResult(Activity.RESULT_CANCELED) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // By the time super.onCreateDialog returns, the dialog has its window, which the !! relies
        // on.
        dialog.window!!.setBackgroundDrawableResource(R.color.white_1000)
        // The no-title feature has to be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    companion object {
        /**
         * The caller must set the target fragment before showing the dialog, or both answers are
         * lost.
         */
        fun newInstance(): EnableGpsDialog = EnableGpsDialog()
    }
}
