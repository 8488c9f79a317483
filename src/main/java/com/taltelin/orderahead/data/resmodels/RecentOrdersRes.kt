/*
 * Wraps the recent-orders response, where "Data" holds a page of orders plus a HasMore flag, and
 * recentOrdersDto reads the orders through data.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.OrderDto

class RecentOrdersRes {
    @SerializedName("Data")
    var data = Data()
    val recentOrdersDto: ArrayList<OrderDto>
        get() = data.orders

    class Data {
        @SerializedName("Orders")
        var orders = ArrayList<OrderDto>()
        /**
         * Defaults to true, so a response without "HasMore" counts as having more orders.
         */
        @SerializedName("HasMore")
        var hasMore = true
    }
}
