/*
 * Screen contract for the deals presenter: a department grid with a count, a deal list, or an
 * empty state.
 */
package app.norrolin

import app.base.AlertView
import com.taltelin.orderahead.domain.models.NorroLinItem

interface NorroLinView : app.base.AlertView {

    fun showDeals(norroLinItems: List<NorroLinItem>)

    fun showDealsWithCount(norroLinItems: List<NorroLinItem>, count: Int)

    fun showEmptyState()
}
