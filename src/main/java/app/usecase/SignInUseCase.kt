/*
 * Signs a customer in and sends the stored GUID and its store's division only when a store is
 * selected. On success it selects a GUID for the selected store's division and marks the app as
 * signed in. It returns a Completable, so the emitted Customer is discarded.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Completable

class SignInUseCase(
    private val customerDataSource: CustomerDataSource,
    private val appSettings: AppSettingsDataSource
) : UseCase<SignInUseCase.Params, Completable>() {

    class Params(
        val division: String,
        val code: String
    )

    override fun execute(params: Params?): Completable {

        var divisionId : String? = null
        var guid : String? = null
        /**
         * divisionId is sent only together with a GUID. With no stored GUID, both stay null.
         */
        if (appSettings.isStoreSelected()) {
            val store: Store = appSettings.getStore()
            guid = appSettings.getGuid()
            if (guid != null) {
                divisionId = store.divisionCode
            }
        }
        return customerDataSource.signIn(params!!.division,
            params.code,
            appSettings.getDeviceId(),
            divisionId, guid)
            .doOnSuccess { customer: Customer ->
                val divisionGuidCIDs = appSettings.getDivisionGuidCIDs()
                // A null list skips GUID replacement, and no matching division leaves the current
                // GUID. Example: entries for divisions A and B with a store in B set B's GUID, and
                // if there are several matches only the first is used.
                if (divisionGuidCIDs != null) {
                    if (appSettings.isStoreSelected()) {
                        val store = appSettings.getStore()
                        val validIds = divisionGuidCIDs.filter { it.divisionCode == store.divisionCode }
                        if (validIds.isNotEmpty()) {
                            appSettings.setGuid(validIds.first().guid)
                        }
                    }
                }
                // This runs inside doOnSuccess after the GUID update, so a failed sign-in never
                // sets the signed-in flag.
                appSettings.saveSignIn(true)
            }
            .toCompletable()
    }
}
