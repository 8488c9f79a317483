/*
 * Request body for an order's date, time slot and items; @field puts the annotations on the Java
 * fields, so Gson uses the JSON names given.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class DepartmentGroupReq(@field:SerializedName("OrderDate")
                              var date: String,
                              @field:SerializedName("ASAP")
                              var asapTimeSlot: String? = null,
                              @field:SerializedName("TimeSlot")
                              var timeSlot: String,
                              @field:SerializedName("OrderItems")
                              var orderDepartmentGroupReq: List<ProductReq>) : BaseReq()
