/*
 * Runs a product-request form as a dialog fragment and serves as the FeedbackView that its
 * presenter calls back into. Once the view is ready, it binds the fields and builds the presenter
 * with itself as the view. It then sets up Saripaar validation, attaches the listeners, and only
 * after that asks the presenter to load data. Each edit is pushed into the presenter as it
 * happens, so submitting only validates and then calls submitFeedback with no arguments.
 * Department choice goes through the presenter and a single-choice list, and dismissing the dialog
 * tells the presenter to tear down.
 */
package app.feedback

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.feature.orderconfirmation.BaseDialogFragment
import app.feedback.di.FeedbackModule
import app.feedback.di.RequestProductComponent
import app.location.EmailRule
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

class RequestProductDialog : BaseDialogFragment(), FeedbackView {

    /**
     * With trim on, a value of only spaces fails this check the same as empty text. The other four
     * annotated fields follow the same pattern, each with its own message.
     */
    @NotEmpty(messageResId = R.string.df_request_product_et_customer_name_empty_error, sequence = 1, trim = true)
    @Order(1)
    private lateinit var customerNameField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_customer_email_empty_error, sequence = 1, trim = true)
    @Order(2)
    private lateinit var customerEmailField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_product_name_empty_error, sequence = 1, trim = true)
    @Order(3)
    private lateinit var productNameField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_product_brand_empty_error, sequence = 1, trim = true)
    @Order(4)
    private lateinit var productBrandField: AppEditText

    @NotEmpty(messageResId = R.string.df_request_product_et_department_name_empty_error, sequence = 1, trim = true)
    @Order(5)
    private lateinit var departmentField: AppEditText

    /**
     * Assigned in onViewReady, before any listener that uses it is attached.
     */
    private lateinit var presenter: FeedbackPresenter

    private lateinit var validator: Validator

    companion object Factory {
        /**
         * Sets an empty arguments bundle, so arguments is non-null but holds no keys.
         */
        fun newInstance(): RequestProductDialog {
            val dialog = RequestProductDialog()
            val args = Bundle()

            dialog.arguments = args
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.df_request_product
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is created, which is why it runs here and not once
        // the view is ready. It drops the title bar and applies CustomDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)

        // Each lateinit field must be assigned here before the validator below touches it. Reading
        // one while it is unassigned throws UninitializedPropertyAccessException.
        customerNameField = requireView().findViewById<AppEditText>(R.id.customerNameField)
        customerEmailField = requireView().findViewById<AppEditText>(R.id.customerEmailField)
        productNameField = requireView().findViewById<AppEditText>(R.id.productNameField)
        departmentField = requireView().findViewById<AppEditText>(R.id.departmentField)
        productBrandField = requireView().findViewById<AppEditText>(R.id.productBrandField)

        // The component receives this dialog through FeedbackModule, so the presenter it returns
        // calls back into the FeedbackView methods of this class.
        presenter = RequestProductComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .feedbackModule(FeedbackModule(this))
            .build()
            .presenter()

        // The Validator reads the Saripaar annotations on this object's fields. put adds an email
        // rule to customerEmailField on top of its NotEmpty check.
        validator = Validator(this)
        validator.put(customerEmailField, EmailRule(2, R.string.df_request_product_et_customer_email_invalid_error))

        // Listeners are attached only after the presenter and validator exist, and loadData comes
        // last. If loading fills in the customer, the text watchers are already attached and pass
        // the name and email on to the presenter.
        setupValidator()
        setupListeners()
        presenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setupValidator() {

        validator.setValidationListener(object : Validator.ValidationListener {
            // Only the first error is shown, as a message on its field, and other failing fields
            // stay unmarked until the next attempt. The cast holds because every rule here sits on
            // an AppEditText.
            override fun onValidationFailed(errors: List<ValidationError>) {
                val error = errors.first()
                val view = error.view as AppEditText

                view.error = error.failedRules.first().getMessage(context)
            }

            override fun onValidationSucceeded() {
                // No form values are passed, because the text watchers have already copied the
                // fields. The department is the exception: it is sent as an index from
                // showDepartments.
                presenter.submitFeedback()
            }
        })
    }

    private fun setupListeners() {

        // validate reports back through the listener set in setupValidator, so a click ends either
        // in an error on one field or in submitFeedback.
        requireView().findViewById<AppButton>(R.id.submitButton).setOnClickListener {
            validator.validate()
        }

        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismissDialog()
        }

        // This only asks the presenter. The list itself appears when showDepartments or
        // showNoDepartmentsDialog is called.
        requireView().findViewById<View>(R.id.departmentPicker).setOnClickListener {
            presenter.loadDepartments()
        }

        // Each edit clears the field's error and copies the whole current text to the presenter,
        // so presenter state follows every keystroke. Example: typing "Al" calls setCustomerName
        // with "A" and then with "Al".
        requireView().findViewById<AppEditText>(R.id.customerNameField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(R.id.customerNameField).error = null
                presenter.setCustomerName(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<AppEditText>(R.id.customerEmailField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(R.id.customerEmailField).error = null
                presenter.setCustomerEmail(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<AppEditText>(R.id.productNameField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(R.id.productNameField).error = null
                presenter.setProductName(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<AppEditText>(R.id.productBrandField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(R.id.productBrandField).error = null
                presenter.setProductBrand(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Only the error is cleared here, because the department reaches the presenter as an index
        // through showDepartments, not as text.
        requireView().findViewById<AppEditText>(R.id.departmentField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(R.id.departmentField).error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The comment has no validation annotation, so it may stay empty, but its text is still
        // copied to the presenter.
        requireView().findViewById<AppEditText>(R.id.commentField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppEditText>(R.id.commentField).error = null
                presenter.setComment(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The keyboard's done action validates just like the submit button. Both branches return
        // false, so the action is not consumed and the default done handling still runs.
        requireView().findViewById<AppEditText>(R.id.commentField).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validator.validate()
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * GONE also takes the name and email rows out of the layout, so the form closes up instead of
     * leaving blank space.
     */
    override fun setFormVisible(visible: Boolean) {

        if (visible) {
            requireView().findViewById<AppTextView>(R.id.customerNameLabel).visibility = View.VISIBLE
            requireView().findViewById<AppEditText>(R.id.customerNameField).visibility = View.VISIBLE
            requireView().findViewById<AppTextView>(R.id.customerEmailLabel).visibility = View.VISIBLE
            requireView().findViewById<AppEditText>(R.id.customerEmailField).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppTextView>(R.id.customerNameLabel).visibility = View.GONE
            requireView().findViewById<AppEditText>(R.id.customerNameField).visibility = View.GONE
            requireView().findViewById<AppTextView>(R.id.customerEmailLabel).visibility = View.GONE
            requireView().findViewById<AppEditText>(R.id.customerEmailField).visibility = View.GONE
        }
    }

    /**
     * The alert is not cancelable, so only OK closes it. OK also calls dismissDialog, which ends
     * the request form after a send.
     */
    override fun showSuccessDialog() {

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.df_request_product_sent_success_title))
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dismissDialog()
        }

        builder.setMessage(getString(R.string.df_request_product_sent_success_message))
        builder.create().show()
    }

    /**
     * departmentIndex is the preselected row, and -1 checks none. Row positions match
     * departmentNames, so a tap writes that name into departmentField, which clears its error, and
     * stores the same position. Example: names ["Bakery", "Dairy"] with index 1 checks Dairy, and
     * tapping Bakery sets the text to Bakery and calls setDepartmentIndex(0).
     */
    override fun showDepartments(departmentNames: List<String>, departmentIndex: Int) {

        val items = departmentNames.toTypedArray()
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, items)

        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(adapter, departmentIndex, { dialog, i ->
                requireView().findViewById<AppEditText>(R.id.departmentField).setText(items[i])
                presenter.setDepartmentIndex(i)
                dialog.dismiss()
            }).show()
    }

    /**
     * The alert is not cancelable, and OK calls dismissDialog, so this ends the request form as
     * well as the alert.
     */
    override fun showNoDepartmentsDialog() {

        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dismissDialog()
        }

        builder.setMessage(getString(R.string.df_request_product_no_department_message))
        builder.create().show()
    }

    /**
     * setText fires the text watchers, so the prefilled name and email are also pushed to the
     * presenter, and any errors on those fields are cleared.
     */
    override fun fillCustomer(customer: Customer) {
        requireView().findViewById<AppEditText>(R.id.customerNameField).setText(customer.fullName)
        requireView().findViewById<AppEditText>(R.id.customerEmailField).setText(customer.email)
    }

    /**
     * Runs on each dismissal of this dialog and tells the presenter to tear down before the
     * fragment's own dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        presenter.onDestroy()
        super.onDismiss(dialog)
    }
}
