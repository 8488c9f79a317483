/*
 * Implements customer sign-in and profile refresh over OrderAheadApi, copying what the server
 * returns into AppSettingsDataSource. Each Single's map step stores tokens and the customer and
 * then emits the mapped Customer, so the storage happens only when the response arrives.
 * linkCustomerAccount passes straight through to the API and touches no local state.
 */
package app.data.repository

import app.network.OrderAheadApi
import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.DivisionGuidCID
import io.reactivex.Completable
import io.reactivex.Single

class AuthRepositoryImpl(
    private val service: OrderAheadApi,
    private val appSettings: AppSettingsDataSource
) : BaseRepository(), CustomerDataSource {



    override fun signIn(divisionCode:String, code: String, deviceId: String, divisionId: String?, guid: String?): Single<Customer> {
        return service.signIn(divisionCode,code,deviceId, divisionId, guid)
                .map { signInRes ->
                    val guidCIDS = ArrayList<DivisionGuidCID>()
                    // If data is null, the !! throws inside map, and RxJava turns that into an
                    // error on the returned Single.
                    for (guidCid in signInRes.data!!.guidCid) {
                        guidCIDS.add(DivisionGuidCID(guidCid.guid, guidCid.cid, guidCid.division))
                    }
                    // Tokens and the guid list are saved before the profile is mapped. If
                    // customerDto is null, they stay stored while the customer is not.
                    appSettings.saveAccessToken(signInRes.data!!.accessToken)
                    appSettings.saveRefreshToken(signInRes.data!!.refreshToken)
                    appSettings.saveDivisionGuidCIDs(guidCIDS)
                    val customer: Customer = DtoMapper.toCustomer(signInRes.data!!.profile.customerDto!!)
                    appSettings.saveCustomer(customer)
                    customer
                }
    }

    override fun fetchCustomer(refreshToken: String): Single<Customer> {
        return service.getProfile(refreshToken)
                .map {
                    // The profile call returns a fresh access and refresh token pair, which
                    // replaces the stored one before the customer is saved.
                    appSettings.saveAccessToken(it.data.accessToken!!)
                    appSettings.saveRefreshToken(it.data.refreshToken!!)
                    val customer: Customer = DtoMapper.toCustomer(it.data.customerDto!!)
                    appSettings.saveCustomer(customer)
                    customer

                }
    }

    override fun linkCustomerAccount(
        deviceId: String,
        token: String,
        provider: String,
        divisionCode: String
    ): Completable {
        return service.addDevice(deviceId, token, provider, divisionCode)
    }


}
