/*
 * With no SerializedName, the list binds to the JSON key that matches its field name.
 */
package com.taltelin.orderahead.data.resmodels

import com.taltelin.orderahead.domain.models.OutageData

class OutageServiceRes {

    var outageDataList: List<OutageData>? = null
}
