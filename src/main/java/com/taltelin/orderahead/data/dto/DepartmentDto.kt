/*
 * Gson data holder for one department. The four constructor parameters carry identity and opening
 * hours, while the body properties hold timeslot, ordering-limit, image and flag settings read
 * from capitalised JSON keys. DepartmentGroupDto nests a list of these under its Departments key.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class DepartmentDto(@SerializedName("_id") var id: String, @SerializedName("DepartmentName") var name: String,
                    @SerializedName("OpensAt") var opensAt: String, @SerializedName("ClosesAt") var closesAt: String) {
    /**
     * FirstTimeslot and LastTimeslot are kept as raw strings, and no time parsing happens in this
     * class.
     */
    @SerializedName("FirstTimeslot")
    var firstTimeslot: String = ""
    @SerializedName("LastTimeslot")
    var lastTimeslot: String = ""

    @SerializedName("Active")
    var active: Boolean = false
    @SerializedName("CutOffTime")
    var cutOffTime: String? = null
    @SerializedName("DepartmentBannerImage")
    var bannerImage: String? = null
    @SerializedName("DepartmentGroupId")
    var departmentGroupId: String? = null
    @SerializedName("DepartmentDesc")
    var description: String? = null
    /**
     * There is one optional link for each image size key, Image150 through Image1024, while
     * imageName holds the ImageName key separately.
     */
    @SerializedName("Image1024")
    var image1024Link: String?  = null
    @SerializedName("Image150")
    var image150Link: String?  = null
    @SerializedName("Image300")
    var image300Link: String?  = null
    @SerializedName("Image600")
    var image600Link: String?  = null
    @SerializedName("Image800")
    var image800Link: String?  = null
    @SerializedName("ImageName")
    var imageName: String?  = null
    @SerializedName("IncrementTimeOption")
    var incrementTimeOption: Int = 0
    @SerializedName("LeadTime")
    var leadTime: Int  = 0
    @SerializedName("LeadTimeOption")
    var leadTimeOption: Int  = 0
    @SerializedName("MaxOrderAllow")
    var maxOrderAllow: Int  = 0
    @SerializedName("SlotIncrementTime")
    var slotIncrementTime: Int  = 0
    @SerializedName("SortOrder")
    var sortOrder: Int  = 0
    /**
     * Thickness and Weight are booleans here, whereas CartProductDto stores strings under the same
     * property names.
     */
    @SerializedName("Thickness")
    var thickness: Boolean  = false
    @SerializedName("Weight")
    var weight: Boolean  = false

}
