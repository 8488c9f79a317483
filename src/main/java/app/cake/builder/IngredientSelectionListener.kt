/*
 * Extends item clicks with callbacks for showing an ingredient's help text and for a reached
 * selection limit.
 */
package app.cake.builder

import app.ui.ItemClickListener
import com.taltelin.orderahead.domain.models.Ingredient

interface IngredientSelectionListener : ItemClickListener<Ingredient> {

    fun showHelpText(helpText: String);

    fun onMaxSelectionReached(ingredientGroupName: String, maxSelectable: Int);

}
