/*
 * Callbacks SearchPresenter uses to drive the search screen: opening detail screens and the
 * request dialog, and toggling results, lists, empty state and request button. It extends
 * AlertView.
 */
package app.search.ui

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product

interface SearchView : AlertView {
    fun showProductDetail(product: Product)
    fun showRequestDialog()
    fun hideResults()
    fun showDepartmentDetail(department: Department)
    fun showEmptyState()
    fun hideProducts()
    fun hideDepartments()
    fun showRequestButton()
    fun hideRequestButton()
    fun showProducts(productList: List<Product>)
    fun showDepartments(departmentList: List<Department>)
}
