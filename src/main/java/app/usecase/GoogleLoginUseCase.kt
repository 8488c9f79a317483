/*
 * Links a customer account with a Google token, passing the stored device id and the request's
 * division code to the customer data source and returning its Completable.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CustomerDataSource
import io.reactivex.Completable

class GoogleLoginUseCase(
	private val customerDataSource: CustomerDataSource,
	private val appSettings: AppSettingsDataSource
) : UseCase<GoogleLoginUseCase.LoginRequest?, Completable>() {

	companion object

	class LoginRequest(
		val token: String,
		val divisionCode: String
	)

	/**
	 * A null request throws while the call is being built.
	 */
	override fun execute(loginRequest: LoginRequest?): Completable {
		return customerDataSource.linkCustomerAccount(
			deviceId = appSettings.getDeviceId(),
			token = loginRequest!!.token,
			provider = "Google",
			divisionCode = loginRequest.divisionCode
		)
	}
}
