/*
 * Drives a product customization screen. initWithProduct seeds a CartProduct and pushes its title,
 * image, description, price, thickness, weight, quantity, instruction and cake message to the
 * view. For quantity, ingredient or variant products it then fetches full details on the I/O
 * scheduler and applies them on the main scheduler. Fetched ingredients become IngredientSection
 * entries in displayIngredientGroups, which selection and validation later read, and the
 * view-facing setters mutate the shared cartProduct and refresh the total price. submitCartProduct
 * validates, then updates the cart entry at cartPosition or adds a new item and records analytics;
 * initWithProduct must run before anything that reads cartProduct.
 */
package app.cake.builder

import app.base.BasePresenter
import app.location.IntentHelper
import app.scheduler2.SchedulerProvider
import app.usecase.AnalyticsEventUseCase
import app.usecase.CartProductUseCase
import app.usecase.CartUseCase
import app.usecase.GetVariantsUseCase
import app.usecase.TrackEventUseCase

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.IngredientGroup.CakePart
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Each Rx subscription made here is handed to addDisposable from BasePresenter as soon as it is
 * subscribed.
 */
class ProductCustomizePresenter @Inject constructor(
    view: ProductDetailView,
    private val getProductDetailUseCase: CartProductUseCase,
    private val getVariantUseCase: GetVariantsUseCase,
    private val cartUseCase: CartUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<ProductDetailView>(view) {

    /**
     * Index of the cart entry being edited. A negative value means a new product, which selects
     * AddItem over UpdateQuantity in submitCartProduct and enables default ingredient
     * preselection; onDestroy resets it to -1.
     */
    private var cartPosition: Int = -1
    /**
     * Assigned only in initWithProduct; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cartProduct: CartProduct
    /**
     * Filled by setSelectedIngredients with one section per ingredient group;
     * selectIngredientGroup, both validators and updateBaseGroupWarnings all read it.
     */
    private val displayIngredientGroups: MutableList<IngredientSection> = arrayListOf()
    private val variants = arrayListOf<Variant>()
    /**
     * Sent as "Item Added From" in the add-to-cart event; stays "Browsing" unless setProductFrom
     * is called.
     */
    private var productFrom: String = "Browsing"

    fun onViewReady() {}

    private fun fetchCartProduct(product: Product) {
        view.hideLoader()
        // The fetched product is merged field by field into the existing cartProduct rather than
        // replacing it, so quantity, thickness, weight and edits from initWithProduct are kept.
        getProductDetailUseCase.execute(CartProductUseCase.CartProductParams(product))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : SingleObserver<CartProduct> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    view.showLoader()
                }
                override fun onSuccess(newCartProduct: CartProduct) {
                    view.showLoader()
                    cartProduct.isIngredientFlexible = newCartProduct.isIngredientFlexible
                    if (newCartProduct.hasIngredient) {
                        cartProduct.hasIngredient = newCartProduct.hasIngredient
                        if (!cartProduct.isCakeBuilder) { // Cakes get no preselected default ingredients
                            // Only for a new item, each fetched ingredient is selected exactly
                            // when it is default, and those are appended to
                            // cartProduct.ingredients; an edited cart item keeps its saved
                            // selection. The cast requires ingredients to be backed by an
                            // ArrayList.
                            if (cartPosition < 0) {
                                newCartProduct.ingredients.forEach {
                                    it.isSelected = it.isDefault
                                    if (it.isSelected) (cartProduct.ingredients as ArrayList<Ingredient>).add(it)
                                }
                            }
                        }
                        // Marks fetched copies matching cartProduct's ingredients by id, so new
                        // defaults and an edited item's saved choices both show as selected.
                        setSelectedIngredients(newCartProduct.ingredients)
                        if (cartProduct.isCakeBuilder) {
                            // Cake builders show their groups through updateBaseGroupWarnings,
                            // which hides an empty BASE section.
                            updateBaseGroupWarnings()
                        }
                        view.showIngredientGroups(displayIngredientGroups,
                            cartProduct.isIngredientFlexible)
                    }
                    // Variants arrive in a second request; setVariants refreshes the total price
                    // again once they land.
                    if (cartProduct.isVariant) {
                        loadVariants(cartProduct.id)
                    }
                    view.showTotalPrice(cartProduct.totalPrice)
                }
            })
    }

    private fun loadVariants(product: String) {
        getVariantUseCase.execute(GetVariantsUseCase.GetIngredientUseCaseParams(product))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(object : SingleObserver<List<Variant>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: List<Variant>) {
                    // An empty list leaves the variants list and the view untouched.
                    if (t.isEmpty()) return
                    setVariants(t)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    override fun onDestroy() {
        cartPosition = -1
        super.onDestroy()
    }

    /**
     * Sends two events: "Add To Cart" with department name (when present), item name and
     * productFrom, and an ML "ADD_TO_CART" event whose product list holds only the mapped
     * cartProduct.
     */
    private fun trackAddToCart() {
        val eventParams = HashMap<String, String>()
        cartProduct.department?.let {
            eventParams.put("Department Name", it.name)
        }
        eventParams.put("Item Name", cartProduct.name)
        eventParams.put("Item Added From", productFrom)
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams("Add To Cart",
            eventParams))
        val mlEvent = sendMLAnalyticsEventUseCase.createEvent("ADD_TO_CART")
        // A fresh ArrayList is assigned so the cast on the next line holds.
        mlEvent.productList = arrayListOf()
        (mlEvent.productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.mapCartProduct(cartProduct))
        sendMLAnalyticsEventUseCase.execute(AnalyticsEventUseCase.EventWrapper(mlEvent))
    }

    /**
     * Unlike trackAddToCart, sends no "Item Added From" value and no ML event.
     */
    private fun trackUpdateItem() {
        val eventParams = HashMap<String, String>()
        cartProduct.department?.let {
            eventParams.put("Department Name", it.name)
        }
        eventParams.put("Item Name", cartProduct.name)
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams("Update Item",
            eventParams))
    }

    /**
     * Rebuilds cartProduct.ingredients from the isSelected flags of every section, so the total
     * price reflects toggles the view made directly on those objects. position indexes
     * displayIngredientGroups.
     */
    fun selectIngredientGroup(position: Int) {
        (cartProduct.ingredients as ArrayList<Ingredient>).clear()
        displayIngredientGroups.forEach { ingredientGroup ->
            (cartProduct.ingredients as ArrayList<Ingredient>).addAll(ingredientGroup.ingredients.filter { it.isSelected })
        }
        view.showTotalPrice(cartProduct.totalPrice)
        if (cartProduct.isCakeBuilder) {
            val ingredientGroup = displayIngredientGroups[position]

            // The tapped section is shown unless it is the CAKE_FLAVOR section while a BASE
            // ingredient is selected. For example, tapping flavor with no base chosen shows it;
            // after a base is picked it is not shown again.
            if (ingredientGroup.ingredientGroup.cakePart
                != CakePart.CAKE_FLAVOR
                || !cartProduct.ingredients.any { it.ingredientGroup.cakePart == CakePart.BASE }) {
                view.showIngredientGroup(ingredientGroup)
            }

        }
    }

    /**
     * position indexes the variants list in the order loadVariants received it.
     */
    fun selectVariant(position: Int) {
        cartProduct.variant = variants[position]
        view.showTotalPrice(cartProduct.totalPrice)
    }

    /**
     * position indexes Weighted.getWeightedList(), the same list showWeights sends to the view.
     */
    fun selectWeight(position: Int) {
        cartProduct.weighted = Weighted.getWeightedList()[position]
        view.showTotalPrice(cartProduct.totalPrice)
    }

    /**
     * Required groups are checked first, then the cake message; if either fails the cart is left
     * unchanged. An edited entry is checked only against its own per-order maximum, a new one
     * through cartUseCase.wouldExceedMaxQuantity.
     */
    fun submitCartProduct() {
        if (validateRequiredIngredients()) {
            if (isCakeMessageValid()) {
                if (cartPosition >= 0) {
                    if (cartProduct.quantity <= cartProduct.maxAllowQuantityPerOrder())
                    {
                        val action = CartUseCase.UpdateQuantity(cartPosition, cartProduct)
                        cartUseCase.execute(
                            CartUseCase.CartActionWrapper(action)
                        )
                        trackUpdateItem()
                        view.navigateBack()
                    }
                    else
                        // MaxQuantity Limit
                        view.showMaxQuantityLimit(cartProduct.name, cartProduct.maxAllowQuantityPerOrder())
                }else {
                    if (!cartUseCase.wouldExceedMaxQuantity(cartProduct))
                    {
                        cartUseCase.execute(
                            CartUseCase.CartActionWrapper(CartUseCase.AddItem(cartProduct))
                        )
                        trackAddToCart()
                        view.navigateBack()
                    }
                    else
                        view.showMaxQuantityLimit(cartProduct.name, cartProduct.maxAllowQuantityPerOrder())
                }
            }
        }
    }

    /**
     * Function to check if cake message is selected but text box left empty
     */
    private fun isCakeMessageValid(): Boolean {
        // Only the first MESSAGE section counts; with none, hasSelectedMessage is false and the
        // check passes.
        val messageGroup =
            displayIngredientGroups.firstOrNull { it.ingredientGroup.cakePart == CakePart.MESSAGE }
        val hasSelectedMessage = messageGroup?.ingredients?.any { it.isSelected } ?: false
        var result = true
        if (cartProduct.isCakeBuilder && hasSelectedMessage) {
            // setCakeMessage stores empty text as null, so a selected message option with blank
            // text resets the view and blocks submission.
            if (cartProduct.cakeMessage == null) {
                view.resetView()
                result = false
            }
        }

        return result
    }

    /**
     * Function to check required Ingredient. if cannot, It will show warning
     */
    private fun validateRequiredIngredients(): Boolean {
        // A required group is missing when none of its ingredients is selected. If "Size" and
        // "Filling" are both empty, one message lists both names joined by comma and space, and
        // false is returned.
        val requiredGroups = displayIngredientGroups.filter { it.ingredientGroup.isRequired }
        val missingGroups = requiredGroups.filterNot { group -> group.ingredients.any { it.isSelected } }
        val names = missingGroups.map { it.ingredientGroup.name }
        if (names.isNotEmpty()) view.showIngredientRequiredMessage(IntentHelper.joinWithCommaSpace(names))
        return missingGroups.isEmpty()
    }

    fun setCakeMessage(cakeMsg: String) {
        // Blank input becomes null, which isCakeMessageValid treats as no message.
        cartProduct.cakeMessage = cakeMsg.ifEmpty { null }
    }

    private fun updateDescription() {
        val title = cartProduct.shortDesc
        val desc = cartProduct.longDesc

        // Both texts give two lines, title first; one gives just that text; neither sends null.
        if (title != null && desc != null) {
            view.showSubtitle("$title\n${desc}")
        } else if (desc != null) {
            view.showSubtitle(desc)
        } else if (title != null) {
            view.showSubtitle(title)
        } else {
            view.showSubtitle(null)
        }
    }

    fun showHelpText(helpText: String) {
        view.showHelpDialog(helpText)
    }

    fun onIngredientLimitReached(ingredientGroupName: String, count: Int) {
        view.showIngredientLimit(ingredientGroupName, count)
    }

    private fun setSelectedIngredients(ingredients: List<Ingredient>) {
        // Matching is by id, so saved selections from an edited cart item carry over to the
        // freshly fetched objects.
        cartProduct.ingredients.forEach { defaultIngredient ->
            ingredients.firstOrNull { it.id == defaultIngredient.id }?.isSelected = true
        }

        // groupBy keeps groups in order of first appearance and ingredients in their original
        // order within each group.
        displayIngredientGroups.addAll(ingredients.groupBy { it.ingredientGroup }
            .map { IngredientSection(it.key, it.value) })
        // The note is shown once any group is required.
        if (displayIngredientGroups.any { it.ingredientGroup.isRequired })
            view.showNote()
    }

    fun setProductFrom(productFrom: String) {
        this.productFrom = productFrom
    }

    fun initWithProduct(product: Product, cartPosition: Int) {
        // A CartProduct passed in, such as an edited cart item, is used directly, so changes here
        // act on that object; any other product is wrapped in a new CartProduct.
        cartProduct = (product as? CartProduct) ?: CartProduct(product)
        this.cartPosition = cartPosition

        // Products with none of these flags skip the network fetch and use only the passed data.
        if (product.isQuantity || product.hasIngredient || product.isVariant) {
            fetchCartProduct(product)
        }
        view.setTitle(product.name)

        product.imageLinks?.let { view.showImage(it) }
        updateDescription()
        val department = product.department
        // A product with no department is treated as available; otherwise a closed or inactive
        // department shows its hours and the unavailable state.
        if (department != null && (!department.isOpen() || department.isInactive)) {
            view.showAvailableTime(department.getOpenTime(), department.getCloseTime())
            view.showUnavailable()
        }
        view.setPriceUnit(cartProduct.price, cartProduct.specialPrice, cartProduct.priceUnit)
        view.setCakeShape(cartProduct.cakeShape)
        view.showWarning(cartProduct.servingSize)
        showThicknesses()
        showWeights()
        showQuantity()
        showInstruction()
        val cakeMsg = cartProduct.cakeMessage
        if (cakeMsg != null) {
            view.setCakeMessage(cakeMsg)
        }
        if (cartProduct.isCake) {
            view.showCakeMessageField()
        }
        view.showTotalPrice(cartProduct.totalPrice)
        cartProduct.instruction?.let {
            view.setInstruction(it)
        }
    }

    private fun showThicknesses() {
        if (!cartProduct.isThickness) return
        val thicknesses = Thickness.thicknessList
        // With a saved thickness, the matching entry in the shared Thickness.thicknessList becomes
        // the only selected one; without one, Thickness.default is stored and the flags are left
        // as they are.
        cartProduct.thickness?.let {
            thicknesses.forEach { it.isSelected = false }
            thicknesses[thicknesses.indexOf(cartProduct.thickness!!)].isSelected = true
        } ?: run {
            cartProduct.thickness = Thickness.default
        }
        view.showThicknesses(thicknesses)
    }

    private fun setVariants(variants: List<Variant>) {
        this.variants.addAll(variants)
        cartProduct.variant?.let { cartVariant ->
            this.variants.forEach { it.isSelected = it.id == cartVariant.id }
        }
        view.showVariants(this.variants)
        view.showTotalPrice(cartProduct.totalPrice)
    }

    private fun showWeights() {
        if (!cartProduct.isWeighted) return
        // toMutableList copies the list but not its elements, so the isSelected changes below act
        // on the shared Weighted objects.
        val weights = Weighted.getWeightedList().toMutableList()
        cartProduct.weighted?.let {
            weights.forEach { it.isSelected = false }
            weights[weights.indexOf(cartProduct.weighted!!)].isSelected = true
        } ?: run {
            cartProduct.weighted = Weighted.getDefault()
        }
        view.showWeightedOptions(weights)
    }

    private fun showQuantity() {
        if (!cartProduct.isQuantity) return
        // Current quantity and per-order maximum are passed so the view can bound its quantity
        // control.
        view.setQuantityLimits(cartProduct.quantity, cartProduct.maxAllowQuantityPerOrder())
    }

    fun setQuantity(quantity: Int) {
        // No bound is enforced here; submitCartProduct checks the maximum.
        cartProduct.quantity = quantity
        view.setQuantityLimits(cartProduct.quantity, cartProduct.maxAllowQuantityPerOrder())
        view.showTotalPrice(cartProduct.totalPrice)
    }

    private fun showInstruction() {
        cartProduct.instruction?.let {
            view.setInstruction(it)
        }
    }

    fun setThickness(position: Int) {
        // position indexes Thickness.thicknessList; the total price is not refreshed here, unlike
        // the other setters.
        cartProduct.thickness = Thickness.thicknessList[position]
    }

    fun setInstruction(instruction: String) {
        cartProduct.instruction = instruction.ifEmpty { null }
    }

    private fun updateBaseGroupWarnings() {
        // A BASE section with nothing selected is skipped; every other section is shown.
        displayIngredientGroups.forEach { ingredientGroup ->
            if (ingredientGroup.ingredientGroup.cakePart != CakePart.BASE // Show All group except Cake Base
                || ingredientGroup.ingredients.any {
                    it.isSelected
                } // Only show Cake Base if something is selected
            ) view.showIngredientGroup(ingredientGroup)
        }
    }

    /*
        Data Structure To Hold Ingredients
     */
    class IngredientSection(val ingredientGroup: IngredientGroup,
                            val ingredients: List<Ingredient>)
}
