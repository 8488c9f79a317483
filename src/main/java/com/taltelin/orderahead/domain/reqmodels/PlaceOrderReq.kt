/*
 * Carries the JSON fields for placing an order: contact details, notification flags, a GUID and
 * items grouped by department, under the SerializedName keys.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

/**
 * guid has no default, so callers must pass it even when it is null; source and status default to
 * Android and 1 unless overridden.
 */
data class PlaceOrderReq(
    @SerializedName("UserName")
    var userName: String,

    @SerializedName("UserEmail")
    var userEmail: String,

    @SerializedName("UserPhone")
    var userPhone: String? = null,

    @SerializedName("TaltelinPlusCard")
    var loyaltyCard: String? = null,

    @SerializedName("SendText")
    var isSendSMSNotification: Boolean = false,

    @SerializedName("SendEmail")
    var isSendEmailNotification: Boolean = false,

    @SerializedName("GUID")
    var guid: String?,

    @SerializedName("DepartmentGroupWithOrderItems")
    var orderDepartmentGroupReq: List<DepartmentGroupReq>,

    @SerializedName("OrderSource")
    val source: String = "Android",

    @SerializedName("Status")
    val status: Int = 1
) : BaseReq()
