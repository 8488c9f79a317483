/*
 * Makes sure a GUID is stored for the signed-in customer. With no stored customer it completes at
 * once. For a guest it clears the stored GUID and creates a new one from the customer's email,
 * discarding the returned value. Otherwise it reuses a GUID already cached for the store's
 * division, or fetches one and stores it through saveGuid.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.GuidDataSource
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Completable

class RegisterGuidUseCase(private val appSettings: AppSettingsDataSource, private val createGUIDUseCase: CreateGuidUseCase, private val guidDataSource: GuidDataSource) : UseCase<RegisterGuidUseCase.StoreParams, Completable>() {

    companion object {

        private fun saveGuid(useCase: RegisterGuidUseCase, guid: String) {
            useCase.appSettings.setGuid(guid)
        }
    }

    override fun execute(params: StoreParams?): Completable {
        val customer = appSettings.getCustomer() ?: return Completable.complete()

        var result: Completable?

        if (appSettings.isGuest()) {
            appSettings.clearGuid()

            return createGUIDUseCase
                    .execute(CreateGuidUseCase.Params(customer.email))
                    .ignoreElement()
        } else {
            // Reuse a GUID already stored for the store's division
            result = appSettings.getDivisionGuidCIDs()
                    ?.firstOrNull { div -> div.divisionCode == params!!.store.divisionCode }
                    ?.let {
                        // The return inside let leaves execute itself, so a cached match completes
                        // at once, and result stays null only when no division matches.
                        appSettings.setGuid(it.guid)
                        return Completable.complete()
                    }

            if (result == null) {
                // The fetched GUID is stored only on success; a fetch error reaches the subscriber
                // as an error.
                result = guidDataSource
                        .fetchGuid(params!!.store.divisionCode, customer.email, customer.id)
                        .doOnSuccess { guid -> saveGuid(this, guid) }
                        .ignoreElement()
            }
        }

        return result ?: Completable.complete()
    }

    class StoreParams(val store: Store)
}
