/*
 * Runs the checkout screen: it reads the cart from its arguments, builds a presenter through the
 * checkout component and acts as the view that the presenter calls back to show the store,
 * customer, department groups, totals and dialogs. Contact fields are checked by a Validator that
 * reads this fragment's annotated fields, with two extra rules added in code. The fields must be
 * bound before the Validator is created. The presenter must be built before any listener can reach
 * it. A successful check passes the contact data and switch states to the presenter. showOrders
 * hands the resulting orders back to the host activity and finishes it.
 */
package app.checkout

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.checkout.di.CheckoutComponent
import app.checkout.di.ViewWrapper
import app.location.EmailRule
import app.location.IntentHelper
import app.location.PhoneNumberRule
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order
import org.joda.time.DateTime
import java.io.Serializable
import java.util.ArrayList

class CheckoutFragment : BaseFragment(), CheckoutView {

    companion object Factory {

        /**
         * onActivityResult compares the request code with this value, so the saved customer is
         * reloaded only when the sign-in screen was started with it.
         */
        const val REQUEST_SIGN_IN = 111

        /**
         * The bundle keys "cart" and "is_reorder" must match the keys read in onViewCreated. The
         * cart is cast to Serializable, so a list type that does not implement it throws here.
         */
        fun newInstance(cart: List<CartProduct>, isReorder: Boolean): CheckoutFragment {
            return CheckoutFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("cart", cart as Serializable)
                    putBoolean("is_reorder", isReorder)
                }
            }
        }
    }

    private lateinit var presenter: CheckoutPresenter
    private val cartAdapter = DepartmentGroupAdapter()
    /**
     * Created in onViewCreated, because it needs a non-null context. showGroup reuses it for every
     * time-slot dialog.
     */
    private lateinit var timSlotAdapter: TimeSlotAdapter

    @NotEmpty(trim = true, messageResId = R.string.f_checkout_validation_name)
    @Order(1)
    private lateinit var etName: TextInputEditText

    @NotEmpty(trim = true, sequence = 1, messageResId = R.string.f_checkout_validation_phone)
    @Order(2)
    private lateinit var etPhone: TextInputEditText

    @NotEmpty(trim = true, sequence = 1, messageResId = R.string.f_checkout_validation_email)
    @Order(3)
    private lateinit var etEmail: TextInputEditText

    /**
     * Built in onViewCreated after the three fields are bound. The rules are read from this
     * fragment's fields, so validate() must not run before that.
     */
    private lateinit var validator: Validator

    override fun getLayoutId() = R.layout.f_checkout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.f_checkout_title)
        (activity as? CartIconHost)?.setCartVisible(false)

        // The fields are bound here, before the Validator is created and before setupValidator and
        // setupListeners use them.
        etName = view.findViewById(R.id.f_checkout_et_name)
        etPhone = view.findViewById(R.id.f_checkout_et_phone)
        etEmail = view.findViewById(R.id.f_checkout_et_email)

        validator = Validator(this)
        // These rules are added on top of the annotation rules for the same fields.
        validator.put(etEmail, EmailRule(2, R.string.f_checkout_validation_email_not_valid))
        validator.put(etPhone, PhoneNumberRule(3, R.string.f_checkout_validation_incorrect_phone))

        // clipToOutline only exists from API 21, so older devices skip the rounded clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<LinearLayout>(R.id.cart_list_container).clipToOutline = true
        }

        view.findViewById<RecyclerView>(R.id.cart_list).apply {
            layoutManager = LinearLayoutManager(this@CheckoutFragment.context)
            // With nested scrolling off, the list scrolls with the outer NestedScrollView and not
            // on its own.
            isNestedScrollingEnabled = false
            adapter = cartAdapter
        }

        presenter = CheckoutComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .viewWrapper(ViewWrapper(this))
                .build()
                .presenter()

        // This runs before the validator and text watchers are attached, so any field text the
        // presenter sets from this call is not seen by those watchers.
        presenter.onScreenShown()

        // context!! throws if the fragment is not attached.
        timSlotAdapter = TimeSlotAdapter(context!!)

        // With no arguments or no "cart" entry, initCheckout is skipped. The cart is cast
        // unchecked to MutableList.
        arguments?.let { args ->
            val cart = args.getSerializable("cart")
            cart?.let {
                presenter.initCheckout(it as MutableList<CartProduct>, args.getBoolean("is_reorder"))
            }
        }

        setupValidator()
        setupListeners()
    }

    override fun hideLoading() {
        baseActivity.hideLoading()
    }

    /**
     * Returns the orders to the calling activity under "order_list" with RESULT_OK and closes it.
     * Nothing happens if the fragment has no activity.
     */
    override fun showOrders(orders: List<com.taltelin.orderahead.domain.models.Order>) {
        activity?.apply {
            val bundle = Bundle().apply {
                putSerializable("order_list", orders as Serializable)
            }
            val intent = Intent().apply { putExtras(bundle) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun showTotal(total: Double) {
        view!!.findViewById<AppTextView>(R.id.f_checkout_tv_total).text =
            getString(R.string.f_cart_total, IntentHelper.formatCurrency(total))
    }

    /**
     * timeSlot!! throws when the group has no slot data. If no slot is selected, indexOfFirst
     * gives -1 and the dialog opens with nothing checked.
     */
    override fun showGroup(checkoutCart: CheckoutPresenter.CheckoutCart) {
        val timeSlot = checkoutCart.timeSlot!!

        timSlotAdapter.setTimeSlots(timeSlot.timeSlot)
        AlertDialog.Builder(context)
                .setTitle(R.string.r_checkout_department_group_pick_time_slot_title)
                .setSingleChoiceItems(
                        timSlotAdapter,
                        timeSlot.timeSlot.indexOfFirst { it.isSelected }
                ) { dialog, which ->
                    timeSlot.timeSlot.forEach { it.isSelected = false }
                    timeSlot.timeSlot[which].isSelected = true
                    presenter.refreshCheckoutCart(checkoutCart)
                    dialog.dismiss()
                }
                .show()
    }

    override fun showGroups(checkoutCarts: List<CheckoutPresenter.CheckoutCart>) {
        view!!.findViewById<RecyclerView>(R.id.cart_list).visibility = View.VISIBLE
        // The cast throws if the presenter passes a list that is not an ArrayList.
        cartAdapter.setItems(checkoutCarts as ArrayList)
    }

    /**
     * Redraws only the row at that adapter position, the same as refreshGroupRow.
     */
    override fun showFetchedTimeSlot(position: Int) {
        cartAdapter.notifyItemChanged(position)
    }

    override fun refreshGroupRow(position: Int) {
        cartAdapter.notifyItemChanged(position)
    }

    /**
     * Opens a date picker for the group's slot, starting on its current date. A picked date is
     * stored at midnight and handed to updateCheckoutCart.
     */
    override fun showUpdatedGroup(checkoutCart: CheckoutPresenter.CheckoutCart) {
        val timeSlot = checkoutCart.timeSlot!!
        val date = timeSlot.date
        val leadDays = checkoutCart.departmentGroup.leadDays
        val allowSameDay = checkoutCart.departmentGroup.allowSameDay

        DatePickerDialog(
                context!!,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    timeSlot.date = DateTime(year, month + 1, day, 0, 0)
                    presenter.updateCheckoutCart(checkoutCart)
                },
                date.year,
                date.monthOfYear - 1,
                date.dayOfMonth
        ).apply {
            // The earliest date is now or, when same-day is not allowed, now plus one day. With
            // allowSameDay false and leadDays 7, the picker allows tomorrow through 7 days from
            // now.
            with(DateTime()) {
                datePicker.minDate = if (allowSameDay) millis else plusDays(1).millis
            }
            // Blocking descendant focus stops typed edits in the picker's fields, so dates are
            // chosen only by tapping.
            datePicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            datePicker.maxDate = DateTime().plusDays(leadDays).millis
            show()
        }
    }

    /**
     * The phone is first set as stored and then, on API 21+, replaced with its US formatting. Each
     * setText here fires the phone watcher if setupListeners has attached it, and that watcher
     * empties a value beginning with 0 or 1.
     */
    override fun showCustomer(customer: Customer) {
        etName.setText(customer.fullName)
        etEmail.setText(customer.email)
        etPhone.setText(customer.mobileNumber)

        if (Build.VERSION.SDK_INT >= 21) {
            customer.mobileNumber?.let {
                etPhone.setText(PhoneNumberUtils.formatNumber(it, "US"))
            }
        }

        view!!.findViewById<SwitchCompat>(R.id.f_checkout_switch_email)
            .isChecked = customer.isOrderEmailNotificationEnabled

        view!!.findViewById<SwitchCompat>(R.id.f_checkout_switch_sms)
            .isChecked = customer.isOrderSMSNotificationEnabled
    }

    override fun showStore(store: Store) {
        view!!.findViewById<AppTextView>(R.id.f_checkout_tv_store_name).text = store.name
        view!!.findViewById<AppTextView>(R.id.f_checkout_tv_distance).text =
            getString(R.string.f_checkout_tv_distance, store.distance)
        view!!.findViewById<AppTextView>(R.id.f_checkout_tv_store_address).text = store.address
        view!!.findViewById<AppTextView>(R.id.f_checkout_tv_store_rest_address).text =
            getString(
                    R.string.f_checkout_tv_store_rest_address,
                    store.city,
                    store.state,
                    store.zipCode
            )
    }

    /**
     * Hides the contact and notification sections along with their titles and dividers.
     */
    override fun showEmptyState() {
        with(view!!) {
            findViewById<View>(R.id.f_checkout_divider_contact).visibility = View.GONE
            findViewById<AppTextView>(R.id.f_checkout_tv_contact_title).visibility = View.GONE
            findViewById<LinearLayout>(R.id.f_checkout_contact_layout).visibility = View.GONE
            findViewById<View>(R.id.f_checkout_divider_notifications).visibility = View.GONE
            findViewById<LinearLayout>(R.id.f_checkout_notifications_layout).visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it.
     */
    override fun showMessage(message: String) {
        AlertDialog.Builder(context).apply {
            setTitle(R.string.place_order_failed_alert_title)
            setMessage(message)
            setCancelable(false)
            setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog?.dismiss() }
            show()
        }
    }

    override fun disablePlaceOrder() {
        view!!.findViewById<AppButton>(R.id.f_checkout_btn_place_order).isEnabled = false
    }

    /**
     * Hides the back button and its hint text.
     */
    override fun showNoSlots() {
        view!!.findViewById<AppButton>(R.id.f_checkout_btn_back).visibility = View.GONE
        view!!.findViewById<AppTextView>(R.id.f_checkout_tv_back_hint).visibility = View.GONE
    }

    override fun enablePlaceOrder() {
        view!!.findViewById<AppButton>(R.id.f_checkout_btn_place_order).isEnabled = true
    }

    /**
     * Does the same as hideLoading.
     */
    override fun dismissDialog() {
        baseActivity.hideLoading()
    }

    private fun setupValidator() {
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationSucceeded() {
                // The texts are passed as typed. The trim in the annotations only affects the
                // emptiness check.
                presenter.submitCustomerInfo(
                        etName.text.toString(),
                        etEmail.text.toString(),
                        etPhone.text.toString(),
                        view!!.findViewById<SwitchCompat>(R.id.f_checkout_switch_email).isChecked,
                        view!!.findViewById<SwitchCompat>(R.id.f_checkout_switch_sms).isChecked
                )
            }

            override fun onValidationFailed(validationErrors: MutableList<ValidationError>) {
                // Only the first error is shown. The field's grandparent must be a
                // TextInputLayout, or the cast throws.
                val firstValidationErrors = validationErrors.first()
                val layout = (firstValidationErrors.view as TextInputEditText).parent.parent as TextInputLayout
                layout.error = firstValidationErrors.failedRules.first().getMessage(context)
                // layout.top is measured within the layout's own parent, and the scroll view
                // scrolls to that offset.
                view!!.findViewById<NestedScrollView>(R.id.f_checkout_scroll_view).scrollTo(0, layout.top)
            }
        })
    }

    private fun setupListeners() {
        view!!.findViewById<AppButton>(R.id.f_checkout_btn_place_order).setOnClickListener {
            // Runs all rules and reports the result through the listener set in setupValidator.
            validator.validate()
        }

        view!!.findViewById<AppButton>(R.id.f_checkout_btn_back).setOnClickListener {
            baseActivity.showSignInScreen()
        }

        // A row tap goes to editCheckoutCart, and a row's action goes to openCheckoutCart.
        cartAdapter.listener = object : DepartmentGroupAdapter.GroupListener {
            override fun onGroupSelected(checkoutCart: CheckoutPresenter.CheckoutCart) {
                presenter.editCheckoutCart(checkoutCart)
            }

            override fun onGroupAction(checkoutCart: CheckoutPresenter.CheckoutCart) {
                presenter.openCheckoutCart(checkoutCart)
            }
        }

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            // Any edit to the name clears its error before the new text is applied.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (etName.parent.parent as TextInputLayout).error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        if (Build.VERSION.SDK_INT >= 21) {
            // The US formatting watcher runs first through super. After that the error is cleared
            // and the leading digit is checked.
            etPhone.addTextChangedListener(object : PhoneNumberFormattingTextWatcher("US") {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    (etPhone.parent.parent as TextInputLayout).error = null
                    val number = etPhone.text.toString()

                    // a number starting with 0 or 1 clears the field
                    if (number.startsWith("0") || number.startsWith("1")) {
                        etPhone.setText("")
                    }
                }
            })
        } else {
            // Below API 21 the same clearing rules apply, but without number formatting.
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (etPhone.parent.parent as TextInputLayout).error = null
                    val number = etPhone.text.toString()

                    // a number starting with 0 or 1 clears the field
                    if (number.startsWith("0") || number.startsWith("1")) {
                        etPhone.setText("")
                    }
                }
            })
        }

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            // Any edit to the email clears its error before the new text is applied.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (etEmail.parent.parent as TextInputLayout).error = null
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_SIGN_IN) {
            // The sign-in screen's result decides how the saved customer is reloaded.
            // RESULT_OK passes true, and a cancel or any other code passes false.
            presenter.loadSavedCustomer(resultCode == Activity.RESULT_OK)
        }
    }

    override fun onDestroyView() {
        // The presenter is told to stop before the fragment's view is torn down.
        presenter.onDestroy()
        super.onDestroyView()
    }
}
