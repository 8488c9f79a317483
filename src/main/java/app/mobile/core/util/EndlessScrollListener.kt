package app.mobile.core.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages a list: when the user scrolls to the last row, asks for the page after the last one
 * loaded through [onLoadMore]. The first page is loaded by the screen itself and counts as
 * [startingPageIndex].
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val startingPageIndex: Int
) : RecyclerView.OnScrollListener() {

    private var currentPage = startingPageIndex
    private var previousTotalItemCount = 0
    /**
     * Starts as loading so no request fires before the screen's first page has raised the row
     * count.
     */
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Fewer rows than before: the list was replaced, so paging starts over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            // An empty list waits for rows, but a shorter non-empty list may ask for the next page
            // at once.
            loading = totalItemCount == 0
        }
        // More rows than before: the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // For example, with start index 1, 20 rows and row 19 visible, onLoadMore(2, 20) runs, and
        // nothing more is asked until the count passes 20.
        if (!loading && totalItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}
