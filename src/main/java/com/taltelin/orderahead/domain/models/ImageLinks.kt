/*
 * Holds optional image URLs at five sizes and can either pick one or list all present.
 */
package com.taltelin.orderahead.domain.models

class ImageLinks(
    var size150: String? = null,
    var size300: String? = null,
    var size600: String? = null,
    var size800: String? = null,
    var size1024: String? = null
) : BaseModel() {

    /**
     * Falls back from size1024 down to size150 and returns null only when all five are null; with
     * only size300 and size600 set it returns size600.
     */
    fun getImageLink(): String? {
        return size1024 ?: (size800 ?: (size600 ?: (size300 ?: size150)))
    }

    /**
     * Adds non-null links smallest first, giving an empty list when none are set.
     */
    fun getImageLinkList(): List<String> {
        val linkList: ArrayList<String> = ArrayList()
        size150?.let { linkList.add(it) }
        size300?.let { linkList.add(it) }
        size600?.let { linkList.add(it) }
        size800?.let { linkList.add(it) }
        size1024?.let { linkList.add(it) }
        return linkList
    }
}
