package app.location

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Dexter's DialogOnAnyDeniedMultiplePermissionsListener (a dialog when any permission is denied)
 * plus a callback for when all of them are granted.
 */
class DialogBuilder private constructor(
    private val deniedDialog: MultiplePermissionsListener,
    private val onGranted: ((PermissionGrantedResponse) -> Unit)?
) : MultiplePermissionsListener {

    /**
     * The denied-dialog listener sees every report first and shows its dialog only when something
     * was denied.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        deniedDialog.onPermissionsChecked(report)
        if (report.areAllPermissionsGranted()) {
            // Only the first granted response reaches the callback, even when several permissions
            // were requested.
            onGranted?.invoke(report.grantedPermissionResponses.first())
        }
    }

    /**
     * The request goes on to the system prompt; a pending token would keep Dexter's request open.
     */
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        token.continuePermissionRequest()
    }

    class Builder private constructor(context: Context?) {
        private val dialogBuilder = DialogOnAnyDeniedMultiplePermissionsListener.Builder.withContext(context)
        private var onGranted: ((PermissionGrantedResponse) -> Unit)? = null

        fun withTitle(@StringRes title: Int): Builder = apply { dialogBuilder.withTitle(title) }

        fun withMessage(@StringRes message: Int): Builder = apply { dialogBuilder.withMessage(message) }

        fun withButtonText(@StringRes buttonText: Int): Builder = apply { dialogBuilder.withButtonText(buttonText) }

        fun withIcon(@DrawableRes icon: Int): Builder = apply { dialogBuilder.withIcon(icon) }

        fun withListener(onGranted: (PermissionGrantedResponse) -> Unit): Builder = apply { this.onGranted = onGranted }

        /**
         * Same as withListener; whichever of the two is called last sets the callback.
         */
        fun withOnGranted(onGranted: (PermissionGrantedResponse) -> Unit): Builder = withListener(onGranted)

        /**
         * Without a callback, an all-granted report only reaches the dialog listener, which then
         * shows nothing.
         */
        fun build(): DialogBuilder = DialogBuilder(dialogBuilder.build(), onGranted)

        companion object {
            fun withContext(context: Context?): Builder = Builder(context)
        }
    }
}
