package com.taltelin.orderahead.domain.models

/**
 * Class containing the latitude, longitude, country, city
 * and region of a location.
 */
class LocationAddress (
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var region: String,
    var city: String,
    var country: String
) : BaseModel()
