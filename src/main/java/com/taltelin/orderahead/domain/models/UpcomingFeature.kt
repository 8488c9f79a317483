/*
 * Describes an upcoming feature and its images, each image carrying a sort order and a link.
 */
package com.taltelin.orderahead.domain.models

class UpcomingFeature(
    var id: String,
    var images: MutableList<Image>
) : BaseModel() {

    class Image(
        var id: String,
        var sortOrder: Int,
        var link: String
    ) : BaseModel()
}
