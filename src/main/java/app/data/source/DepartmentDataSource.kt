/*
 * Fetches a store's departments as a single list, given a store id, a user token and a fields
 * string.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.Department
import io.reactivex.Single

/**
 * Retrieve and store Department data
 */
interface DepartmentDataSource {
  fun fetchDepartments(storeId: String, userToken: String, fields: String): Single<List<Department>>
}
