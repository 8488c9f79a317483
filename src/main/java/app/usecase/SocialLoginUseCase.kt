/*
 * Links the customer account to a pending push token for the given division, then clears that
 * token. First it tells UpcomingFeatureUseCase whether the stored device token is empty. With no
 * pending token it completes without a call.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import io.reactivex.Completable

class SocialLoginUseCase(private val appSettings: AppSettingsDataSource, private val customerDataSource: CustomerDataSource) : UseCase<SocialLoginUseCase.DivisionCodeParams, Completable>() {
    private var refreshToken: String? = null

    override fun execute(params: DivisionCodeParams?): Completable {

        UpcomingFeatureUseCase.setUpcomingFeatureEnabled(appSettings.getDeviceToken().isEmpty())

        refreshToken = appSettings.getPendingPushToken()
        return refreshToken?.let {
            // The inner return leaves execute. The token is cleared only when linking completes,
            // so after a failed link it stays stored and is used again on the next call.
            return customerDataSource.linkCustomerAccount(appSettings.getDeviceId(), it, "Google", params!!.divisionCode)
                    .doOnComplete { clearSession(this) }
        } ?: Completable.complete()
    }

    companion object {
        private fun clearSession(useCase: SocialLoginUseCase) {
            useCase.appSettings.clearPendingPushToken()
        }
    }

    class DivisionCodeParams(val divisionCode: String)
}
