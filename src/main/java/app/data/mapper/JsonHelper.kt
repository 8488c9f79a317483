package app.data.mapper

import com.google.gson.JsonObject

class JsonHelper {
    companion object {
        /**
         * Same as Gson's has, but also checks that the value is not JSON null.
         *
         * @return true, if property exists and is not null
         */
        fun hasNonNullProperty(jsonObject: JsonObject, property: String): Boolean {
            // Gson's has() is true for an explicit JSON null, so "a": null would pass has() but
            // fail here.
            return jsonObject.has(property) && !jsonObject[property].isJsonNull
        }
    }
}
