/*
 * Names a group of variants and the product id it belongs to.
 */
package com.taltelin.orderahead.domain.models

class VariantGroup (var name: String, var productId: String) : BaseModel()
