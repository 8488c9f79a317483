/*
 * Builds one shared Gson with custom adapters for response, product, cart, outage, time slot and
 * feature types; it is created once, when the companion initializes, and handed out by
 * getInstance.
 */
package app.data.mapper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.taltelin.orderahead.data.ds.CartProductDs
import com.taltelin.orderahead.data.ds.FirstAvailableTimeSlotResDs
import com.taltelin.orderahead.data.ds.OutageDataDs
import com.taltelin.orderahead.data.ds.OutageServiceResDs
import com.taltelin.orderahead.data.ds.ProductDs
import com.taltelin.orderahead.data.ds.TimeSlotsResDs
import com.taltelin.orderahead.data.ds.UpcomingFeatureDs
import com.taltelin.orderahead.data.ds.UpcomingFeatureImageDs
import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.dto.ProductDto
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.OutageData
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes

/**
 * Shared Gson instance with the app's type adapters registered.
 */
class GsonProvider private constructor() {

    /**
     * Fixed once built, so every adapter must be registered before create; later builder changes
     * would not reach this instance.
     */
    val gson: Gson

    init {
        val builder = GsonBuilder()
        registerTypeAdapters(builder)
        gson = builder.create()
    }

    private fun registerTypeAdapters(builder: GsonBuilder) {
        builder.registerTypeAdapter(OutageServiceRes::class.java, OutageServiceResDs())
        builder.registerTypeAdapter(OutageData::class.java, OutageDataDs())
        builder.registerTypeAdapter(ProductDto::class.java, ProductDs())
        builder.registerTypeAdapter(CartProductDto::class.java, CartProductDs())
        builder.registerTypeAdapter(FirstAvailableTimeSlotRes::class.java, FirstAvailableTimeSlotResDs())
        builder.registerTypeAdapter(TimeSlotsRes::class.java, TimeSlotsResDs())
        builder.registerTypeAdapter(UpcomingFeature::class.java, UpcomingFeatureDs())
        builder.registerTypeAdapter(UpcomingFeature.Image::class.java, UpcomingFeatureImageDs())
    }

    /**
     * The instance is built while the companion initializes, so the first access pays the cost of
     * creating Gson.
     */
    companion object {
        private var instance = GsonProvider()

        fun getInstance(): GsonProvider = instance
    }
}
