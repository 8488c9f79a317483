/*
 * Lets a fragment get an image from the camera or the gallery, crops it with UCrop to at most
 * 400x400, and hands the decoded bitmap to a PickerListener. openGallery or captureWithPermissions
 * starts an activity for result on the fragment. The host must forward every result to
 * handleActivityResult, which starts the crop for the first result and, once the crop comes back
 * under UCrop.REQUEST_CROP, decodes it and calls the listener. destinationUri is shared between
 * steps: launchCamera sets it to the capture file and the camera branch reads it as the crop
 * source, so the same picker instance must receive the result. Every crop writes to one "cropped"
 * file in the cache directory, replacing the previous one.
 */
package app.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.taltelin.orderahead.R
import com.yalantis.ucrop.UCrop
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ImagePicker(
    private val fragment: Fragment, fileProviderAuthority: String
) {
    /**
     * Read from the fragment at construction and dereferenced with !! in init, so the fragment
     * must already be attached when the picker is created.
     */
    private val context: Context?
    private val galleryRequestCode = 563
    private val cameraRequestCode = 852
    /**
     * One options object, coloured in init, is used for both the gallery crop and the camera crop.
     */
    private val cropOptions = UCrop.Options()
    private val fileProviderAuthority: String = fileProviderAuthority
    private var listener: PickerListener? = null

    /**
     * Absolute path of the file most recently created by createImageUri.
     */
    private var imagePath: String? = null

    /**
     * Read in the camera branch; if no launchCamera ran on this instance, the access throws and
     * the surrounding catch only logs it.
     */
    lateinit var destinationUri: Uri

    init {
        this.context = fragment.context
        cropOptions.setToolbarColor(ContextCompat.getColor(this.context!!, R.color.colorPrimary))
        cropOptions.setStatusBarColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark))
    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_", and createTempFile adds a
     * unique part and ".jpg". The file goes in the app's external Pictures directory.
     */
    private fun createImageUri(): Uri {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // If createTempFile threw, image is still null, so after the IOException is logged the !!
        // throws a NullPointerException to the caller.
        imagePath = image!!.absolutePath
        val finalUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, fileProviderAuthority, image)
        } else {
            Uri.fromFile(image)
        }
        return finalUri
    }

    private fun isHtcDevice(): Boolean {
        return Build.MANUFACTURER.lowercase().contains("htc")
    }

    /**
     * The camera app writes the full-size photo to destinationUri through EXTRA_OUTPUT, and the
     * result returns under cameraRequestCode.
     */
    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        destinationUri = createImageUri()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri)
        fragment.startActivityForResult(intent, cameraRequestCode)
    }

    /**
     * The token is ignored. The method only serves as the listener handed to DialogBuilder in
     * captureWithPermissions.
     */
    private fun launchCameraFromRationale(token: PermissionGrantedResponse) {
        launchCamera()
    }

    /**
     * Results other than RESULT_OK are only logged, so a cancelled pick or crop never reaches the
     * listener.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("CollapsibleDemoFragment---->onActivityResult")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                if (data != null) {
                    try {
                        // destinationUri is reassigned from a capture file to the crop output file
                        // here.
                        destinationUri = Uri.fromFile(File(context!!.cacheDir, "cropped"))
                        val sourceUri = data.data
                        // A null source URI throws at !! and is caught below.
                        UCrop.of(sourceUri!!, destinationUri)
                            .withOptions(cropOptions)
                            .withMaxResultSize(400, 400)
                            .start(context, fragment)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The !! sits outside the try, so a null result intent makes this method throw.
                val croppedUri = UCrop.getOutput(data!!)
                try {
                    // The bitmap is decoded from the crop output, which withMaxResultSize limits
                    // to 400x400.
                    val scaledImage =
                        MediaStore.Images.Media.getBitmap(context!!.contentResolver, croppedUri)
                    listener?.onImageReady(scaledImage)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (requestCode == cameraRequestCode) {
                Timber.d("Camera Request Case ")

                try {
                    // On HTC devices the source is the latest image in the media store
                    if (isHtcDevice()) {
                        // Only the DATA column (file path) is requested. moveToLast takes the
                        // final row in the provider's default order.
                        val projection = arrayOf<String>(MediaStore.Images.ImageColumns.DATA)
                        val cursor: Cursor =
                            context!!.contentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                                null, null
                            )!!
                        cursor.moveToLast()

                        val imageLocation =
                            cursor.getString(cursor.getColumnIndex(projection[0]))
                        val imageFile = File(imageLocation)
                        cursor.close()
                        destinationUri = Uri.fromFile(imageFile)
                    }


                    // The camera crop writes to the same "cropped" cache file as the gallery crop.
                    val croppedUri = Uri.fromFile(File(context!!.cacheDir, "cropped"))

                    UCrop.of(destinationUri, croppedUri)
                        .withOptions(cropOptions)
                        .withMaxResultSize(400, 400)
                        .start(context, fragment)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else {
            Timber.d("Result Failed ")
        }

    }

    fun setPickerListener(pickerListener: PickerListener) {
        listener = pickerListener
    }

    /**
     * On API 23 and later, CAMERA and WRITE_EXTERNAL_STORAGE go through Dexter, with the
     * DialogBuilder as observer and launchCameraFromRationale as its listener. Nothing happens if
     * a Dexter request is already in progress. Below API 23 the camera opens directly.
     */
    fun captureWithPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionObserver: DialogBuilder = DialogBuilder.Builder.withContext(context).withTitle(R.string.permission_denied).withMessage(R.string.camera_permission).withButtonText(android.R.string.ok).withIcon(R.mipmap.ic_launcher).withListener(this::launchCameraFromRationale).build()
            if (!Dexter.isRequestOngoing()) {
                Dexter.checkPermissions(
                    permissionObserver,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } else {
            launchCamera()
        }
    }

    /**
     * Any app that handles ACTION_GET_CONTENT for image MIME types can answer. The result arrives
     * under galleryRequestCode.
     */
    fun openGallery() {
        val getIntent = Intent(Intent.ACTION_GET_CONTENT)
        getIntent.type = "image/*"
        fragment.startActivityForResult(getIntent, galleryRequestCode)
    }


    /**
     * Called only after a successful crop and decode. Failures are logged and never reported here.
     */
    interface PickerListener {
        fun onImageReady(bitmap: Bitmap)
    }
}
