/*
 * Extends ProductDto with thickness and weight strings, both starting empty.
 */
package com.taltelin.orderahead.data.dto

class CartProductDto : ProductDto() {
    var thickness = ""
    var weight = ""
}
