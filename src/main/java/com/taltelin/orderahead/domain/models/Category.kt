package com.taltelin.orderahead.domain.models

class Category(
    var id: String,
    var name: String
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        // Comparing with null or a non-Category throws instead of returning false.
        other as Category
        // Only the id decides equality, but hashCode also uses the name, so equal categories with
        // different names may hash differently.
        return (this.id == other.id)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }
}
