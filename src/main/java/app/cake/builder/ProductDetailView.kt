/*
 * Sets out what the presenter can ask of the product screen: show or hide sections, fill option
 * lists, set text fields and raise alerts. ProductDetailFragment implements it, and its AlertView
 * parent provides the alert messages.
 */
package app.cake.builder

import app.base.AlertView
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted

interface ProductDetailView : AlertView {
    fun showImage(imageLinks: ImageLinks)
    fun showAvailableTime(openTime: String, closeTime: String)
    /**
     * In the fragment, a null message hides the text and a non-null one shows it.
     */
    fun showWarning(s: String?)
    fun showSubtitle(s: String?)
    fun navigateBack()
    fun showTotalPrice(price: Double)
    fun showHelpDialog(help: String)
    fun showIngredientGroup(displayIngredientGroup: ProductCustomizePresenter.IngredientSection)
    fun showCakeMessageField()
    fun showNote()
    fun setInstruction(instruction: String)
    fun showVariants(variants: MutableList<Variant>)
    fun showMaxQuantityLimit(productName: String, totalQuantity: Int)
    fun setTitle(productName: String)
    fun setCakeShape(shape: Product.CakeShape)
    fun setCakeMessage(cakeMessage: String)
    fun setPriceUnit(basePrice: Double, additionalCost: Double, priceUnit: Product.PriceUnit)
    fun showUnavailable()
    fun showWeightedOptions(weightedList: MutableList<Weighted>)
    fun showIngredientRequiredMessage(ingredientGroupName: String)
    /**
     * quantity is the value to show and maxQuantity the upper bound; the fragment's implementation
     * fixes the minimum at 1.
     */
    fun setQuantityLimits(quantity: Int, maxQuantity: Int)
    fun showIngredientLimit(ingredientGroupName: String, maxQuantity: Int)
    fun resetView()
    /**
     * The list must be an ArrayList at runtime for the fragment's cast to succeed.
     */
    fun showIngredientGroups(ingredientGroups: MutableList<ProductCustomizePresenter.IngredientSection>, isNewList: Boolean)
    fun showThicknesses(list:List<Thickness>)
}
