package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.StoreDataSource

import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store

import io.reactivex.Single

/**
 * Loads store details and departments for a store, falling back to the saved store when none is
 * given.
 */
class StoreDepartmentsUseCase(private val getDepartmentsUseCase: GetDepartmentsUseCase,
                              private val storeDataSource: StoreDataSource,
                              private val appSettings: AppSettingsDataSource) : UseCase<Store?, Single<List<Department>>>() {


    override fun execute(input: Store?): Single<List<Department>> {
        //if store param is null use the store saved in local settings
        val givenStore = input ?: appSettings.getStore()
        // Departments are fetched only after store details succeed; a details failure ends the
        // chain before any departments call.
        return storeDataSource.getStore(givenStore.number.toString())
                .doAfterSuccess {
                    //copy the given store's distance onto the fetched store, then save it
                    it.distance = givenStore.distance
                    appSettings.saveStore(it)
                }.flatMap {
                    getDepartmentsUseCase.execute(GetDepartmentsUseCase.GetDepartmentsParams(givenStore))
                            .doAfterSuccess {
                                // Compared after the store save above, so a fallback store that
                                // was just saved usually matches here.
                                if (givenStore == appSettings.getStore()) {
                                    //only save departments if given store is current preferred store
                                    appSettings.saveDepartments(it)
                                }
                            }
                }
    }
}
