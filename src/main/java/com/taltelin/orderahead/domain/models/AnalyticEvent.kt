/*
 * Describes one analytics event as a name plus a string-to-string map of properties, written by
 * Gson under the keys "Event" and "Properties". The companion object supplies the vocabulary as
 * exact strings: event names, property keys, and a few property values. Callers pick an event
 * constant, fill the map using property constants as keys, then build the event. Nothing here
 * checks that a name, key or value actually comes from these constants.
 */
package com.taltelin.orderahead.domain.models

import com.google.gson.annotations.SerializedName

/**
 * As a data class, two events are equal when the name and every map entry match; the fields are
 * var, so an event can still be changed after it is built.
 */
data class AnalyticEvent(
        @SerializedName("Event")
        var eventName: String,
        @SerializedName("Properties")
        var properties: Map<String, String>
) : BaseModel() {

    companion object {

        /**
         * Event names start here. Each string is the exact eventName that gets recorded, so
         * renaming a constant changes nothing outside the code, while editing its text changes
         * what is recorded.
         */
        const val EVENT_START_SESSION = "Start Session"

        const val EVENT_VIEW_CHECKOUT_SCREEN = "View Checkout Screen"

        const val EVENT_LOGIN = "Login"

        const val EVENT_STORE_SELECTION = "Store Selection"

        const val EVENT_SEARCH = "Department Product Searched"

        const val EVENT_SELECT_DEPARTMENT = "Select Department"

        const val EVENT_ADD_TO_CART = "Add To Cart"

        const val EVENT_UPDATE_ITEM = "Update Item"

        const val EVENT_REMOVE_FROM_CART = "Remove Item from Cart"

        const val EVENT_SELECT_ITEM_IN_CART = "Select Item In Cart"

        const val EVENT_VIEW_CART = "View Cart"

        const val EVENT_PLACE_ORDER = "Place Order"

        const val EVENT_POST_ORDER_STAR_RATING = "Post Order Star Rating"

        const val EVENT_NEW_FEATURE = "New Feature"

        const val EVENT_NO_DEPARTMENT_FOUND = "No Department Found"

        const val EVENT_NO_PRODUCT_FOUND = "No Products Found"

        const val EVENT_SHOW_RELATED_ITEMS = "Related Items - Display Feature"

        const val EVENT_RELATED_ITEMS_SELECT_ITEM = "Related Items - Select Item"

        const val EVENT_RECENT_ORDER_ADD_TO_CART = "Recent Orders Add to Cart"

        const val EVENT_RECENT_ORDER_SELECT_ITEM = "Recent Orders Select Item"

        const val EVENT_PUSH_NOTIFICATION_CLICK = "Push Notification Click"

        const val EVENT_STORE_SEARCH = "Store Search"

        const val EVENT_STORE_CHANGE = "Store Change"

        /**
         * The constant names say re-order, but the recorded strings say "One Click"; search logs
         * by the strings.
         */
        const val EVENT_RE_ORDER = "One Click Order"

        const val EVENT_PLACE_ORDER_RE_ORDER = "Place One Click Order"

        const val EVENT_RE_ORDER_CHANGE_TIME = "Change Time"

        const val EVENT_END_SESSION = "End Session"

        const val EVENT_REQUEST_PRODUCT = "Request Product Feedback"

        const val EVENT_FRESH_DEALS = "Select Fresh Deals"

        const val EVENT_TAPPED_ON_REQUEST_PRODUCT = "Tapped On Request Product"

        const val EVENT_SEND_FEEDBACK = "Customer Send Feedback"

        const val EVENT_POST_APP_STAR_RATING = "Post Application Star Rating"

        const val EVENT_SELECT_ITEM = "Select Item"

        /**
         * Property keys start here. Each string is used as a key of the properties map exactly as
         * written, with spaces and letter case included.
         */
        const val PROPERTY_DISTINCT_ID = "distinct_id"

        const val PROPERTY_GUID = "GUID"

        const val PROPERTY_STORE_NUMBER = "Store Number"

        const val PROPERTY_STORE_NAME = "Store Name"

        const val PROPERTY_PREVIOUS_STORE_NUMBER = "Previous Store Number"

        const val PROPERTY_PREVIOUS_STORE_NAME = "Previous Store Name"

        const val PROPERTY_SELECTED_STORE_NUMBER = "Selected Store Number"

        const val PROPERTY_SELECTED_STORE_NAME = "Selected Store Name"

        const val PROPERTY_SEARCH_KEY = "Search Key"

        const val PROPERTY_SEARCH_RESULTS_FOUND = "Results Found"

        const val PROPERTY_SEARCH_ADDRESS = "Search Address"

        const val PROPERTY_CATEGORY_NAME = "Category Name"

        const val PROPERTY_DEPARTMENT_NAME = "Department Name"

        /**
         * The five PRODUCT_ADDED_FROM_SCREEN_* constants that follow are value strings, not keys.
         * They hold screen labels such as "Browsing" and go in the map's values.
         */
        const val PROPERTY_ITEM_ADDED_FROM = "Item Added From"

        const val PRODUCT_ADDED_FROM_SCREEN_BROWSING = "Browsing"

        const val PRODUCT_ADDED_FROM_SCREEN_SEARCH = "Search"

        const val PRODUCT_ADDED_FROM_SCREEN_RELATED_ITEMS = "Related Items"

        const val PRODUCT_ADDED_FROM_SCREEN_FRESH_DEALS = "Fresh Deals"

        const val PRODUCT_ADDED_FROM_SCREEN_ORDER_HISTORY = "Order History"

        const val PROPERTY_ITEM_NAME = "Item Name"

        const val PROPERTY_PRODUCT_NAME = "Product Name"

        const val PROPERTY_PRODUCT_BRAND = "Product Brand"

        const val PROPERTY_NUMBER_OF_ITEMS = "Number of Items"

        /**
         * The properties map is Map<String, String>, so numbers such as an order total must be
         * turned into text before they are stored.
         */
        const val PROPERTY_ORDER_TOTAL = "Order Total"

        const val PROPERTY_ORDER_NUMBER = "Order Number"

        const val PROPERTY_ORDER_PICKUP_DATE = "Order Pickup Date"

        const val PROPERTY_ORDER_PICKUP_TIME = "Order Pickup Time"

        const val PROPERTY_ORDER_SOURCE = "Order Source"

        const val PROPERTY_ORDER_SEQUENCE = "Order Sequence"

        const val PROPERTY_SPLIT_ORDER = "Split Order"

        const val PROPERTY_ACTION_TYPE = "Action Type"

        /**
         * By their text, the keys from here through "Wifi" carry context: time, location, app
         * version and device details, all stored as strings.
         */
        const val PROPERTY_TIME_STAMP = "Time Stamp"

        const val PROPERTY_ANDROID_IFA = "Android Ifa"

        const val PROPERTY_REGION = "Region"

        const val PROPERTY_CITY = "City"

        const val PROPERTY_COUNTRY = "Country"

        const val PROPERTY_LATITUDE = "Latitude"

        const val PROPERTY_LONGITUDE = "Longitude"

        const val PROPERTY_APP_VERSION = "App Version"

        /**
         * The recorded key is "App Version Number" even though the constant name says build
         * number; match on the text.
         */
        const val PROPERTY_APP_BUILD_NUMBER = "App Version Number"

        /**
         * The recorded key is "Device Legacy Id", which the constant name does not show.
         */
        const val PROPERTY_DEVICE_ID = "Device Legacy Id"

        const val PROPERTY_MANUFACTURER = "Manufacturer"

        const val PROPERTY_MODEL = "Model"

        const val PROPERTY_OS = "Operating System"

        const val PROPERTY_OS_VERSION = "OS Version"

        const val PROPERTY_CARRIER_NAME = "Carrier Name"

        const val PROPERTY_CARRIER_TYPE = "Carrier Type"

        const val PROPERTY_SCREEN_WIDTH = "Screen Width"

        const val PROPERTY_SCREEN_HEIGHT = "Screen Height"

        const val PROPERTY_WIFI = "Wifi"

        const val PROPERTY_USER_NAME = "User Name"

        const val PROPERTY_USER_TYPE = "User Type"

        const val PROPERTY_RATING_ALLOWED = "Rating Allowed"

        /**
         * Unlike the other keys, this one has no spaces; keep it exactly as written.
         */
        const val PROPERTY_IS_ORDER_RATED = "IsOrderRated"

        const val PROPERTY_ORDER_RATING = "Order Rating"

        const val PROPERTY_RATING_REASON = "Rating Reason"

        const val PROPERTY_ORDER_DATE = "Order Date"

        const val PROPERTY_ADDITIONAL_COMMENT = "Additional Comment"

        const val PROPERTY_USER_FEEDBACK = "Customer Feedback"

        const val PROPERTY_USER_EMAIL = "Customer Email"

        const val PROPERTY_APP_RATING = "App Rating"
    }
}
