/*
 * Customer network calls as Rx types: sign-in and fetch each emit one Customer, while linking an
 * account only signals completion.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.Customer
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Retrieve and store Customer data
 */
interface CustomerDataSource {

  fun signIn(phoneLastFour: String, loyaltyCard: String, deviceInfo: String,
    divisionId: String?, guid: String?): Single<Customer>

  fun fetchCustomer(storeId: String): Single<Customer>
  fun linkCustomerAccount(deviceId: String, token: String, provider: String, divisionCode: String): Completable
}
