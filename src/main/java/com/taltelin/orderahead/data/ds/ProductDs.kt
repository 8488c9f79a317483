/*
 * Turns a product JSON object into a ProductDto, copying each known key only when it holds a
 * non-null value. deserialize creates a fresh ProductDto and passes it to deserializeInto. That
 * method is generic over ProductDto subtypes: a caller can pass a subclass instance and gets the
 * same instance back, filled in. Nested department groups, variant groups and ingredient lists are
 * parsed by the shared GsonProvider instance. A few keys have extra rules: a default order limit,
 * a blank special price, a Quantity that may be boolean or numeric, and variant data that depends
 * on IsPricingVaries.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.IngredientGroupDto
import com.taltelin.orderahead.data.dto.ProductDto
import com.taltelin.orderahead.data.dto.VariantGroupDto
import java.lang.reflect.Type
import java.util.Locale

class ProductDs : JsonDeserializer<ProductDto> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProductDto =
        deserializeInto(ProductDto(), json)

    /**
     * Reads the product keys into the given DTO, so cart products share them.
     */
    fun <T : ProductDto> deserializeInto(productDto: T, json: JsonElement): T {
        //--------------------------------------------------------------------//
        // Deserializing Product from API Response
        //--------------------------------------------------------------------//
        val productObj = json.asJsonObject

        //Identification Params [ ProductId, ProductName, DepartmentId, CategoryId, DepartmentGroupId ]
        if (JsonHelper.hasNonNullProperty(productObj, "ProductId")) {
            productDto.id = productObj["ProductId"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "ProductName")) {
            productDto.name = productObj["ProductName"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "DepartmentId")) {
            productDto.departmentId = productObj["DepartmentId"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "CategoryId")) {
            productDto.categoryId = productObj["CategoryId"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "MaxOrderAllow")) {
            productDto.maxOrderAllow = productObj["MaxOrderAllow"].asInt
        } else {
            // Unlike the other fields, a missing or null MaxOrderAllow does not keep the DTO
            // default; it sets the limit to 5.
            productDto.maxOrderAllow = 5
        }
        if (JsonHelper.hasNonNullProperty(productObj, "DepartmentGroupId")) {
            productDto.departmentGroupId = productObj["DepartmentGroupId"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Active")) {
            productDto.active = productObj["Active"].asBoolean
        }

        //Description Params [ LongDesc, ShortDesc, ServingSize, Price, PriceUnit, SortOrder, SpecialPrice, OutOfStock, IsPrivate ]
        if (JsonHelper.hasNonNullProperty(productObj, "LongDesc")) {
            productDto.longDescription = productObj["LongDesc"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "ShortDesc")) {
            productDto.shortDescription = productObj["ShortDesc"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "ServingSize")) {
            productDto.servingSize = productObj["ServingSize"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Price")) {
            productDto.price = productObj["Price"].asDouble
        }
        if (JsonHelper.hasNonNullProperty(productObj, "PriceUnit")) {
            // PriceUnit is stored lowercased with the device's default locale, so "LB" becomes
            // "lb".
            productDto.priceUnit = productObj["PriceUnit"].asString.lowercase(Locale.getDefault())
        }
        if (JsonHelper.hasNonNullProperty(productObj, "SortOrder")) {
            productDto.sortOrder = productObj["SortOrder"].asInt
        }
        if (JsonHelper.hasNonNullProperty(productObj, "SpecialPrice")) {
            // asString also works on numeric primitives, so real numbers pass this check. An empty
            // string is skipped because asDouble would throw on it; specialPrice then keeps its
            // default.
            if (productObj["SpecialPrice"].asString.isNotEmpty()) {
                productDto.specialPrice = productObj["SpecialPrice"].asDouble
            }
        }
        if (JsonHelper.hasNonNullProperty(productObj, "OutOfStock")) {
            productDto.outOfStock = productObj["OutOfStock"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(productObj, "IsPrivate")) {
            productDto.isPrivate = productObj["IsPrivate"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(productObj, "IsFlexible")) {
            productDto.isFlexible = productObj["IsFlexible"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Thickness")) {
            productDto.isThickness = productObj["Thickness"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Weight")) {
            productDto.isWeighted = productObj["Weight"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Calories")) {
            productDto.calories = productObj["Calories"].asString
        }

        if (JsonHelper.hasNonNullProperty(productObj, "Note")) {
            productDto.note = productObj["Note"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "DepartmentGroups")) {
            // DepartmentGroups is read as a single object, not an array.
            productDto.departmentGroupDto = GsonProvider.getInstance().gson
                    .fromJson(productObj["DepartmentGroups"], DepartmentGroupDto::class.java)
        }
        //Product Selection Params [ Quantity ]
        if (JsonHelper.hasNonNullProperty(productObj, "Quantity")) {
            // asJsonPrimitive throws if Quantity is an object or array.
            val quantity = productObj["Quantity"].asJsonPrimitive
            // A boolean Quantity only sets the flag. A number such as 3 sets isQuantity to true
            // and quantity to 3. A string primitive matches neither branch and is ignored.
            when {
                quantity.isBoolean -> {
                    productDto.isQuantity = quantity.asBoolean
                }
                quantity.isNumber -> {
                    productDto.isQuantity = true
                    productDto.quantity = quantity.asInt
                }
            }
        }

        //Store Params [ Availability @ Store ]
        if (JsonHelper.hasNonNullProperty(productObj, "Available")) {
            productDto.available = productObj["Available"].asBoolean
        }

        //Variant Params [ PricingVaries, VariantId, VariantGroupId ]
        if (JsonHelper.hasNonNullProperty(productObj, "IsPricingVaries") && productObj["IsPricingVaries"].asBoolean) {
            if (JsonHelper.hasNonNullProperty(productObj, "VariantGroups")) {
                productDto.isPricingVaries = productObj["IsPricingVaries"].asBoolean
                productDto.variantGroupDto = GsonProvider.getInstance().gson
                        .fromJson(productObj["VariantGroups"], VariantGroupDto::class.java)
                // VariantId may be absent or JSON null; either case gives null here instead of
                // throwing.
                productDto.variantId = productObj["VariantId"]?.takeUnless { it.isJsonNull }?.asString
            }
        }
        if (JsonHelper.hasNonNullProperty(productObj, "IsAvailableAtStore")) productDto.isAvailableAtStore = productObj["IsAvailableAtStore"].asBoolean
        if (JsonHelper.hasNonNullProperty(productObj, "CakeShape")) productDto.cakeShape = productObj["CakeShape"].asString
        if (JsonHelper.hasNonNullProperty(productObj, "CakeBuilder")) productDto.isCakeBuilder = productObj["CakeBuilder"].asBoolean
        // The IsCakeMessage key feeds the isCake field.
        if (JsonHelper.hasNonNullProperty(productObj, "IsCakeMessage")) productDto.isCake = productObj["IsCakeMessage"].asBoolean

        //Ingredients
        if (JsonHelper.hasNonNullProperty(productObj, "Ingredients")) {
            val ingredientsGroups = productObj["Ingredients"].asJsonArray
            val type = object : TypeToken<List<IngredientGroupDto>>() {}.type
            // The cast holds because Gson builds an ArrayList for a List target type.
            val ingredients = GsonProvider.getInstance().gson.fromJson<List<IngredientGroupDto>>(ingredientsGroups, type) as ArrayList<IngredientGroupDto>
            productDto.ingredientGroupDtoList = ingredients
        }

        //ImageLinks
        if (JsonHelper.hasNonNullProperty(productObj, "Image1024")) {
            productDto.image1024Link = productObj["Image1024"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Image800")) {
            productDto.image800Link = productObj["Image800"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Image600")) {
            productDto.image600Link = productObj["Image600"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Image300")) {
            productDto.image300Link = productObj["Image300"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Image150")) {
            productDto.image150Link = productObj["Image150"].asString
        }
        if (JsonHelper.hasNonNullProperty(productObj, "Image150")) {
            productDto.image150Link = productObj["Image150"].asString
        }
        // DropDownForIngredients feeds isIngredientFlexible.
        if (JsonHelper.hasNonNullProperty(productObj, "DropDownForIngredients")) {
            productDto.isIngredientFlexible = productObj["DropDownForIngredients"].asBoolean
        }
        if (JsonHelper.hasNonNullProperty(productObj, "UPC")) {
            productDto.upc = productObj["UPC"].asString
        }
        // Returns the same instance that was passed in, so a subtype caller keeps its concrete
        // type.
        return productDto
    }
}
