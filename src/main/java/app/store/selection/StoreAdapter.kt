/*
 * Lists found stores in a RecyclerView, mixing store rows with a trailing not-found row and an
 * optional load-more progress row. The item's class picks a layout id, and that id serves as the
 * view type, chooses the holder and is the layout inflated. setItems adds the trailing
 * NoStoreItem, appendItems inserts new pages before the last item, and setLoadMoreVisible adds or
 * drops the last item. Only store rows are bound or clickable.
 */
package app.store.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppTextView

class StoreAdapter : BaseAdapter2<StoreAdapter.ListItem>() {

    interface ListItem
    class StoreItem(val store: Store) : ListItem
    class NoStoreItem : ListItem
    class LoadMoreItem : ListItem

    /**
     * A click reports the row's current adapter position and its item to itemClickListener, if one
     * is set.
     */
    inner class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(adapterPosition, items[adapterPosition])
            }
        }
    }

    inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NoStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun appendItems(items: MutableList<ListItem>) {
        // new items go in front of the trailing footer item
        val startPos = this.items.lastIndex
        /**
         * For example, with three stores and the footer, lastIndex is 3, so new stores go in at
         * index 3 and the footer moves to the end.
         */
        this.items.addAll(startPos, items)
        notifyItemRangeInserted(startPos, items.count())
    }

    override fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The layout resource doubles as the view type, which is why getLayoutId returns its argument
     * unchanged.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is NoStoreItem -> ViewType.NO_STORE_VIEW.layoutRes
            is LoadMoreItem -> ViewType.LOAD_MORE_PROGRESS.layoutRes
            else -> ViewType.STORE_VIEW.layoutRes
        }
    }

    override fun getLayoutId(layoutId: Int): Int = layoutId

    /**
     * Any view type other than the store and load-more layouts gets a NoStoreViewHolder.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.STORE_VIEW.layoutRes -> {
                StoreViewHolder(view)
            }
            ViewType.LOAD_MORE_PROGRESS.layoutRes -> {
                LoadMoreViewHolder(view)
            }
            else -> {
                NoStoreViewHolder(view)
            }
        }
    }

    /**
     * Every list set here ends with a NoStoreItem, which is the footer that appendItems inserts
     * before.
     */
    override fun setItems(items: List<ListItem>) {
        super.setItems(items)
        this.items.add(NoStoreItem())
        notifyItemInserted(this.items.lastIndex)

    }

    override fun bindItemView(view: View, itemType: ListItem, position: Int) {
    }

    /**
     * Only store rows are bound; the not-found and load-more rows show their layout as inflated.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        if (viewHolder is StoreViewHolder) {
            val shopStore = (item as StoreItem).store
            viewHolder.itemView.apply {
                findViewById<AppTextView>(R.id.storeName).text = shopStore.name

                val address = this@StoreAdapter.context.getString(R.string.r_store_selection_tv_address,
                        shopStore.address, shopStore.city, shopStore.state, shopStore.zipCode)
                findViewById<AppTextView>(R.id.storeAddress).text = address

                // Distance is written only when positive; otherwise it is cleared, so a recycled row
                // does not keep an earlier store's distance.
                if (shopStore.distance > 0) {
                    findViewById<AppTextView>(R.id.storeDistance).text = this@StoreAdapter.context.getString(R.string.f_store_selection_miles, shopStore.distance)
                } else {
                    findViewById<AppTextView>(R.id.storeDistance).text = ""
                }
            }
        }
    }

    /**
     * Hiding removes whatever item is last, so each hide must follow a matching show. After the
     * removal, items.size equals the removed index: with five items, index 4 is removed and the
     * size becomes 4.
     */
    fun setLoadMoreVisible(isVisible: Boolean) {
        if (isVisible) {
            items.add(LoadMoreItem())
            notifyItemInserted(items.lastIndex)
        } else {
            items.removeAt(items.lastIndex)
            notifyItemRemoved(items.size)
        }
    }

    /**
     * The layout ids double as view types, so they must stay distinct.
     */
    enum class ViewType(val layoutRes: Int) {
        STORE_VIEW(R.layout.r_store_selection),
        NO_STORE_VIEW(R.layout.r_store_not_found),
        LOAD_MORE_PROGRESS(R.layout.r_load_more_progress)
    }


}
