/*
 * Creates a GUID from a customer email and the device id, then stores it in app settings for later
 * reads.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.GuidDataSource
import io.reactivex.Single

/**
 * Create a user GUID for the customer email and store it in the app settings
 */
class CreateGuidUseCase(
    private val appSettings: AppSettingsDataSource,
    private val guidDataSource: GuidDataSource
) : UseCase<CreateGuidUseCase.Params, Single<String>>() {

    class Params(
        val userEmail: String
    )

    override fun execute(params: Params?): Single<String> {
        /**
         * An empty email fails at once through Single.error with no network call, while null
         * params throw from the !! before any Single is built.
         */
        return if (params!!.userEmail.isNotEmpty()) {
            // The GUID is saved only inside doOnSuccess, so a failed creation saves nothing here.
            guidDataSource.createGuid(params.userEmail, appSettings.getDeviceId())
                .doOnSuccess { guid ->
                    appSettings.setGuid(guid)
                }
        } else {
            Single.error(Exception("Customer email is blank"))
        }
    }
}
