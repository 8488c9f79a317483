/*
 * Keeps app state for the data layer. Most values go through the static Prefs key-value calls,
 * with objects turned into JSON by Gson. Departments, the pending analytics event and the build
 * configs live only in fields of this instance, so they are lost when it is. Each read uses the
 * same key as its write, and objects written through GsonProvider's Gson are read back through it
 * too. saveAppBuildConfigs is the upgrade entry point: it runs migratePreferences, which compares
 * the stored PREF_VERSION_CODE with the new one and clears or rewrites old entries. clearSession
 * wipes everything except a few values it reads first and writes back.
 */
package app.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.collection.ArraySet
import app.data.mapper.DtoMapper2
import app.data.mapper.GsonProvider
import app.data.mapper.Prefs
import app.data.source.AppSettingsDataSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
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
import java.util.Locale

class AppSettingsImpl(applicationContext: Context) : AppSettingsDataSource {

    private val context: Context = applicationContext

    /**
     * Held in memory only. Null means no event is pending, and a new process starts with null.
     */
    private var mlAnalyticEvent: MLAnalyticEvent? = null
    /**
     * Holds a default AppBuildConfigs until saveAppBuildConfigs replaces it. It is not persisted.
     */
    private var appBuildConfigs: AppBuildConfigs = AppBuildConfigs()

    /**
     * In-memory cache filled by saveDepartments. Nothing here writes it to Prefs.
     */
    private val departments: MutableList<Department> = ArrayList()
    /**
     * Used for cart, customer, orders and variants. Store, location and division data use
     * GsonProvider's instance instead, so each key must be read with the same Gson it was written
     * with.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * build() is called only for its side effect. The built object is not kept, and every later
     * Prefs call in this class is static.
     */
    init {
        val prefsBuilder = Prefs.PrefsBuilder()
        prefsBuilder
            .context(applicationContext)
            .mode(Context.MODE_PRIVATE)
            .name("pref1")
            .build()
    }

    /**
     * Maps the current TelephonyManager network type to a generation label. For example,
     * NETWORK_TYPE_HSPA gives "3G", while any type not listed, such as NETWORK_TYPE_NR or unknown,
     * gives "".
     */
    private val networkGeneration: String
        get() {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            when (tm.networkType) {

                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GPRS -> return "2G"

                TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EHRPD -> return "3G"

                TelephonyManager.NETWORK_TYPE_LTE -> return "4G"
                else -> return ""
            }
        }

    /**
     * Returns the default display's size in pixels as [width, height]. getDeviceInfo depends on
     * that index order.
     */
    private val screenDimensions: IntArray
        get() {

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(metrics)
            return intArrayOf(metrics.widthPixels, metrics.heightPixels)
        }

    // Clears or re-saves data stored by older preference versions
    private fun migratePreferences(versionCode: Int) {
        // A missing key reads as 0, so a fresh install takes the first branch. Traces: 0 or 217
        // clears everything; 250 re-saves cart and store; 270 re-saves only the store. Any value
        // of 275 or more changes nothing, and the stored version code is then left as it was.
        val savedVersion = storedVersionCode
        if (savedVersion < 218) {
            Prefs.clear()
            saveVersionCode(versionCode)
        } else if (savedVersion < 260) {
            // Cart and store are parsed and saved again so they take the current JSON shape. A
            // cart parse failure drops only CART.
            try {
                val cartString = Prefs.getString("CART", null)
                if (cartString != null) saveCartProducts(DtoMapper2.parseCart(gson, cartString))
            } catch (e: Exception) {
                Prefs.remove("CART")
            }
            try {

                val storeString = Prefs.getString("STORE_PREF", null)
                // A failure here wipes all preferences, not just the store.
                if (storeString != null) saveStore(DtoMapper2.parseStore(gson, storeString))
            } catch (e: Exception) {
                Prefs.clear()
            }
            // Recording the new version code means these branches do not run again on the next
            // saveAppBuildConfigs.
            saveVersionCode(versionCode)
        } else if (savedVersion < 275) {
            try {
                val storeString = Prefs.getString("STORE_PREF", null)
                if (storeString != null) saveStore(DtoMapper2.parseStore(gson, storeString))
            } catch (e: Exception) {
                Prefs.clear()
            }
            saveVersionCode(versionCode)
        }
    }

    /**
     * Overwrites the whole cart. An empty list is stored as "[]", which getCartProducts reads back
     * as an empty list.
     */
    override fun saveCartProducts(cartProducts: List<CartProduct>) {
        Prefs.putString("CART", gson.toJson(cartProducts))
    }

    /**
     * The stored set is empty when the key is missing, so an unseen id returns false.
     */
    override fun hasSeenOptionalAppUpdate(appUpdateId: String): Boolean {
        return Prefs.getStringSet("OUTAGE_APP_UPDATE_IDS", ArraySet()).contains(appUpdateId)
    }

    /**
     * The contains check is case-sensitive. Manufacturer "maker" with model "maker m1" gives
     * "MAKER M1", and model "m1" gives "MAKER m1". Model "Maker m1" gives "MAKER Maker m1".
     */
    override fun getDeviceModel(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.contains(manufacturer)) {
                model.uppercase(Locale.getDefault())
            } else manufacturer.uppercase(Locale.getDefault()) + " " + model
        }

    override fun saveCustomer(customer: Customer) {
        Prefs.putString("CUSTOMER", gson.toJson(customer))
    }

    /**
     * Removes only the order guid and both tokens, leaving customer, cart and the SIGN_IN flag in
     * place. isGuest returns true afterwards because ACCESS_TOKEN is gone.
     */
    override fun clearCustomerSession() {
        Prefs.remove("GUID_KEY_FOR_ORDER")
        Prefs.remove("REFRESH_TOKEN")
        Prefs.remove("ACCESS_TOKEN")
    }

    override fun saveUpcomingFeatureVersionName(appVersionName: String) {
        Prefs.putString("UPCOMING_FEATURE_APP_VERSION_NAME", appVersionName)
    }

    override fun getAdvertisingId(): String = Prefs.getString("ADVERTISING_ID", "")

    override fun hasSeenWarning(warningId: String): Boolean {
        return Prefs.getStringSet("OUTAGE_WARNING_IDS_SET", ArraySet()).contains(warningId)
    }

    override fun saveSeenWarning(warningId: String) {
        // plus builds a new set instead of changing the one getStringSet returned. Adding an id
        // that is already present leaves the stored contents the same.
        Prefs.putStringSet("OUTAGE_WARNING_IDS_SET", Prefs.getStringSet("OUTAGE_WARNING_IDS_SET", ArraySet()).plus(warningId))
    }

    override fun saveSeenOptionalAppUpdate(appUpdateId: String) {
        Prefs.putStringSet("OUTAGE_APP_UPDATE_IDS", Prefs.getStringSet("OUTAGE_APP_UPDATE_IDS", ArraySet()).plus(appUpdateId))
    }

    /**
     * Checks only that the key exists, not that its JSON parses as a Store.
     */
    override fun isStoreSelected(): Boolean = Prefs.getString("STORE_PREF", null) != null

    override fun saveLocationAddress(locationAddress: LocationAddress) {
        Prefs.putString("CURRENT_LOCATION", GsonProvider.getInstance().gson.toJson(locationAddress))
    }

    override fun saveOrders(orders: List<Order>) {
        Prefs.putString("LAST_PLACED_ORDERS", gson.toJson(orders))
    }

    override fun clearCart() {
        Prefs.remove("CART")
    }

    /**
     * Returns the live backing list, so a later saveDepartments changes what earlier callers see.
     */
    override fun getDepartments(): List<Department> = departments

    override fun getDepartment(departmentId: String): Department? {

        return departments.firstOrNull { it.id == departmentId }
    }

    override fun saveAccessToken(accessToken: String) {
        Prefs.putString("ACCESS_TOKEN", accessToken)
    }

    override fun getPendingMLAnalyticEvent(): MLAnalyticEvent? {
        return mlAnalyticEvent
    }

    override fun setPendingMLAnalyticEvent(mlAnalyticEvent: MLAnalyticEvent?) {
        this.mlAnalyticEvent = mlAnalyticEvent
    }

    /**
     * Gson returns null for a null JSON string, so this gives null when no customer has been
     * saved.
     */
    override fun getCustomer(): Customer? = gson.fromJson(Prefs.getString("CUSTOMER", null), Customer::class.java)

    override fun getSessionId(): String? = Prefs.getString("SESSION_ID", null)

    override fun saveVariants(variants: List<Variant>) {
        Prefs.putString("VARIANTS", gson.toJson(variants))
    }

    override fun isSignedIn(): Boolean = Prefs.getBoolean("SIGN_IN", false)

    override fun getOrders(): List<Order> {
            // The anonymous TypeToken subclass keeps the List<Order> element type, which erasure
            // would otherwise drop.
            val type = object : TypeToken<List<Order>>() {
            }.type
            val ordersString = Prefs.getString("LAST_PLACED_ORDERS", null)
            // A missing key yields an empty ArrayList rather than null.
            val orders = if (ordersString != null) gson.fromJson<List<Order>>(ordersString, type) else null
            return orders ?: ArrayList()
        }

    override fun getLocationAddress(): LocationAddress? {
            val locationAddressString = Prefs.getString("CURRENT_LOCATION", null)
            return if (locationAddressString != null) GsonProvider.getInstance().gson.fromJson<LocationAddress>(locationAddressString, LocationAddress::class.java) else null
        }

    override fun getAppBuildConfigs(): AppBuildConfigs = appBuildConfigs

    /**
     * Every save re-runs migration against the stored version code.
     */
    override fun saveAppBuildConfigs(appBuildConfigs: AppBuildConfigs) {
        this.appBuildConfigs = appBuildConfigs
        migratePreferences(appBuildConfigs.versionCode)
    }

    override fun setLocationPromptShown(shown: Boolean) {
        Prefs.putBoolean("LOCATION_DIALOG_SHOWN_PREF", shown)
    }

    override fun getUpcomingFeatureVersionName(): String? = Prefs.getString("UPCOMING_FEATURE_APP_VERSION_NAME", null)

    override fun saveDivisionGuidCIDs(divisionGuidCIDs: List<DivisionGuidCID>?) {
        Prefs.putString("DIVISION_GUID_CID_LIST", GsonProvider.getInstance().gson.toJson(divisionGuidCIDs))
    }

    override fun setAdvertisingId(advertisingId: String) {
        Prefs.putString("ADVERTISING_ID", advertisingId)
    }

    /**
     * Writes to AUTH_TOKEN, the same key that setDeviceToken writes and getDeviceToken reads.
     */
    override fun setCustomerEmail(authToken: String) {
        Prefs.putString("AUTH_TOKEN", authToken)
    }

    override fun setDeviceToken(deviceToken: String) {
        Prefs.putString("AUTH_TOKEN", deviceToken)
    }

    /**
     * Depends only on ACCESS_TOKEN being present, not on the SIGN_IN flag.
     */
    override fun isGuest(): Boolean = accessToken == null

    override fun getGuid(): String? = Prefs.getString("GUID_KEY_FOR_ORDER", null)

    override fun saveSignIn(userName: Boolean) {
        Prefs.putBoolean("SIGN_IN", userName)
    }

    override fun isLocationPromptShown(): Boolean = Prefs.getBoolean("LOCATION_DIALOG_SHOWN_PREF", false)


    override fun clearSession() {
        // All preserved values must be read before Prefs.clear(), because afterwards they read as
        // defaults.
        val versionCode = storedVersionCode
        val upcomingFeatureVersionName = getUpcomingFeatureVersionName()
        val authToken = getDeviceToken()
        val refreshToken = getRefreshToken()
        Prefs.clear()
        // AUTH_TOKEN is always written back, as "" if it was missing. The refresh token and
        // feature name are written back only when they were set.
        setCustomerEmail(authToken)
        if (refreshToken != null) saveRefreshToken(refreshToken)
        // Without this, the stored version code would read 0 and the next saveAppBuildConfigs
        // would wipe everything again through the first migration branch.
        saveVersionCode(versionCode)
        if (upcomingFeatureVersionName != null) saveUpcomingFeatureVersionName(upcomingFeatureVersionName)
    }

    override fun saveDepartments(departments: List<Department>) {
        // Clearing and refilling keeps the same list instance that getDepartments hands out.
        this.departments.clear()
        this.departments.addAll(departments)
    }

    override fun clearPendingPushToken() {
        Prefs.remove("PUSH_NOTIFICATION_TOKEN")
    }

    override fun setDivisionCode(sessionId: String) {
        Prefs.putString("SESSION_ID", sessionId)
    }

    /**
     * Null when no access token is stored. isGuest relies on that.
     */
    val accessToken: String?
        get() = Prefs.getString("ACCESS_TOKEN", null)

    override fun saveRefreshToken(accessToken: String) {
        Prefs.putString("REFRESH_TOKEN", accessToken)
    }

    /**
     * Reads 0 when no version has been saved yet. migratePreferences treats 0 as older than every
     * threshold.
     */
    val storedVersionCode: Int
        get() = Prefs.getInt("PREF_VERSION_CODE", 0)

    override fun getVariants(): List<Variant> {
            val type = object : TypeToken<List<Variant>>() {

            }.type
            val variants: List<Variant> = gson.fromJson(Prefs.getString("VARIANTS", ""), type)
            return variants
        }

    @SuppressLint("HardwareIds")
    override fun getDeviceInfo(): DeviceInfo {
            // Collects the device's ANDROID_ID, OS release, manufacturer, model, carrier name,
            // network generation, screen size and Wi-Fi state into one DeviceInfo.
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val version = Build.VERSION.RELEASE
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val carrierName = tm.networkOperatorName
            // Index 0 is the width and index 1 is the height, both passed on as strings.
            val dimensions = screenDimensions

            val cond = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return DeviceInfo(
                deviceId, "Android", version, manufacturer,
                model, carrierName, networkGeneration,
                dimensions[0].toString(), dimensions[1].toString(), cond.isWifiEnabled
            )
        }

    /**
     * Builds a market-scheme details URI from this app's package name.
     */
    override fun getPlayStoreUrl(): String {
            val appPackageName = context.packageName
            return "market://details?id=$appPackageName"
        }

    fun saveVersionCode(versionCode: Int) {
        Prefs.putInt("PREF_VERSION_CODE", versionCode)
    }

    override fun getDivisionGuidCIDs(): List<DivisionGuidCID>? {
            val type = object : TypeToken<List<DivisionGuidCID>>() {

            }.type
            // Returns null when the key is missing. Otherwise the stored list is parsed with
            // GsonProvider's Gson, the same instance saveDivisionGuidCIDs used.
            return if (Prefs.getString("DIVISION_GUID_CID_LIST", null) != null) GsonProvider.getInstance().gson.fromJson(Prefs.getString("DIVISION_GUID_CID_LIST", ""), type) else null
        }

    override fun getAppVersionName(): String {
            return try {
                // If the package lookup fails, the stack trace is printed and "" is returned.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

    override fun getStore(): Store {
            // Parsed with GsonProvider's Gson to match saveStore.
            val storeString = Prefs.getString("STORE_PREF", "")
            return GsonProvider.getInstance().gson.fromJson(storeString, Store::class.java)
        }

    override fun getDeviceToken(): String = Prefs.getString("AUTH_TOKEN", "")

    override fun setLastOrderStoreNumber(storeNumber: String) {
        Prefs.putString("LAST_PLACED_ORDER_STORE_NUMBER", storeNumber)
    }

    @SuppressLint("HardwareIds")
    override fun getDeviceId(): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    override fun clearUpcomingFeature() {
        Prefs.remove("SESSION_ID")
    }

    override fun getRefreshToken(): String? = Prefs.getString("REFRESH_TOKEN", null)


    override fun getPendingPushToken(): String? = Prefs.getString("PUSH_NOTIFICATION_TOKEN", null)

    override fun getCartProducts(): List<CartProduct> {
            // A missing key reads as "", which takes the empty branch. A saved empty cart is "[]",
            // which parses to an empty list.
            val cartString = Prefs.getString("CART", "")
            val cartProductsTmp: List<CartProduct>
            if (cartString.isNotEmpty()) {
                val type = object : TypeToken<List<CartProduct>>() {

                }.type
                // For a List type Gson builds an ArrayList, and the other branch also returns an
                // ArrayList. CartRepositoryImpl's casts rely on this.
                cartProductsTmp = gson.fromJson(cartString, type)
            } else cartProductsTmp = ArrayList()
            return cartProductsTmp
        }


    override fun setGuid(guid: String) {
        Prefs.putString("GUID_KEY_FOR_ORDER", guid)
    }

    override fun saveStore(store: Store) {
        Prefs.putString("STORE_PREF", GsonProvider.getInstance().gson.toJson(store))
    }

    override fun clearGuid() {
        Prefs.remove("GUID_KEY_FOR_ORDER")
    }

    override fun getLastOrderStoreNumber(): String = Prefs.getString("LAST_PLACED_ORDER_STORE_NUMBER", "")

    override fun savePendingPushToken(token: String) {
        Prefs.putString("PUSH_NOTIFICATION_TOKEN", token)
    }

    companion object {

    }

}
