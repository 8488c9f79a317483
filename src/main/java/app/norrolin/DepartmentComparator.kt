package app.norrolin

import com.taltelin.orderahead.domain.models.NorroLinItem

/**
 * __Extension of [Comparator] for [NorroLinItem]__
 *
 *
 * Use to compare one [NorroLinItem] with another. In this case
 * we compare the department sort order for the [NorroLinItem].
 *
 *
 */

class DepartmentComparator : Comparator<NorroLinItem> {
    /**
     * Orders items by their department sortOrder only, ascending; equal orders compare as equal.
     */
    override fun compare(dept1: NorroLinItem, dept2: NorroLinItem): Int {
        return compareValues(dept1.department.sortOrder, dept2.department.sortOrder)
    }
}
