/*
 * Shows one product for customizing and adding to the cart, or for updating an entry already in
 * it, with a presenter holding all the state and rules. The presenter calls the ProductDetailView
 * methods to reveal sections, fill spinners and lists, set text and show alerts. Each user action,
 * such as a stepper change, spinner pick, list click, text edit or the button, is forwarded
 * straight back to the presenter. onViewCreated must run in order: wire the adapters to the views,
 * build the presenter, call onViewReady, pass in the Bundle arguments, then attach the listeners.
 */
package app.cake.builder

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import app.ui.options.wrap.DaggerCakeBuilderComponent
import app.ui.options.wrap.ViewWrapper

import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.QuantityStepper

import java.text.NumberFormat
import java.util.Locale

class ProductDetailFragment : BaseFragment(), ProductDetailView {

    /**
     * Assigned only in onViewCreated, so onDestroyView running before it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ProductCustomizePresenter
    /**
     * The four adapters belong to the fragment, not the view, and are attached again to the new
     * widgets each time onViewCreated runs.
     */
    private val ingredientAdapter = IngredientGroupAdapter()
    private val thicknessAdapter = ThicknessAdapter()
    private val weightedAdapter = WeightedAdapter()
    private val variantAdapter = VariantAdapter()

    override fun getLayoutId() = R.layout.f_product_detail

    companion object {
        /**
         * The default position of -1 means a new product; any other value is read back in
         * onViewCreated to switch the button to the update label.
         */
        fun newInstance(
            product: Product,
            productFrom: String,
            updateCartProductPosition: Int = -1
        ): ProductDetailFragment {
            val args = Bundle()
            args.putSerializable("product", product)
            args.putInt("update_position", updateCartProductPosition)
            args.putString("productFrom", productFrom)
            return ProductDetailFragment().apply { arguments = args }
        }
    }

    /**
     * Example: 12.3456 becomes floor(12346.1) / 1000 = 12.346, and the US currency formatter then
     * rounds to its own two decimals, showing $12.35.
     */
    override fun showTotalPrice(price: Double) {

        // Rounded half-up to three decimals before currency formatting
        requireView().findViewById<TextView>(R.id.total_price_text).text = getString(R.string.f_product_detail_tv_total, NumberFormat.getCurrencyInstance(Locale.US).format(
                Math.floor(price * 1000 + 0.5) / 1000
            )
        )
    }

    override fun showImage(imageLinks: ImageLinks) {
        requireView().findViewById<AppImageView>(R.id.image).loadImageLinks(imageLinks)
    }

    override fun showAvailableTime(openTime: String, closeTime: String) {
        requireView().findViewById<TextView>(R.id.available_time_text).text = getString(R.string.f_product_details_tv_available_time, openTime, closeTime)
    }

    /**
     * A null message hides the text and a non-null one shows it. Either way the height change can
     * move the bottom anchor, so the container is resized.
     */
    override fun showWarning(s: String?) {
        requireView().findViewById<TextView>(R.id.warning_text).apply {
            if (s == null) visibility = View.GONE else {
                text = s
                visibility = View.VISIBLE
            }
        }
        scheduleLayoutAdjust()
    }

    override fun showSubtitle(s: String?) {
        requireView().findViewById<TextView>(R.id.subtitle_text).apply {
            if (s == null) visibility = View.GONE else {
                text = s
                visibility = View.VISIBLE
            }
        }
        scheduleLayoutAdjust()
    }

    override fun navigateBack() {
        // Leaves the screen the same way the system back button does.
        baseActivity.onBackPressed()
    }

    override fun showHelpDialog(help: String) {
        showAlertMessage(help)
    }

    override fun showIngredientGroup(displayIngredientGroup: ProductCustomizePresenter.IngredientSection) {
    }

    /**
     * Both the label and the input start hidden and appear only when the presenter asks for them.
     */
    override fun showCakeMessageField() {
        requireView().findViewById<TextView>(R.id.cake_message_label).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.cake_message_input).visibility = View.VISIBLE
    }

    override fun showNote() {
        requireView().findViewById<TextView>(R.id.note_text).visibility = View.VISIBLE
    }

    override fun setInstruction(instruction: String) {
        requireView().findViewById<EditText>(R.id.instruction_input).setText(instruction)
    }

    override fun showVariants(variants: MutableList<Variant>) {
        requireView().findViewById<TextView>(R.id.variant_label).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.variant_spinner).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.variant_divider).visibility = View.VISIBLE

        // Expects a non-empty list, because first() throws NoSuchElementException on an empty one.
        // The group name is read from the first variant alone.
        requireView().findViewById<TextView>(R.id.variant_label).text = variants.first().variantGroup.name

        // The cast throws ClassCastException unless the list passed in really is an ArrayList. The
        // same applies to the weighted, thickness and ingredient lists.
        variantAdapter.addVariants(variants as ArrayList<Variant>)
        // Selects the first variant flagged as selected, or passes -1 when none is.
        requireView().findViewById<Spinner>(R.id.variant_spinner).setSelection(variants.indexOfFirst { it.isSelected })

    }

    override fun showMaxQuantityLimit(productName: String, totalQuantity: Int) {
        showAlertMessage(
            getString(R.string.f_product_detail_max_quantity_limit_msg, productName),
            getString(R.string.f_product_detail_max_quantity_limit_title, totalQuantity)
        )
    }

    override fun setTitle(productName: String) {
        requireActionBar().setTitle(productName)
    }

    override fun setCakeShape(shape: Product.CakeShape) {}

    /**
     * setText fires the cake message TextWatcher if it is already attached, so the trimmed text
     * goes straight back to presenter.setCakeMessage.
     */
    override fun setCakeMessage(cakeMessage: String) {
        requireView().findViewById<EditText>(R.id.cake_message_input).setText(cakeMessage)
    }

    override fun setPriceUnit(basePrice: Double, additionalCost: Double, priceUnit: Product.PriceUnit) {
    }

    override fun showWeightedOptions(weightedList: MutableList<Weighted>) {
        requireView().findViewById<TextView>(R.id.weightedLabel).visibility = View.VISIBLE

        requireView().findViewById<Spinner>(R.id.weight_spinner).visibility = View.VISIBLE
        weightedAdapter.addItems(weightedList as ArrayList<Weighted>)
        requireView().findViewById<Spinner>(R.id.weight_spinner).setSelection(weightedList.indexOfFirst { it.isSelected })
    }

    override fun setQuantityLimits(quantity: Int, maxQuantity: Int) {
        requireView().findViewById<View>(R.id.quantity_layout).visibility = View.VISIBLE
        // The minimum is fixed at 1 whatever the presenter sends, and only the maximum and the
        // current value come from it.
        requireView().findViewById<QuantityStepper>(R.id.quantity_stepper).minQty = 1
        requireView().findViewById<QuantityStepper>(R.id.quantity_stepper).maxQty = maxQuantity
        requireView().findViewById<QuantityStepper>(R.id.quantity_stepper).updateValue(quantity)
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showIngredientRequiredMessage(ingredientGroupName: String) {
        showAlertMessage(
            getString(
                R.string.f_product_detail_ingredient_required_message,
                ingredientGroupName
            )
        )
    }

    override fun showIngredientLimit(ingredientGroupName: String, ingredientLimit: Int) {
        showAlertMessage(
            getString(R.string.f_product_detail_ingredient_select_limit_msg,
                ingredientLimit,
                ingredientGroupName),
                getString(R.string.f_product_detail_ingredient_select_limit_title)

        )
    }

    override fun showUnavailable() {
        requireView().findViewById<View>(R.id.unavailable_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.unavailable_view).visibility = View.VISIBLE
        // Disabling the button stops submitCartProduct from being reached for an unavailable
        // product.
        requireView().findViewById<Button>(R.id.add_to_cart_button).isEnabled = false
    }

    override fun resetView() {
    }

    override fun showIngredientGroups(
        ingredientGroups: MutableList<ProductCustomizePresenter.IngredientSection>,
        isNewList: Boolean
    ) {
        requireView().findViewById<RecyclerView>(R.id.ingredient_list).visibility = View.VISIBLE
        // The isNewList flag is passed through to the adapter unchanged.
        ingredientAdapter.updateItems(ingredientGroups as ArrayList<ProductCustomizePresenter.IngredientSection>, isNewList)
    }
    override fun showThicknesses(list: List<Thickness>) {
        requireView().findViewById<TextView>(R.id.thickness_label).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.thickness_list).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.thickness_divider).visibility = View.VISIBLE
        thicknessAdapter.setItems(list as ArrayList<Thickness>)
    }

    /**
     * Handler() binds to the calling thread's looper, which is the main thread here. The 120 ms
     * delay gives the changed visibility time to go through layout before bottom_anchor's position
     * is read.
     */
    private fun scheduleLayoutAdjust() {
        Handler().postDelayed({
            adjustListHeight()
        }, 120)
    }

    // Stretches the container down to the bottom anchor and reveals it
    private fun adjustListHeight() {
        // The posted callback can fire after the fragment's view is destroyed. In that case the view
        // lookups would not resolve, so the callback does nothing.
        if (view == null) return
        val lp = requireView().findViewById<ViewGroup>(R.id.ingredients_container).layoutParams
        // bottom is the anchor's lower edge within its parent, so an anchor ending at 840 px makes
        // the container 840 px tall.
        lp.height = requireView().findViewById<View>(R.id.bottom_anchor).bottom
        // The params must be set again, because changing the height field alone does not request a
        // new layout.
        requireView().findViewById<ViewGroup>(R.id.ingredients_container).layoutParams = lp
        requireView().findViewById<ViewGroup>(R.id.ingredients_container).visibility = View.VISIBLE
    }

    private fun onAddToCartClicked(v: View) {
        presenter.submitCartProduct()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? CartIconHost)?.setCartVisible(false)
        view.findViewById<RecyclerView>(R.id.ingredient_list).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            val dividerDecoration=  DividerItemDecoration(context, LinearLayout.VERTICAL)
            // Both !! operators throw if the fragment has no context or the drawable cannot be
            // loaded.
            dividerDecoration.setDrawable(ContextCompat.getDrawable(this@ProductDetailFragment.context!!, R.drawable.drw_divider)!!)
            addItemDecoration(dividerDecoration)
            adapter = ingredientAdapter
        }

        view.findViewById<RecyclerView>(R.id.thickness_list).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ProductDetailFragment.context)
            adapter = thicknessAdapter
        }

        view.findViewById<Spinner>(R.id.weight_spinner).adapter = weightedAdapter

        view.findViewById<Spinner>(R.id.variant_spinner).adapter = variantAdapter

        // The presenter gets this fragment wrapped as its view, so it must be built before
        // onViewReady or any other presenter call.
        presenter = DaggerCakeBuilderComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
            .presenter()
        presenter.onViewReady()

        // Stays -1 when there are no arguments, and the button then shows the add-to-cart label.
        var editCartProductPosition = -1
        arguments?.let {
            editCartProductPosition = it.getInt("update_position", -1)
            // "Browsing" is used only when the key is missing or holds null, because newInstance
            // always puts a non-null value.
            presenter.setProductFrom(it.getString("productFrom", "Browsing"))
            val product = it.getSerializable("product")
            // Without a serialized product, initWithProduct is skipped and the presenter gets no
            // product from this fragment.
            if (product != null) {
                presenter.initWithProduct(product as Product, editCartProductPosition)
            }
        }
        view.findViewById<Button>(R.id.add_to_cart_button).text =
            getString(if (editCartProductPosition != -1) R.string.f_product_detail_tv_update_cart else R.string.f_product_detail_tv_add_to_cart)

        // Runs last, so every listener can count on presenter being initialized.
        setupListeners()
    }

    private fun setupListeners() {
        requireView().findViewById<QuantityStepper>(R.id.quantity_stepper).quantityChanged = object : QuantityStepper.QuantityChangedListener {
            override fun onQuantityChanged(quantity: Int) {
                presenter.setQuantity(quantity)
            }
        }
        // onItemSelected gives only the position, so the presenter has to index into its own list
        // in the same order the adapter shows.
        requireView().findViewById<Spinner>(R.id.weight_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                presenter.selectWeight(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        requireView().findViewById<Spinner>(R.id.variant_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                presenter.selectVariant(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        thicknessAdapter.itemClickListener = object : ItemClickListener<Thickness> {
            override fun onItemClick(position: Int, item: Thickness) {
                presenter.setThickness(position)
            }
        }

        // Ingredient clicks pass only the position on to the presenter and drop the Ingredient
        // item.
        ingredientAdapter.listener = object : IngredientSelectionListener {
            override fun onItemClick(position: Int, item: Ingredient) {
                presenter.selectIngredientGroup(position)
            }

            override fun showHelpText(helpText: String) {
                presenter.showHelpText(helpText)
            }

            override fun onMaxSelectionReached(ingredientGroupName: String, maxQuantity: Int) {
                presenter.onIngredientLimitReached(ingredientGroupName, maxQuantity)
            }
        }

        // Every change sends the whole trimmed text, so leading and trailing spaces never reach
        // the presenter.
        requireView().findViewById<EditText>(R.id.cake_message_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.setCakeMessage(requireView().findViewById<EditText>(R.id.cake_message_input).text.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<EditText>(R.id.instruction_input).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.setInstruction(requireView().findViewById<EditText>(R.id.instruction_input).text.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The click handler ignores the clicked view and only asks the presenter to submit.
        requireView().findViewById<Button>(R.id.add_to_cart_button).setOnClickListener(::onAddToCartClicked)
    }

}
