/*
 * Gson data holder for a department group that nests DepartmentDto objects under its Departments
 * key, each of which carries a departmentGroupId of its own. Every parameter after id and name has
 * a default, so a Kotlin caller can build a group from just those two values.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class DepartmentGroupDto(@SerializedName("DepartmentGroupId") var id: String,
                         @SerializedName("DepartmentGroupName") var name: String,  @SerializedName("AdvanceOrdering") var advanceOrdering: String = "",
                         @SerializedName("ShortDesc")
                         var shortDescription: String = "",
                         @SerializedName("LongDesc")
                         var longDescription: String = "",
                         @SerializedName("Active")
                         var active: Boolean = false,
                         @SerializedName("LeadDays")
                         var leadDays: Int = 0,
                         @SerializedName("AllowSameDay")
                         var allowSameDay: Boolean = false,
                         @SerializedName("SortOrder")
                         var sortOrder: Int = 0,
                         @SerializedName("PaymentRequired")
                         var paymentRequired: Boolean = false,
                         @SerializedName("DeliveryRequired")
                         var deliveryRequired: Boolean = false,
                         @SerializedName("DeliveryFee")
                         var deliveryFee: String = "",
                         @SerializedName("ImageName")
                         var imageName: String = "",
                         @SerializedName("Image150")
                         var image150Link: String = String(),
                         @SerializedName("Image300")
                         var image300Link: String = String(),
                         @SerializedName("Image600")
                         var image600Link: String = String(),
                         @SerializedName("Image800")
                         var image800Link: String = String(),
                         @SerializedName("Image1024")
                         var image1040Link: String = String(),
                         @SerializedName("Departments")
                         var departmentDtoList: List<DepartmentDto> = ArrayList())
