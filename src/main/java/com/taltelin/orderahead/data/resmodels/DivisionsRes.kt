/*
 * Unwraps divisions nested at Data.Divisions, and Data's no-argument constructor leaves the list
 * empty when Divisions is absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.DivisionDto

class DivisionsRes(
    @field:SerializedName(value = "Data")
    var data: Data
) {
    class Data {
        @SerializedName(value = "Divisions")
        var divisionsDto: List<DivisionDto> = ArrayList()
    }
}
