package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's list adapters: holds the items, inflates [getLayoutId] for each view type and
 * hands creation and binding to the subclass.
 */
abstract class BaseAdapter2<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changing this list directly skips the notify calls, so the RecyclerView is not told.
     */
    val items: MutableList<T> = ArrayList()

    /**
     * Not called by this class; subclasses report their row clicks to it.
     */
    var itemClickListener: ItemClickListener<T>? = null

    /**
     * The list's context, set when a row is inflated, so it is there for holders and binding.
     */
    protected lateinit var context: Context

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: T)

    /**
     * Called right after [bindViewHolder] with the row's view, e.g. to set its content description.
     */
    abstract fun bindItemView(view: View, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lateinit context is unset until the first holder is created, and reading it earlier
        // throws.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false)
        return createViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        bindViewHolder(holder, position, item)
        bindItemView(holder.itemView, item, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the items with a copy of the given list.
     */
    open fun setItems(items: List<T>) {
        // The copy is taken first, so passing this.items itself does not clear the source before
        // addAll.
        val newItems = ArrayList(items)
        this.items.clear()
        this.items.addAll(newItems)
        notifyDataSetChanged()
    }

    open fun appendItems(items: MutableList<T>) {
        val startPos = this.items.size
        this.items.addAll(items)
        // For example, 10 items plus 5 appended notifies positions 10 to 14.
        notifyItemRangeInserted(startPos, items.size)
    }

    open fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    open fun removeItem(position: Int) {
        // An out-of-range position throws before anything is notified.
        items.removeAt(position)
        notifyItemRemoved(position)
    }
}
