package com.taltelin.orderahead.data.ds

import app.data.mapper.JsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.taltelin.orderahead.data.dto.CartProductDto
import java.lang.reflect.Type

/**
 * A cart product (product detail, order items) carries the product keys plus the chosen values:
 * Thickness and Weight as text and the cake message (ProductDs reads the variant).
 */
class CartProductDs : JsonDeserializer<CartProductDto> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CartProductDto {
        // ProductDs fills the shared product keys first; the three cart fields below are layered
        // on top.
        val cartProductDto = ProductDs().deserializeInto(CartProductDto(), json)
        val productObj = json.asJsonObject
        // A missing or JSON null key leaves the field at CartProductDto's default instead of
        // setting it to null.
        if (JsonHelper.hasNonNullProperty(productObj, "Thickness")) {
            cartProductDto.thickness = productObj["Thickness"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Weight")) {
            cartProductDto.weight = productObj["Weight"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "CakeMessage")) {
            cartProductDto.cakeMessage = productObj["CakeMessage"].asString
        }
        return cartProductDto
    }
}
