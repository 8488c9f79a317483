/*
 * Reloads the customer profile using the stored refresh token and caches it, while keeping the
 * notification switches stored locally. mergeNotificationSettings runs only when the fetch
 * succeeds: it copies the email and SMS flags from the stored customer, then saves the result. A
 * failed fetch saves nothing.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import com.taltelin.orderahead.domain.models.Customer
import io.reactivex.Single

class RefreshCustomerUseCase(private val customerDataSource: CustomerDataSource, private val appSettings: AppSettingsDataSource) : UseCase<Void, Single<Customer>>() {

    companion object {
        // Keeps the locally stored notification preferences on the freshly loaded profile
        private fun mergeNotificationSettings(useCase: RefreshCustomerUseCase, customer: Customer) {
            val localCustomer = useCase.appSettings.getCustomer()
            if (localCustomer != null) {
                customer.isOrderEmailNotificationEnabled = localCustomer.isOrderEmailNotificationEnabled
                customer.isOrderSMSNotificationEnabled = localCustomer.isOrderSMSNotificationEnabled
            }

            // The customer is saved even when nothing is stored locally, in which case the fetched
            // flags are kept.
            useCase.appSettings.saveCustomer(customer)
        }
    }

    override fun execute(params: Void?): Single<Customer> {
        return refreshCustomer(params)
    }

    fun refreshCustomer(params: Void?): Single<Customer> {
        // A missing refresh token throws here, before the request is made.
        return customerDataSource.fetchCustomer(appSettings.getRefreshToken()!!).doOnSuccess { customer -> mergeNotificationSettings(this, customer) }
    }
}
