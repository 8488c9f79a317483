/*
 * Lists the calls the feedback presenter makes on its screen; FeedbackFragment implements them,
 * covering form filling, image previews, dialogs, errors and navigation.
 */
package app.feedback2

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Customer
import java.io.File

/**
 * Contract for {@link FeedbackPresenter}
 */
interface FeedbackView : AlertView {

    fun setErrorIconVisible(visible: Boolean)

    fun fillContact(name: String, email: String)

    fun showPictureDialog()

    fun goBack()

    fun showSubmitSuccess(customer: Customer?)

    fun addImageFromFile(file: File)

    fun showMaxImagesError()

    fun showFileSizeError()

}
