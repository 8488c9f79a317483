/*
 * Product lookups returning Singles: lists by category, by search text or by department, plus one
 * CartProduct built from a department, a category and a product id.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

/**
 * Retrieve and store Product data
 */
interface ProductDataSource {

  fun getProductsByCategory(categoryId: String): Single<List<Product>>
  /**
   * The search is scoped to one store through storeId.
   */
  fun getProductsBySearch(searchParam: String, storeId: String): Single<List<Product>>
  fun getProductForCart(departmentNum: Int, department: Department, category: Category, productId: String): Single<CartProduct>
  fun getProductsByDepartment(departmentId: Int, nextToken: String): Single<List<Product>>
}
