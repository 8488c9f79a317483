/*
 * Declares the callbacks DepartmentsFragment implements: showing department groups, the
 * no-department dialog and last-order status, starting refresh polling, and opening an order or
 * department. It extends AlertView.
 */
package app.departments.presenter

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup

interface DepartmentsView : AlertView {

    fun showDepartmentGroups(departmentGroups: Map<DepartmentGroup, List<Department>>)

    fun startAutoRefresh()

    fun showNoDepartmentsDialog()

    fun showLastOrderStatus(status: Int, orderNumber: String)

    fun hideLastOrderStatus()

    fun openOrderStatus(orderId: String, status: Int)

    fun openDepartment(department: Department)
}
