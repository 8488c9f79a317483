/*
 * Builds the cake customisation screen: a list of ingredient groups, a variant spinner, a quantity
 * stepper, instruction and cake-message fields and a CakeView preview. User input goes from widget
 * listeners into ProductCustomizePresenter. The presenter answers through the ProductDetailView
 * callbacks, which update the widgets and recolour the preview. In onViewCreated the dialog and
 * presenter must exist before initWithProduct runs and before bindListeners registers handlers on
 * them. Ingredient sections are shared by reference: the dialog edits the section it is given, and
 * the fragment then redraws that group's row by index and tells the presenter.
 */
package app.cake.builder

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import app.ui.options.wrap.CakeBuilderComponent
import app.ui.options.wrap.ViewWrapper
import app.location.IntentHelper
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.IngredientGroup.CakePart
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted
import com.taltelin.orderahead.views.CakeView
import com.taltelin.orderahead.views.QuantityStepper
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.floor

class CakeBuilderFragment : BaseFragment(), ProductDetailView {

    private val ingredientGroupAdapter: CakeIngredientGroupAdapter = CakeIngredientGroupAdapter()
    private val variantAdapter: VariantAdapter = VariantAdapter()
    private lateinit var presenter: ProductCustomizePresenter
    private lateinit var cakeIngredientDialog: CakeIngredientDialog

    override fun getLayoutId(): Int
        = R.layout.f_cake_builder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only hosts that implement CartIconHost get their cart icon hidden; any other activity is
        // left unchanged.
        if (activity is CartIconHost) (activity as CartIconHost).setCartVisible(false)

        // Uses context!!, so the fragment must be attached here; the dialog has to exist before
        // bindListeners registers its listener on it.
        cakeIngredientDialog = CakeIngredientDialog(context!!)

        // Nested scrolling is turned off so the list does not take scroll gestures for itself and
        // the page around it scrolls as one.
        view.findViewById<RecyclerView>(R.id.rvIngredientGroups).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rvIngredientGroups).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvIngredientGroups).adapter = ingredientGroupAdapter
        view.findViewById<Spinner>(R.id.spVariants).adapter = variantAdapter

        // The presenter is built from the app-wide data component plus a ViewWrapper around this
        // fragment, so its view callbacks come back to the overrides below; every presenter call
        // in this class depends on this assignment.
        presenter = CakeBuilderComponent
            .builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
            .presenter()

        presenter.onViewReady()

        // A value of -1 means a new cart item; any other value is the cart position being edited
        // and is passed to the presenter and used to choose the button label.
        var position: Int = -1
        if (arguments != null) {
            // getInt returns -1 when the key is absent, so a missing position also means a new
            // item.
            position = arguments!!.getInt("update_position", -1)

            (arguments!!.getSerializable("product") as Product?)?.let { product ->
                presenter.initWithProduct(product, position)
            }
        }

        view.findViewById<Button>(R.id.btnCartAction).text = getString(
            if (position != -1) R.string.f_product_detail_tv_update_cart
            else R.string.f_product_detail_tv_add_to_cart
        )

        // Listeners are attached only after initWithProduct, so text the presenter writes into the
        // fields during setup does not trigger the watchers.
        bindListeners()
    }

    private fun bindListeners() {
        requireView().findViewById<QuantityStepper>(R.id.qsQuantity).quantityChanged = object : QuantityStepper.QuantityChangedListener {
            override fun onQuantityChanged(quantity: Int) {
                presenter.setQuantity(quantity)
            }
        }

        requireView().findViewById<Button>(R.id.btnCartAction).setOnClickListener { onSubmitClicked(it) }

        // The dialog is given the group's adapter index together with the section, and it returns
        // that index when a choice is made.
        ingredientGroupAdapter.itemClickListener = object : ItemClickListener<ProductCustomizePresenter.IngredientSection> {
            override fun onItemClick(position: Int, item: ProductCustomizePresenter.IngredientSection) {
                cakeIngredientDialog.setIngredientGroup(position, item)
                cakeIngredientDialog.show()
            }
        }

        // After a choice, only that group's row is rebound to show the new selection, and the
        // presenter is told which group changed.
        cakeIngredientDialog.setCakeIngredientListener(object : CakeIngredientDialog.CakeIngredientListener {
            override fun onIngredientSelected(ingredientGroupIndex: Int) {
                ingredientGroupAdapter.notifyItemChanged(ingredientGroupIndex)
                presenter.selectIngredientGroup(ingredientGroupIndex)
            }
        })

        // The watcher reads the field again instead of using the editable and sends trimmed text,
        // so "  no nuts " reaches the presenter as "no nuts".
        requireView().findViewById<EditText>(R.id.etInstruction).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                presenter.setInstruction(requireView().findViewById<EditText>(R.id.etInstruction).getText().toString().trim())
            }
        })

        requireView().findViewById<EditText>(R.id.etCakeMessage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                presenter.setCakeMessage(requireView().findViewById<EditText>(R.id.etCakeMessage).getText().toString().trim())
            }
        })
    }

    private fun onSubmitClicked(view: View) {
        presenter.submitCartProduct()
    }

    /**
     * A null subtitle hides the view; otherwise the block sets the text and its last value,
     * VISIBLE, becomes the visibility.
     */
    override fun showSubtitle(subtitle: String?) {
        requireView().findViewById<TextView>(R.id.tvSubtitle).visibility = if (subtitle == null) View.GONE else {
            requireView().findViewById<TextView>(R.id.tvSubtitle).text = subtitle
            View.VISIBLE
        }
    }

    override fun setTitle(title: String) {
        requireActionBar().setTitle(title)
    }

    override fun showCakeMessageField() {
        requireView().findViewById<EditText>(R.id.etCakeMessage).visibility = View.VISIBLE
    }

    /**
     * The colour comes from the first selected ingredient; it stays null when nothing is selected
     * or that ingredient has no hexColor, and CakeView receives the null unchanged.
     */
    override fun showIngredientGroup(displayIngredientGroup: ProductCustomizePresenter.IngredientSection) {
        val ingredientGroup = displayIngredientGroup.ingredientGroup
        val selectedIngredient = displayIngredientGroup.ingredients.firstOrNull { it.isSelected }
        val hexColor = selectedIngredient?.hexColor

        // CAKE_FLAVOR and BASE both tint the base; cake parts without a case, such as NONE, leave
        // the preview as it is.
        when (ingredientGroup.cakePart) {
            CakePart.CAKE_FLAVOR,
            CakePart.BASE ->
                requireView().findViewById<CakeView>(R.id.cvCakeCustom).setBaseColor(hexColor)

            CakePart.TOP_BORDER ->
                requireView().findViewById<CakeView>(R.id.cvCakeCustom).setTopBorderColor(hexColor)

            CakePart.BOTTOM_BORDER ->
                requireView().findViewById<CakeView>(R.id.cvCakeCustom).setBottomBorderColor(hexColor)

            CakePart.BALLOON ->
                requireView().findViewById<CakeView>(R.id.cvCakeCustom).setBalloonColor(hexColor)

            CakePart.ROSE ->
                requireView().findViewById<CakeView>(R.id.cvCakeCustom).setRoseColor(hexColor)

            CakePart.MESSAGE ->
                requireView().findViewById<CakeView>(R.id.cvCakeCustom).setMessageColor(hexColor)

            else -> {
            }
        }
    }

    override fun showIngredientGroups(
        ingredientGroups: MutableList<ProductCustomizePresenter.IngredientSection>,
        useDefaultLayout: Boolean
    ) {
        requireView().findViewById<RecyclerView>(R.id.rvIngredientGroups).visibility = View.VISIBLE
        // The adapter's items are replaced with the presenter's section list as given.
        ingredientGroupAdapter.setItems(ingredientGroups as ArrayList<ProductCustomizePresenter.IngredientSection>)
    }

    override fun showIngredientLimit(ingredientGroupName: String, maxIngredients: Int) {

    }

    override fun showIngredientRequiredMessage(ingredientGroupName: String) {
        val message = getString(R.string.f_product_detail_ingredient_required_message, ingredientGroupName)
        showAlertMessage(message)
    }

    override fun showMaxQuantityLimit(productName: String, maxQuantity: Int) {
        val message = getString(R.string.f_product_detail_max_quantity_limit_msg, productName)
        // The title shows the numeric limit and the message shows the product name, each through
        // its own format string.
        val title = getString(R.string.f_product_detail_max_quantity_limit_title, maxQuantity)
        showAlertMessage(message, title)
    }

    override fun showVariants(variants: MutableList<Variant>) {
        requireView().findViewById<TextView>(R.id.tvVariantsTitle).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.spVariants).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.vVariantSeparator).visibility = View.VISIBLE

        // The list must hold at least one variant, because first() throws on an empty list; the
        // spinner header is the first variant's group name.
        val header: String = variants.first().variantGroup.name
        requireView().findViewById<TextView>(R.id.tvVariantsTitle).text = header

        variantAdapter.addVariants(variants as ArrayList<Variant>)
    }

    override fun showWeightedOptions(weightedList: MutableList<Weighted>) {
    }

    override fun showImage(imageLinks: ImageLinks) {

    }

    override fun showThicknesses(thicknesses: List<Thickness>) {

    }

    /**
     * The total is rounded half-up to three decimals and then formatted as US currency, which
     * shows two; for example, 12.3456 becomes 12.346 and is shown as "$12.35".
     */
    override fun showTotalPrice(total: Double) {
        requireView().findViewById<TextView>(R.id.tvTotal).text = getString(
            R.string.f_product_detail_tv_total,
            NumberFormat.getCurrencyInstance(Locale.US).format(floor(total * 1000 + 0.5) / 1000)
        )
    }

    /**
     * The unit label shows priceUnit.apiValue exactly as stored.
     */
    override fun setPriceUnit(primaryPrice: Double, secondaryPrice: Double, priceUnit: Product.PriceUnit) {
        requireView().findViewById<TextView>(R.id.tvPrice).text = IntentHelper.formatCurrency(primaryPrice)
        requireView().findViewById<TextView>(R.id.tvUnit).text = priceUnit.apiValue

        // The secondary price is shown only when it is above zero, so 0.0 hides the base-price
        // line.
        requireView().findViewById<TextView>(R.id.tvBasePrice).visibility = if (secondaryPrice > 0.0) {
            requireView().findViewById<TextView>(R.id.tvBasePrice).text = IntentHelper.formatCurrency(secondaryPrice)
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Uses the same null-hides pattern as showSubtitle.
     */
    override fun showWarning(warningMessage: String?) {
        requireView().findViewById<TextView>(R.id.tvWarning).visibility = if (warningMessage == null) View.GONE else {
            requireView().findViewById<TextView>(R.id.tvWarning).text = warningMessage
            View.VISIBLE
        }
    }

    override fun showHelpDialog(helpText: String) {

    }

    override fun showNote() {

    }

    /**
     * Disabling the cart button blocks submitCartProduct once the product is marked unavailable.
     */
    override fun showUnavailable() {
        requireView().findViewById<View>(R.id.llInstructions).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvUnavailable).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnCartAction).isEnabled = false
    }

    override fun showAvailableTime(openTime: String, closeTime: String) {
        requireView().findViewById<TextView>(R.id.tvAvailableTime).text = getString(R.string.f_product_details_tv_available_time, openTime, closeTime)
    }

    /**
     * The minimum is fixed at 1 and the maximum comes from the presenter; both bounds are set
     * before updateValue, so the stepper already holds them when the new value arrives.
     */
    override fun setQuantityLimits(quantity: Int, maxQuantity: Int) {
        requireView().findViewById<View>(R.id.llQuantity).visibility = View.VISIBLE
        requireView().findViewById<QuantityStepper>(R.id.qsQuantity).minQty = 1
        requireView().findViewById<QuantityStepper>(R.id.qsQuantity).maxQty = maxQuantity
        requireView().findViewById<QuantityStepper>(R.id.qsQuantity).updateValue(quantity)
    }

    /**
     * setText fires the instruction watcher, which sends the trimmed text back to the presenter.
     */
    override fun setInstruction(instruction: String) {
        requireView().findViewById<EditText>(R.id.etInstruction).setText(instruction)
    }

    /**
     * This also triggers the message watcher, so the presenter receives the trimmed value again.
     */
    override fun setCakeMessage(cakeMessage: String) {
        requireView().findViewById<EditText>(R.id.etCakeMessage).setText(cakeMessage)
    }

    override fun setCakeShape(cakeShape: Product.CakeShape) {
        requireView().findViewById<CakeView>(R.id.cvCakeCustom).setShape(cakeShape)
    }

    /**
     * Only shows an alert with the cake-message text; no field is cleared here.
     */
    override fun resetView() {
        val message: String = getString(R.string.f_cake_message_alert_msg)
        showAlertMessage(message)
    }

    override fun navigateBack() {
        requireActivity().onBackPressed()
    }

    /**
     * The presenter is released before super, while the fragment's views still exist.
     */
    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    companion object factory {

        /**
         * The keys and the -1 default match what onViewCreated reads, so leaving out position
         * opens the screen in add-to-cart mode.
         */
        fun newInstance(
            product: Product,
            position: Int = -1
        ): CakeBuilderFragment {
            val bundle: Bundle = Bundle()
            bundle.putSerializable("product", product)
            bundle.putInt("update_position", position)

            val fragment: CakeBuilderFragment = CakeBuilderFragment()
            fragment.setArguments(bundle)

            return fragment
        }
    }

}
