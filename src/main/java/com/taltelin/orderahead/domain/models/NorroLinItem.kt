/*
 * Pairs a list of Product entries with a single Department.
 */
package com.taltelin.orderahead.domain.models

class NorroLinItem (
        var products: ArrayList<Product>,
        var department: Department
) : BaseModel()
