package app.feedback2

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppRoundedImageView

/**
 * Shows picked feedback bitmaps in a list, one row per image.
 */
class ImagePreviewAdapter : BaseAdapter2<Bitmap>() {
    override fun bindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        item: Bitmap
    ) {
        viewHolder.itemView.findViewById<AppRoundedImageView>(R.id.imagePreview)
            .setImageBitmap(items[position])
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_image_send_feedback
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(view)
    }

    /**
     * Left empty because all binding happens in bindViewHolder.
     */
    override fun bindItemView(view: View, item: Bitmap, position: Int) {
    }

    fun addImage(image: Bitmap) {
        this.items.add(image)
        // Refreshes the whole list, since the new image is appended at the end.
        notifyDataSetChanged()
    }

    inner class ImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        /**
         * The remove button listener is set once per holder, not on every bind.
         */
        init {
            itemView.findViewById<AppImageView>(R.id.removeImage)
                .setOnClickListener { view: View? ->
                    this@ImageViewHolder.handleItemClick(this, view)
                }
        }

        private fun handleItemClick(viewHolder: ImageViewHolder, view: View?) {
            // Reports the holder's current adapter position, so the click still matches the right
            // image after earlier removals.
            // A holder already removed (a second quick tap) has no position and reports nothing.
            if (itemClickListener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) itemClickListener!!.onItemClick(
                viewHolder.adapterPosition,
                items[viewHolder.adapterPosition]
            )
        }
    }
}
