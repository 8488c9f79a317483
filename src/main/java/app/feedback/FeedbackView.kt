/*
 * Declares the view calls for a feedback form: toggling customer fields, result and department
 * dialogs, and customer prefill.
 */
package app.feedback

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Customer

interface FeedbackView : AlertView {

    fun setFormVisible(visible: Boolean)

    fun showSuccessDialog()

    fun showDepartments(departmentNames: List<String>, departmentIndex: Int)

    fun showNoDepartmentsDialog()

    fun fillCustomer(customer: Customer)
}
