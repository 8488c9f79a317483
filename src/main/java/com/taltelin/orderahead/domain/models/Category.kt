package com.taltelin.orderahead.domain.models

class Category(
    var id: String,
    var name: String
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        // Only the id decides equality, and hashCode uses it alone too.
        if (other !is Category) return false
        return (this.id == other.id)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        return result
    }
}
