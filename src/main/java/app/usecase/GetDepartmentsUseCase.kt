/*
 * Fetches the department list for a store and, after a successful fetch, may save it to app
 * settings. The store comes from the params or, when params are null, from settings. Saving needs
 * isSaveToLocal, a selected store, and that store being the one fetched for.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.DepartmentDataSource
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Single

class GetDepartmentsUseCase(private val departmentDataSource: DepartmentDataSource,
                            private val appSettings: AppSettingsDataSource
) : UseCase<GetDepartmentsUseCase.GetDepartmentsParams?, Single<List<Department>>>() {

    class GetDepartmentsParams(val store: Store, val isSaveToLocal: Boolean = false)

    override fun execute(params: GetDepartmentsParams?): Single<List<Department>>{
        val store = params?.store ?: appSettings.getStore()
        val sectionName = appSettings.getAppBuildConfigs().sectionName
        val stream = departmentDataSource.fetchDepartments(store.number.toString(), sectionName, store.divisionCode)
        /**
         * doAfterSuccess runs the caching after subscribers get the list, so the emitted value is
         * never altered by it.
         */
        return stream.doAfterSuccess({ departmentGroup ->
            this.cacheDepartments(params, store, departmentGroup)
        })
    }

    private fun cacheDepartments(params: GetDepartmentsParams?,
                                 store: Store,
                                 departmentGroup: List<Department>) {
        // With null params nothing is cached, as with isSaveToLocal false.
        if (params?.isSaveToLocal == true && appSettings.isStoreSelected()) {
            // The selected store may differ from the requested one, so saving only on a match
            // keeps saved departments tied to the current store.
            if (store == appSettings.getStore()) {
                appSettings.saveDepartments(departmentGroup)
            }
        }
    }


}
