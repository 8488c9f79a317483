/*
 * Wraps a response whose Data key carries a single string.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class AuthCodeRes(
    @field:SerializedName(value = "Data")
    val data: String
)
