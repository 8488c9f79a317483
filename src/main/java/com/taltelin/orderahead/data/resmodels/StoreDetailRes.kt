/*
 * Maps the store detail response, where the whole "Data" object deserializes straight into one
 * StoreDto.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.StoreDto

class StoreDetailRes(
        @SerializedName("Data")
        var storeDto: StoreDto
)
