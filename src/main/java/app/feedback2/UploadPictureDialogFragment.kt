/*
 * Offers camera or gallery as an image source and reports the choice to its target fragment by
 * calling that fragment's onActivityResult directly with RESULT_OK and an EXTRA_BUTTON_ID extra
 * holding the tapped button's id. Storage permission is requested as soon as the view is created.
 * The gallery option works only once permissionGranted is set, while the camera option never
 * checks it.
 */
package app.feedback2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import app.location.DialogBuilder
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.taltelin.orderahead.R
import com.taltelin.orderahead.views.AppButton

class UploadPictureDialogFragment : AppCompatDialogFragment() {
    /**
     * Set immediately below API level M, where there is no runtime request, or later by the Dexter
     * grant callback.
     */
    private var permissionGranted = false;

    private fun onCameraClick(view: View?) {
        dismiss()
        val data = Intent()
        data.putExtra("EXTRA_BUTTON_ID", R.id.df_upload_picture_from_camera)
        // Dismisses first, then reports with targetRequestCode; targetFragment is forced non-null,
        // so the dialog must be shown with setTargetFragment.
        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
    }

    private fun onGalleryClick(view: View?) {
        // Before permission is granted a tap does nothing and the dialog stays open.
        if (permissionGranted) {
            dismiss()
            val data = Intent()
            data.putExtra("EXTRA_BUTTON_ID", R.id.df_upload_picture_from_gallery)
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
        }
    }

    private fun requestStoragePermission(context: Context?) {
        if (SDK_INT >= M) {
            val permissionListener: DialogBuilder = DialogBuilder.Builder.withContext(context)
                .withTitle(R.string.permission_denied)
                .withMessage(R.string.storage_permission)
                .withButtonText(android.R.string.ok)
                .withIcon(R.mipmap.ic_launcher)
                .withOnGranted {
                    this.onPermissionGranted(it)
                }
                .build();
            // Skips the request while another Dexter request is in progress; the return leaves
            // permissionGranted false until onPermissionGranted runs.
            if (!Dexter.isRequestOngoing()) {
                Dexter.checkPermissions(
                    permissionListener,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            return;
        }
        permissionGranted = true;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.df_upload_picture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestStoragePermission(context)
        requireView().findViewById<AppButton>(R.id.cameraOption)
            .setOnClickListener { view: View? ->
                this.onCameraClick(
                    view
                )
            }
        requireView().findViewById<AppButton>(R.id.galleryOption)
            .setOnClickListener { view: View? ->
                this.onGalleryClick(
                    view
                )
            }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; the dialog needs no input.
         */
        fun newInstance(): UploadPictureDialogFragment {
            val fragment = UploadPictureDialogFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private fun onPermissionGranted(response: PermissionGrantedResponse?) {
        permissionGranted = true;
    }
}
