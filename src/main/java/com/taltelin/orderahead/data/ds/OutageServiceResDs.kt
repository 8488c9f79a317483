/*
 * Parses the "Data" array of an outage response into OutageData objects using the shared Gson
 * instance. It keeps only two kinds of alert: APP_UPDATE alerts whose device is "android" in any
 * letter case, and every WARNING or ERROR alert. It then sorts the kept alerts by OutageData's own
 * ordering. If "Data" is missing or null, outageDataList keeps its default.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections

class OutageServiceResDs : JsonDeserializer<OutageServiceRes> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): OutageServiceRes {
        val outageServiceRes = OutageServiceRes()
        val jsonObject = json.asJsonObject

        if (JsonHelper.hasNonNullProperty(jsonObject, "Data")) {
            val data = jsonObject["Data"].asJsonArray
            val type = object : TypeToken<List<OutageData>>() {}.type
            val outageDataList = GsonProvider.getInstance().gson.fromJson<List<OutageData>>(data, type)
            val filteredList = ArrayList<OutageData>()
            for (outageData in outageDataList) {
                // The two checks test different alert types, so no alert is added twice. Any other
                // alert type, and app updates for other devices, are dropped.
                if (outageData.alertType == OutageAlertType.APP_UPDATE && outageData.device.equals("android", true)) {
                    filteredList.add(outageData)
                }
                if (outageData.alertType == OutageAlertType.WARNING || outageData.alertType == OutageAlertType.ERROR) {
                    filteredList.add(outageData)
                }
            }
            // Sorting relies on OutageData being Comparable, so the order shown is whatever its
            // compareTo defines.
            Collections.sort(filteredList)
            outageServiceRes.outageDataList = filteredList
        }

        return outageServiceRes
    }
}
