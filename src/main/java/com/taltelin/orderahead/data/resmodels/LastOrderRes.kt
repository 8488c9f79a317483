/*
 * Holds the single order object carried under the response's Data key.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.OrderDto

class LastOrderRes(
    @field:SerializedName(value = "Data")
    val orderDto: OrderDto
)
