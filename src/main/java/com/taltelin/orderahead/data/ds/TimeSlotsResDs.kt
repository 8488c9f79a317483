/*
 * Reads the required "Data" string array into TimeSlotsRes.timeSlots and the optional "ASAP"
 * string into asapTimeSlot. The deserializer's type parameter is nullable, but this method always
 * returns a new, non-null TimeSlotsRes.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import java.lang.reflect.Type

class TimeSlotsResDs : JsonDeserializer<TimeSlotsRes?> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimeSlotsRes {
        val timeSlotsRes = TimeSlotsRes()

        // "Data" is required here; if it is missing or not an array, the parse throws.
        val timeSlots = json.asJsonObject["Data"].asJsonArray
        val type = object : TypeToken<List<String>>() {}.type
        val timeSlotList = GsonProvider.getInstance().gson.fromJson<List<String>>(timeSlots, type)
        timeSlotsRes.timeSlots = timeSlotList

        // A missing or JSON null "ASAP" means no ASAP slot.
        if (json.asJsonObject["ASAP"]?.isJsonNull == false) {
            timeSlotsRes.asapTimeSlot = json.asJsonObject["ASAP"].asString
        }

        return timeSlotsRes
    }
}
