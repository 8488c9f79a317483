/*
 * Synchronous getters and setters for app-wide settings: tokens, the GUID, the selected store,
 * departments, customer, cart, orders, variants, and markers for alerts already shown. None of its
 * methods return Rx types, so each call finishes before it returns. The use cases here read and
 * write it around their network calls. Sign-in reads the store and GUID before its request and
 * writes the GUID and the signed-in flag afterwards. Alert and upcoming-feature logic keep per-id
 * and per-version markers here.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.AppBuildConfigs
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DeviceInfo
import com.taltelin.orderahead.domain.models.DivisionGuidCID
import com.taltelin.orderahead.domain.models.LocationAddress
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Variant

/**
 * Retrieve and store application settings
 */
interface AppSettingsDataSource {
  fun isGuest(): Boolean
  fun getPlayStoreUrl(): String
  fun getRefreshToken() : String?
  fun getPendingPushToken() : String?
  fun getGuid(): String?
  fun getAdvertisingId(): String
  fun getDeviceToken(): String
  fun saveAccessToken(accessToken: String)
  fun saveRefreshToken(refreshToken: String)
  fun getSessionId(): String?

  fun isStoreSelected(): Boolean
  /**
   * Returns a non-null Store, so callers check isStoreSelected first, as SignInUseCase does.
   */
  fun getStore(): Store
  /**
   * The result is nullable, so callers must handle an id with no matching department.
   */
  fun getDepartment(departmentId: String): Department?
  fun getDepartments(): List<Department>
  fun getCustomer(): Customer?
  fun getDeviceInfo(): DeviceInfo

  fun isLocationPromptShown(): Boolean
  fun isSignedIn(): Boolean
  fun getLastOrderStoreNumber() : String
  fun getAppVersionName() : String


  fun setLocationPromptShown( shown: Boolean )
  fun setAdvertisingId(advertisingId: String)
  fun setDeviceToken( deviceToken: String )
  fun saveSignIn(isLoggedIn: Boolean )
  /**
   * CreateGuidUseCase calls this with a newly created GUID, and SignInUseCase calls it with the
   * GUID matched to a division.
   */
  fun setGuid( userToken: String )
  fun setDivisionCode( divisionCode: String )
  fun saveStore( store: Store)
  fun saveDepartments(departments: List<Department>)
  fun clearPendingPushToken()
  fun saveCartProducts( products: List<CartProduct>)
  fun getCartProducts(): List<CartProduct>
  fun clearSession()
  fun clearCart()
  fun saveCustomer(customer: Customer)
  fun saveVariants( departments: List<Variant>)
  fun getVariants(): List<Variant>
  fun setLastOrderStoreNumber(storeNumber: String)
  fun setCustomerEmail( customerEmail: String)
  fun getDeviceModel() : String
  fun clearCustomerSession()
  fun getAppBuildConfigs(): AppBuildConfigs
  fun saveAppBuildConfigs( configs: AppBuildConfigs )
  fun getDeviceId(): String
  fun getOrders(): List<Order>
  fun clearGuid()
  fun saveOrders(orders: List<Order>)
  fun savePendingPushToken( token:String)
  fun getPendingMLAnalyticEvent(): MLAnalyticEvent?
  fun setPendingMLAnalyticEvent( mlEvent: MLAnalyticEvent?)
  fun getUpcomingFeatureVersionName(): String?
  fun saveUpcomingFeatureVersionName( versionName: String)
  fun clearUpcomingFeature()
  /**
   * Seen markers are keyed by alert id. AppVersionUseCase checks and saves them so that warnings
   * and optional updates show once per id.
   */
  fun hasSeenOptionalAppUpdate(alertId: String): Boolean
  fun hasSeenWarning(alertId: String): Boolean
  fun saveSeenOptionalAppUpdate(alertId: String)
  fun saveSeenWarning(alertId: String)
  /**
   * Null differs from an empty list here: SignInUseCase skips GUID selection only when the result
   * is null.
   */
  fun getDivisionGuidCIDs(): List<DivisionGuidCID>?
  fun saveDivisionGuidCIDs(divisionGuidCIDs: List<DivisionGuidCID>?)
  fun getLocationAddress(): LocationAddress?
  fun saveLocationAddress( locationAddress: LocationAddress)
}
