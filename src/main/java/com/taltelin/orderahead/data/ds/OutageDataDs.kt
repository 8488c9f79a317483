/*
 * Maps one outage alert object onto a fresh OutageData. Each field is set only when its key holds
 * a non-null value, so absent keys keep OutageData's defaults. The alert type string is turned
 * into an enum through OutageAlertType.findEnumFromValue. The "Feature" string is parsed by a
 * plain Gson instance into the OutageData.Feature enum.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.JsonHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import java.lang.reflect.Type

class OutageDataDs : JsonDeserializer<OutageData> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): OutageData {
        val outageData = OutageData()

        val jsonObject = json.asJsonObject

        if (JsonHelper.hasNonNullProperty(jsonObject, "ForceUpdate")) {
            outageData.isForceUpdate = jsonObject["ForceUpdate"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "AlertId")) {
            outageData.alertId = jsonObject["AlertId"].asString
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "Message")) {
            outageData.message = jsonObject["Message"].asString
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "AlertType")) {
            val alertType = jsonObject["AlertType"].asString
            outageData.alertType = OutageAlertType.findEnumFromValue(alertType)
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "Feature")) {
            // Spaces are stripped first, so a value such as "A B" is matched as "AB" against the
            // enum names.
            val featureText = jsonObject["Feature"].asString.replace(" ", "")
            outageData.feature = try {
                // When Gson returns null, for example for an unknown enum name, this falls back to
                // NONE. Any parse exception is printed and also yields NONE, so a bad feature
                // value never fails the whole alert.
                GsonBuilder().create().fromJson(featureText, OutageData.Feature::class.java) ?: OutageData.Feature.NONE
            } catch (e: Exception) {
                e.printStackTrace()
                OutageData.Feature.NONE
            }
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "Device")) {
            outageData.device = jsonObject["Device"].asString
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "Version")) {
            outageData.version = jsonObject["Version"].asString
        }

        return outageData
    }
}
