/*
 * Builds an UpcomingFeature from the response's "Data" object. The id comes from "FeatureId", or
 * else from "_id". The image list comes from the "Images" array, read through the shared Gson
 * instance.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.domain.models.UpcomingFeature
import java.lang.reflect.Type

class UpcomingFeatureDs : JsonDeserializer<UpcomingFeature> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UpcomingFeature {
        val data = json.asJsonObject["Data"].asJsonObject

        var featureId = ""
        // FeatureId wins when both keys are present. If neither is present, the id stays an empty
        // string.
        when {
            JsonHelper.hasNonNullProperty(data, "FeatureId") -> featureId = data["FeatureId"].asString
            JsonHelper.hasNonNullProperty(data, "_id") -> featureId = data["_id"].asString
        }

        val type = object : TypeToken<List<UpcomingFeature.Image>>() {}.type
        // "Images" is required; if it is missing or not an array, the parse throws.
        val images = GsonProvider.getInstance().gson.fromJson<MutableList<UpcomingFeature.Image>>(data["Images"].asJsonArray, type)

        return UpcomingFeature(featureId, images)
    }
}
