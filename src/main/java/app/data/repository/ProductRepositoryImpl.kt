/*
 * Loads products from several API endpoints and turns them into domain Product or CartProduct
 * models. For list results, Department objects come from appSettings by id, while the detail path
 * uses the caller's department and category. Fetching a product detail also stores its variants in
 * appSettings as a side effect of mapping. Those variants are therefore written only when the
 * Single is subscribed and the response arrives.
 */
package app.data.repository

import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import app.network.OrderAheadApi
import com.taltelin.orderahead.data.dto.VariantGroupDto
import com.taltelin.orderahead.data.resmodels.FreshDealProductsRes
import com.taltelin.orderahead.data.resmodels.ProductDetailRes
import com.taltelin.orderahead.data.resmodels.ProductsRes
import com.taltelin.orderahead.data.resmodels.RelatedProductsRes
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

class ProductRepositoryImpl(
    private val service: OrderAheadApi,
    private val appSettings: AppSettingsDataSource
) : BaseRepository(), ProductDataSource {

    /**
     * storeNumber is sent as text. The returned CartProduct uses the passed category and
     * department, not values taken from the response.
     */
    override fun getProductForCart(
        storeNumber: Int,
        department: Department,
        category: Category,
        productId: String
    ): Single<CartProduct> {
        return service.getProductDetail(
            storeNumber.toString(),
            department.id,
            category.id,
            productId
        ).map {
            mapProductDetail(category, department, productId, it)
        }
    }

    /**
     * upcsWithCommaSeparated is sent unchanged as the ids parameter, so the caller must build the
     * comma-separated list.
     */
    override fun getProductsByDepartment(storeNo: Int, upcsWithCommaSeparated: String): Single<List<Product>> {
        return service.getRelatedProducts(
            storeNo.toString(),
            ids = upcsWithCommaSeparated
        )
            .map { mapRelatedProducts(it) }
    }

    override fun getProductsBySearch(storeNo: String, departmentId: String): Single<List<Product>> {
        return service.getProducts(storeNo, departmentId).map {
            mapProducts(it)
        }
    }

    override fun getProductsByCategory(storeId: String): Single<List<Product>> {
        return service.getFreshDealProducts(
            storeId
        ).map {
            mapFreshDealProducts(it)
        }
    }

    private fun mapProductDetail(
        category: Category,
        department: Department,
        productId: String,
        productDetailsRes: ProductDetailRes
    ): CartProduct {
        // Variants are saved before the product itself is mapped. A response without a variant
        // group saves nothing.
        productDetailsRes.cartProductDto.variantGroupDto?.let { variantGroupDto ->
            saveVariants(productId, variantGroupDto)
        }
        return DtoMapper.toCartProduct(productDetailsRes.cartProductDto, category, department)
    }

    private fun mapProducts(res: ProductsRes): List<Product> {
        val products = mutableListOf<Product>()

        // Products are collected category by category in response order. Each product keeps the
        // category built from its enclosing categoryDto, but its department comes from appSettings
        // by the product's own departmentId.
        res.categoryDtoList.forEach { categoryDto ->
            val category = DtoMapper.toCategory(categoryDto)
            products.addAll(categoryDto.productList.map {
                val department = appSettings.getDepartment(it.departmentId)
                return@map DtoMapper.toProduct(it, category, department)
            })
        }

        return products
    }

    private fun mapRelatedProducts(res: RelatedProductsRes): List<Product> {
        val products = mutableListOf<Product>()
        res.data.productDtoList.forEach {
            val department = appSettings.getDepartment(it.departmentId)
            // These results carry only a category id, so each Category gets that id with the fixed
            // name "Category Name".
            products.add(DtoMapper.toProduct(it, Category(it.categoryId, "Category Name"), department))
        }
        return products
    }

    /**
     * Uses the same per-product mapping as mapRelatedProducts, but here the list sits at the top
     * level of the response rather than under data.
     */
    private fun mapFreshDealProducts(res: FreshDealProductsRes): List<Product> {
        val products = mutableListOf<Product>()
        res.productDtoList.forEach {
            val department = appSettings.getDepartment(it.departmentId)
            products.add(DtoMapper.toProduct(it, Category(it.categoryId, "Category Name"), department))
        }
        return products
    }

    /**
     * Every variant is linked to one VariantGroup built with productId. The whole list goes to
     * appSettings in a single saveVariants call, and an empty variantsDto passes an empty list.
     */
    private fun saveVariants(productId: String, variantGroupDto: VariantGroupDto) {
        val variants = mutableListOf<Variant>()
        val variantGroup = DtoMapper.toVariantGroup(variantGroupDto, productId)
        variantGroupDto.variantsDto.forEach { variantDto ->
            variants.add(DtoMapper.toVariant(variantDto, variantGroup))
        }
        appSettings.saveVariants(variants)
    }
}
