/*
 * Holds search results as matching departments and products, both empty by default.
 */
package com.taltelin.orderahead.domain.models

class Search(
    val departments: MutableList<Department> = ArrayList(),
    val products: List<Product> = ArrayList()
)
