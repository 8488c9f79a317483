/*
 * Shows the send-feedback form, checks its three text fields with Saripaar annotations, and hands
 * the name, email, message and Base64-encoded preview images to a FeedbackPresenter built in
 * onViewCreated. Picking an image runs in steps: showPictureDialog opens the chooser with request
 * code 1234, the chooser reports the tapped source back through onActivityResult, ImagePicker
 * fetches a bitmap, and the fragment writes it to a cache file for presenter.attachImage.
 * addImageFromFile later decodes a file into the preview list. The presenter reaches the screen
 * only through FeedbackView calls, and onViewCreated must finish its setup before any listener or
 * callback runs.
 */
package app.feedback2

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback.inject.FeedbackComponentBuilder
import app.feedback.inject.FeedbackViewModule
import app.location.ImagePicker
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class FeedbackFragment : BaseFragment(), FeedbackView {

    @Order(1)
    @NotEmpty(
        trim = true,
        messageResId = R.string.f_send_feedback_validation_name
    )
    private lateinit var nameField: AppEditText

    /**
     * Within this field, sequence puts the emptiness check before the format check, so a blank
     * email gets the empty-field message rather than the invalid-address one.
     */
    @Order(2)
    @NotEmpty(
        trim = true,
        sequence = 1,
        messageResId = R.string.f_send_feedback_validation_email
    )
    @Email(sequence = 2, messageResId = R.string.f_send_feedback_validation_email_invalid)
    private lateinit var emailField: AppEditText

    @Order(3)
    @NotEmpty(
        trim = true,
        messageResId = R.string.f_send_feedback_validation_feedback
    )
    private lateinit var feedbackField: AppEditText

    /**
     * Built in onViewCreated, and every listener and view callback below assumes it is set.
     */
    private lateinit var presenter: FeedbackPresenter

    /**
     * Holds the picked bitmaps in display order; its item count is what the presenter receives
     * when images are added or changed.
     */
    private lateinit var adapter: ImagePreviewAdapter

    /**
     * Created in onActivityCreated and null before that, which is why every use goes through a
     * safe call.
     */
    private var imagePicker: ImagePicker? = null

    /**
     * Clears all three fields first so a null customer leaves them blank, then refills only name
     * and email from a known customer; the feedback text stays empty and all preview images are
     * dropped.
     */
    private fun populateFields(customer: Customer?) {
        requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_name).setText("")
        requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_email).setText("")
        requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_feedback).setText("")
        if (customer != null) {
            requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_name).setText(customer.fullName)
            requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_email).setText(customer.email)
        }
        adapter.clearItems()
    }

    /**
     * OK on the success dialog hands control to presenter.cancel().
     */
    private fun onAlertOkClick(dialog: DialogInterface?, which: Int) {
        presenter.cancel()
    }

    private fun setupListeners() {
        // Tapping a preview's remove button drops that bitmap from the adapter first, then tells
        // the presenter, so the adapter already holds the reduced list.
        adapter.itemClickListener = object : ItemClickListener<Bitmap> {
            override fun onItemClick(position: Int, item: Bitmap) {
                adapter.removeItem(position)
                presenter.onImageRemoved()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.addImageContainer)
            .setOnClickListener { view: View? ->
                this.onAddImageClick(
                    view
                )
            }

        requireView().findViewById<AppButton>(R.id.submitButton).setOnClickListener { view: View? ->
            this.onSubmitClick(
                view
            )
        }

        requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_feedback)
            .setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
                return@setOnEditorActionListener this.onEditorAction(
                    view, actionId, event
                )
            }

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { view: View? ->
            this.onBackClick(
                view
            )
        }
    }

    /**
     * Passes the current preview count, e.g. 2 after two picks, as the only input to the
     * presenter's add-image handling.
     */
    private fun onAddImageClick(view: View?) {
        presenter.onAddImageClicked(adapter.items.size)
    }

    /**
     * Only starts validation; sending happens in onValidationSucceeded, so nothing is submitted
     * while any field fails.
     */
    private fun onSubmitClick(view: View?) {
        validator.validate()
    }

    /**
     * Consumes only the Done action, hiding the keyboard; returning false leaves every other
     * action to its default handling.
     */
    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean = when {
        actionId == EditorInfo.IME_ACTION_DONE -> {
            hideKeyboard()
            true
        }

        else -> {
            false
        }
    }

    private fun onBackClick(view: View?) {
        activity?.onBackPressed()
    }

    /**
     * Assigned in setupValidator, which must run after the three annotated fields are bound, since
     * Validator(this) reads them from this fragment.
     */
    private lateinit var validator: Validator

    private fun setupValidator() {
        validator = Validator(this)
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationFailed(validationErrors: MutableList<ValidationError>) {
                // Only the first error and its first failed rule are shown, so a form with several
                // problems shows one message at a time; focus then moves to that message.
                val firstValidationErrors = validationErrors.first()
                requireView().findViewById<AppTextView>(R.id.validationErrorText)
                    .setText(
                        firstValidationErrors.failedRules.first().getMessage(
                            context
                        )
                    )
                requireView().findViewById<AppTextView>(R.id.validationErrorText)
                    .setVisibility(
                        View.VISIBLE
                    )
                requireView().findViewById<AppTextView>(R.id.validationErrorText).requestFocus()
            }

            // Hides any earlier error message, then reads the raw field text, untrimmed, and sends
            // it with the encoded images.
            override fun onValidationSucceeded() {
                requireView().findViewById<AppTextView>(R.id.validationErrorText)
                    .setVisibility(
                        View.GONE
                    )
                val name =
                    requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_name).text.toString()
                val email =
                    requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_email).text.toString()
                val feedback =
                    requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_feedback).text.toString()
                val images = encodeImages()

                presenter.submitFeedback(
                    name = name,
                    email = email,
                    feedbackMessage = feedback,
                    images = images,
                )
            }
        })
    }

    /**
     * Each bitmap is compressed as PNG, a lossless format for which the quality value 100 has no
     * effect, then Base64-encoded with DEFAULT flags, which wrap the output into lines. An empty
     * adapter yields an empty list, and the list keeps the preview order.
     */
    private fun encodeImages(): ArrayList<String> {
        val bitmaps = adapter.items
        val base64Screenshots = ArrayList<String>()
        for (i in bitmaps.indices) {
            val outputStream = ByteArrayOutputStream()
            bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            base64Screenshots.add(
                Base64.encodeToString(
                    outputStream.toByteArray(),
                    Base64.DEFAULT
                )
            )
        }

        return base64Screenshots;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created once the host activity exists, so image picking works only after this point.
        imagePicker = ImagePicker(this, "com.taltelin.orderahead.fileprovider")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the picker first; the block below reacts only to the chooser
        // dialog, which reports with request code 1234, RESULT_OK and an EXTRA_BUTTON_ID extra.
        imagePicker?.handleActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
            // The extras are forced non-null; a button id matching neither branch starts no picker
            // action, although the listener below is still set.
            val buttonPressedId =
                data.extras!!.getInt("EXTRA_BUTTON_ID")
            when (buttonPressedId) {
                R.id.df_upload_picture_from_camera -> imagePicker?.captureWithPermissions()
                R.id.df_upload_picture_from_gallery -> imagePicker?.openGallery()
            }
            // The listener is replaced on every chooser result, so only the most recently set one
            // receives the image.
            imagePicker?.setPickerListener(object : ImagePicker.PickerListener {
                override fun onImageReady(bitmap: Bitmap) {
                    hideLoader()
                    if (bitmap != null) {
                        try {
                            // The bitmap is written as JPEG to one fixed name in the cache
                            // directory, so each pick overwrites the previous file; the file and
                            // its byte length go to the presenter. Any exception while writing is
                            // printed and the image is dropped without telling the user.
                            val outFile = File(
                                this@FeedbackFragment.context?.cacheDir?.absolutePath + "/acme_feedback.jpg"
                            );
                            val outStream = FileOutputStream(outFile)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                            presenter.attachImage(outFile.length(), outFile)

                        } catch (e: Exception) {
                            e.printStackTrace();
                        }
                    } else {
                        this@FeedbackFragment.showAlertMessage(
                            getString(R.string.f_send_feedback_please_provide_picture)
                        )
                    }
                    showLoader()
                }
            })
        }
    }

    /**
     * The error icon is the right-hand compound drawable of the text view; passing 0 in all four
     * slots removes it.
     */
    override fun setErrorIconVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<AppTextView>(R.id.errorIcon)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_error_red_24dp,
                    0
                )
        } else {
            requireView().findViewById<AppTextView>(R.id.errorIcon)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun fillContact(name: String, email: String) {
        requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_name).setText(name)
        requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_email).setText(email)
    }

    override fun showPictureDialog() {
        val dialog = UploadPictureDialogFragment.newInstance()
        // Request code 1234 must match the check in onActivityResult, because the dialog reports
        // back through its target fragment using this code.
        dialog.setTargetFragment(this, 1234);
        dialog.show(fragmentManager!!, UploadPictureDialogFragment::class.java.simpleName)
    }

    override fun onDestroyView() {
        // The presenter is told before the view is torn down, while the view still exists.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun goBack() {
        baseActivity.onBackPressed();
    }

    /**
     * Resets the form to the customer's details first, then shows a dialog that cannot be
     * cancelled, so OK and its presenter.cancel() call are the only way out.
     */
    override fun showSubmitSuccess(customer: Customer?) {
        populateFields(customer)
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
            .setCancelable(false)
            .setMessage(R.string.f_send_feedback_alert_message)
            .setPositiveButton(R.string.dialog_ok) { dialog: DialogInterface?, which: Int ->
                this.onAlertOkClick(
                    dialog, which
                )
            }.show()
    }

    /**
     * Decodes the file at full size into a bitmap, appends it, then reports the new count, e.g. 1
     * after the first image.
     */
    override fun addImageFromFile(file: File) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath);
        adapter.addImage(bitmap)
        presenter.onImageCountChanged(adapter.items.size);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside MainActivity the image section is hidden, the toolbar gets the feedback title and
        // the drawer indicator is turned off; under any other host the image section is shown.
        requireView().findViewById<LinearLayout>(R.id.imagesLayout).visibility =
            if (activity is MainActivity) {
                toolbar.setTitle(getString(R.string.f_send_feedback_title));
                getMainActivity().setDrawerIndicatorEnabled(false)
                View.GONE
            } else {
                View.VISIBLE
            }
        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(false);
        }
        // The fields are bound here, before setupValidator, and the adapter is created below,
        // before the presenter and setupListeners, because those steps use them.
        nameField = requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_name)
        emailField = requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_email)
        feedbackField = requireView().findViewById<AppEditText>(R.id.f_send_feedback_et_feedback)

        adapter = ImagePreviewAdapter();
        requireView().findViewById<RecyclerView>(R.id.imagesRecycler).setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL, false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.imagesRecycler).setAdapter(adapter);
        // The presenter comes from a component built on the app's data component, with this
        // fragment supplied as the view through FeedbackViewModule.
        this.presenter =
            FeedbackComponentBuilder.builder().application(TaltelinApp.dataComponent).feedbackViewModule(
                FeedbackViewModule(
                    this
                )
            ).build().presenter;
        // Runs only after the presenter exists and the fields and adapter are ready, so any view
        // callback it makes finds them set.
        presenter.prefillCustomer()
        setupValidator()
        setupListeners()

    }

    /**
     * A non-cancellable alert whose OK button has no handler and only closes it.
     */
    override fun showMaxImagesError() {
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
            .setTitle(R.string.f_send_feedback_maximum_two_images_allowed_alert_title)
            .setCancelable(false)
            .setMessage(R.string.f_send_feedback_maximum_two_images_allowed_alert_message)
            .setPositiveButton(R.string.dialog_ok, null).show()
    }

    /**
     * Same pattern as the image-count alert, but built on the plain fragment context without the
     * custom theme.
     */
    override fun showFileSizeError() {
        AlertDialog.Builder(this@FeedbackFragment.context).setCancelable(false)
            .setMessage(R.string.f_send_feedback_file_size_exceed_error)
            .setPositiveButton(R.string.dialog_ok, null).show()
    }

    override fun getLayoutId(): Int = R.layout.f_send_feedback

    companion object {}
}
