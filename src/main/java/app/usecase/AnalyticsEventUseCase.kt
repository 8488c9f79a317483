/*
 * Builds machine-learning analytics events and sends them through the analytics data source,
 * adding session, store, user and location details taken from app settings. execute adds these
 * details to the event, and withSessionToken then sends any stored pending event. Only after that
 * send does sendEventThenToken log the current event. A START_SESSION event that fails to send is
 * stored as pending, so the next execute sends it ahead of its own event and reuses its session
 * id. startSession and endSession wrap createEvent and execute for the two session markers.
 */
package app.usecase

import app.data.source.AnalyticsDataSource
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Use case for creating and sending analytical events
 */

class AnalyticsEventUseCase(
	private val analyticsEventsDataSource: AnalyticsDataSource,
	private val schedulerProvider: SchedulerProvider,
	private val appSettings: AppSettingsDataSource
) : UseCase<AnalyticsEventUseCase.EventWrapper?, Unit>() {

	private fun withSessionToken(
		event: MLAnalyticEvent,
		authToken: String
	): Single<String> {
		// A new session start drops any older pending start, so that start is not resent.
		if (event.name == "START_SESSION")
			appSettings.setPendingMLAnalyticEvent(null)

		val pendingEvent = appSettings.getPendingMLAnalyticEvent()

		return if (pendingEvent != null) {
			// The current event takes the pending event's session id, so both belong to one
			// session.
			event.sessionId = pendingEvent.sessionId
			appSettings.setDivisionCode(pendingEvent.sessionId)
			// Send the stored event first, then drop it once it went through
			analyticsEventsDataSource.logMLEvent(pendingEvent)
				?.toSingle { clearSessionAndReturnToken(authToken) }
		} else {
			// When nothing is pending, or logMLEvent yields null, the token passes through
			// unchanged.
			null
		} ?: Single.just(authToken)
	}

	/**
	 * This runs only after the pending event's send completes, so a failed send leaves the event
	 * stored.
	 */
	private fun clearSessionAndReturnToken(authToken: String): String {
		appSettings.setPendingMLAnalyticEvent(null)
		return authToken
	}

	class EventWrapper(val mlAnalyticEvent: MLAnalyticEvent)

	/**
	 * Creates an event with the ID of the current session.
	 * A new session ID is generated if none is stored yet.
	 *
	 * @param eventName A string indicating the event's type
	 */
	fun createEvent(eventName: String): MLAnalyticEvent {
		val deviceInfo = appSettings.getDeviceInfo()
		return MLAnalyticEvent(
			getOrCreateSessionId(),
			deviceInfo.deviceId,
			eventName,
			System.currentTimeMillis()
		)
	}

	fun mapCartProduct(
		cartProduct: CartProduct,
		isUpcomingFeature: Boolean = false,
		isInStorefront: Boolean = false
	) =
		MLAnalyticEvent.Product(
			cartProduct.name,
			cartProduct.upc,
			cartProduct.price,
			if (cartProduct.isSpecialPriceAvailable) cartProduct.specialPrice else null,
			cartProduct.category.id,
			cartProduct.department?.id,
			cartProduct.department?.departmentGroup?.id,
			isUpcomingFeature,
			isInStorefront,
			cartProduct.variant?.variantGroup?.name,
			cartProduct.variant?.id
		)

	/**
	 * Same mapping as mapCartProduct, but without the variant fields.
	 */
	fun mapProduct(
		product: Product,
		isUpcomingFeature: Boolean = false,
		isInStorefront: Boolean = false
	) =
		MLAnalyticEvent.Product(
			product.name,
			product.upc,
			product.price,
			if (product.isSpecialPriceAvailable) product.specialPrice else null,
			product.category.id,
			product.department?.id,
			product.department?.departmentGroup?.id,
			isUpcomingFeature,
			isInStorefront
		)

	private fun getOrCreateSessionId(): String {
		var divisionCode = appSettings.getSessionId()
		// A missing id is created from the current time in milliseconds and passed to
		// setDivisionCode.
		if (divisionCode == null) {
			divisionCode = System.currentTimeMillis().toString()
			appSettings.setDivisionCode(divisionCode)
		}
		return divisionCode
	}

	fun startSession() {
		val startEvent = createEvent("START_SESSION")
		// The session id is parsed as a number, so an id of "12345" gives a timestamp of 12345.
		startEvent.timestamp = startEvent.sessionId.toLong()
		execute(EventWrapper(startEvent))
	}

	fun endSession() {
		execute(EventWrapper(createEvent("END_SESSION")))
		appSettings.clearUpcomingFeature()
	}

	/**
	 * Adds store, user and location details to the event and sends it
	 */
	override fun execute(request: EventWrapper?) {
		// A null request throws here, before anything is sent.
		val event = request!!.mlAnalyticEvent
		// Store fields stay unset when no store is selected.
		if (appSettings.isStoreSelected()) {
			val selectedStore = appSettings.getStore()
			event.storeNo = selectedStore.number.toString()
			event.divisionCode = selectedStore.divisionCode
		}

		event.isLoginUser = !appSettings.isGuest()
		appSettings.getGuid()?.let { guid -> event.guid = guid }
		appSettings.getLocationAddress()?.let { address ->
			event.latitude = address.latitude
			event.longitude = address.longitude
			event.city = address.city
			event.country = address.country
		}

		// The chain sends the pending event first, then this event, and observes completion on the
		// main scheduler; ignoreElement drops the token.
		withSessionToken(event, appSettings.getDeviceToken())
			.flatMap { sendEventThenToken(event, it) }
			.ignoreElement()
			.observeOn(schedulerProvider.mainScheduler)
			.subscribe(object : CompletableObserver {
				override fun onSubscribe(d: Disposable) {}
				override fun onComplete() {}
				override fun onError(e: Throwable) {
					// Keep a failed session start so it is sent with the next event
					if (event.name == "START_SESSION")
						appSettings.setPendingMLAnalyticEvent(event)
				}
			})
	}

	private fun sendEventThenToken(event: MLAnalyticEvent, token: String): Single<String> {
		return analyticsEventsDataSource.logMLEvent(event)
			.toSingle { token }
	}
}
