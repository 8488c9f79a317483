/*
 * Every parameter has a default, so Kotlin generates a no-argument constructor and missing keys
 * stay null or false.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class DivisionDto(
    @SerializedName("DivisionName") var name: String? = null,
    @SerializedName("DivisionCode") var code: String? = null,
    @SerializedName("DivisionStatus") var status: Boolean = false
)
