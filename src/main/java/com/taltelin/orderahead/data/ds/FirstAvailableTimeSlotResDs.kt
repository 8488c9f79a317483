/*
 * Gson deserializer that unwraps the response's "Data" object and copies its "FirstAvailableDate"
 * and "TimeSlots" string arrays into a new FirstAvailableTimeSlotRes, leaving either field at its
 * default when its key is absent or JSON null.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import java.lang.reflect.Type

class FirstAvailableTimeSlotResDs : JsonDeserializer<FirstAvailableTimeSlotRes> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FirstAvailableTimeSlotRes {
        val res = FirstAvailableTimeSlotRes()
        // "Data" is required, so if it is missing or not an object the call throws and the whole
        // parse fails.
        val jsonObject = json.asJsonObject.get("Data").asJsonObject

        if (JsonHelper.hasNonNullProperty(jsonObject, "FirstAvailableDate")) {
            val availableDates = jsonObject["FirstAvailableDate"].asJsonArray
            // The anonymous TypeToken subclass keeps the List<String> element type, so the shared
            // Gson instance returns a list of strings.
            val type = object : TypeToken<List<String>>() {}.type
            val firstAvailableDate = GsonProvider.getInstance().gson.fromJson<List<String>>(availableDates, type)
            res.firstAvailableDate = firstAvailableDate
        }
        if (JsonHelper.hasNonNullProperty(jsonObject, "TimeSlots")) {
            val timeSlots = jsonObject["TimeSlots"].asJsonArray
            val type = object : TypeToken<List<String>>() {}.type
            val firstAvailableTimeSlot = GsonProvider.getInstance().gson.fromJson<List<String>>(timeSlots, type)
            res.timeSlots = firstAvailableTimeSlot
        }

        return res
    }
}
