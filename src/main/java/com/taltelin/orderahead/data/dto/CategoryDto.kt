/*
 * Gson data holder for one category, mapping its JSON keys to Kotlin properties, with nested
 * products read as ProductDto entries into productList.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class CategoryDto(@SerializedName("CategoryId") var id : String,
                        @SerializedName("CategoryName")  var name : String,
                        @SerializedName("DepartmentId") var active : Boolean = false,
                        @SerializedName("SortOrder") var sortOrder : Int = 0,
                        @SerializedName("ImageName") var imageName: String? = null,
                        @SerializedName("products") var productList: List<ProductDto> = ArrayList() )
