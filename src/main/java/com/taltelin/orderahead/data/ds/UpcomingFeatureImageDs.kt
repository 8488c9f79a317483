/*
 * Builds an UpcomingFeature.Image from a JSON object, reading _id, SortOrder and ImageUrl and
 * substituting an empty string or 0 for each key JsonHelper.hasNonNullProperty rejects.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.JsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.taltelin.orderahead.domain.models.UpcomingFeature
import java.lang.reflect.Type

class UpcomingFeatureImageDs : JsonDeserializer<UpcomingFeature.Image> {

    override
    fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UpcomingFeature.Image {
        // Gson throws IllegalStateException here when the element is not an object, for example an
        // array.
        val jsonObject = json.asJsonObject

        val id =
            if (JsonHelper.hasNonNullProperty(jsonObject, "_id")) jsonObject.get("_id").asString
            else ""

        val sortOrder =
            if (JsonHelper.hasNonNullProperty(jsonObject, "SortOrder"))
                // A non-numeric string value such as "abc" makes asInt throw
                // NumberFormatException.
                jsonObject.get("SortOrder").asInt
            else 0

        val imageUrl =
            if (JsonHelper.hasNonNullProperty(jsonObject, "ImageUrl")) jsonObject.get("ImageUrl").asString
            else ""

        return UpcomingFeature.Image(id, sortOrder, imageUrl)
    }
}
