/*
 * Shows one ingredient section in a bottom sheet, with the section name as the title and its
 * ingredients in a divided vertical list. A caller must call setIngredientGroup before the dialog
 * starts, because onStart reads the lateinit section. onCreate wires the list and the click
 * handler once, and onStart refreshes the title and items each time the sheet is shown. Tapping
 * any ingredient reports only the stored group position to the listener, then dismisses the sheet.
 */
package app.cake.builder

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ItemClickListener
import app.cake.builder.ProductCustomizePresenter.IngredientSection
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.views.AppTextView

class CakeIngredientDialog : BottomSheetDialog {

    /**
     * Receives the group position passed to setIngredientGroup, not the tapped ingredient or its
     * index.
     */
    interface CakeIngredientListener {
        fun onIngredientSelected(groupPosition: Int)
    }

    private var listener: CakeIngredientListener? = null
    private var groupPosition: Int = 0

    private val adapter = CakeIngredientAdapter()

    private lateinit var ingredientGroup: IngredientSection

    constructor(context: Context) : super(context, R.style.CustomBottomSheetDialog)

    private fun setupAdapterClickListener() {
        adapter.itemClickListener = object: ItemClickListener<Ingredient> {
            override fun onItemClick(position: Int, item: Ingredient) {
                // The listener is optional; with none set, the tap still dismisses the sheet.
                listener?.onIngredientSelected(groupPosition)
                dismiss()
            }
        }
    }

    fun setCakeIngredientListener(cakeIngredientListener: CakeIngredientListener) {
        listener = cakeIngredientListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d_cake_builder_ingredients)

        findViewById<RecyclerView>(R.id.rv_ingredients)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_ingredients)!!.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.rv_ingredients)!!.adapter = adapter

        setupAdapterClickListener()
    }

    /**
     * Title and items are set before super.onStart so they are in place when the sheet shows; this
     * throws if setIngredientGroup was never called or the section's ingredients are null.
     */
    override fun onStart() {
        findViewById<AppTextView>(R.id.tv_name)!!.text = ingredientGroup.ingredientGroup.name
        adapter.setItems(ingredientGroup.ingredients!!)
        super.onStart()
    }

    fun setIngredientGroup(ingredientGroupPosition:Int, ingredientGroup: IngredientSection) {
        this.groupPosition = ingredientGroupPosition
        this.ingredientGroup = ingredientGroup
    }

}
