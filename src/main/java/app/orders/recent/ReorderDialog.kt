/*
 * Shows a reorder confirmation dialog filled from the given DateTimeSlot and Store when the dialog
 * is created. Confirm hands the whole slot to the registered TimeSlotSelectionListener, cancel
 * calls its onCancel, and close only dismisses. Every button dismisses the dialog. Because a null
 * listener is skipped, setListener must be called before a click for anything to be notified.
 */
package app.orders.recent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import org.joda.time.format.DateTimeFormat
import java.io.Serializable

internal class ReorderDialog(context: Context, private val dateTimeSlot: DateTimeSlot, private val store: Store) :
  Dialog(context, R.style.NormalDialog) {

  private var listener: TimeSlotSelectionListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.d_reorder)
    findViewById<AppTextView>(R.id.reorderDate).text =
      DateTimeFormat.forPattern("MMM d, YYYY").print(dateTimeSlot.date)
    // Requires at least one slot marked isSelected, since first throws NoSuchElementException
    // otherwise. Inside apply, time and isASAP refer to that selected slot.
    dateTimeSlot.timeSlot.first { it.isSelected }.apply {
      findViewById<AppTextView>(R.id.reorderTime).text = if (isASAP) {
        context.getString(R.string.f_checkout_time_slot_asap, this.time)
      } else {
        this.time
      }
      findViewById<AppButton>(R.id.reorderConfirm)
        .setOnClickListener { view ->
          onReorderClick(view)
        }
      findViewById<AppButton>(R.id.reorderCancel)
        .setOnClickListener { view -> onCancelClick(view) }
      findViewById<ImageView>(R.id.reorderClose)
        .setOnClickListener { view -> onCloseClick(view) }
      findViewById<AppTextView>(R.id.reorderStoreName).text = store.name
      findViewById<AppTextView>(R.id.reorderStoreAddress).text =
        context.getString(R.string.d_reorder_tv_store_full_address, store.address,
                          store.city, store.state, store.zipCode)
    }
  }

  private fun onReorderClick(view: View) {
    // Passes the full DateTimeSlot given to the constructor; the chosen entry is the one marked
    // isSelected.
    listener?.onTimeSlotSelected(dateTimeSlot)
    dismiss()
  }

  private fun onCancelClick(view: View) {
    listener?.onCancel()
    dismiss()
  }

  /**
   * Close differs from cancel: it dismisses without notifying the listener.
   */
  private fun onCloseClick(view: View) {
    dismiss()
  }

  fun setListener(reorderTimeSlotSelectionListener: TimeSlotSelectionListener) {
    this.listener = reorderTimeSlotSelectionListener
  }

  interface TimeSlotSelectionListener : Serializable {
    fun onTimeSlotSelected(timeSlot: DateTimeSlot)
    fun onCancel()
  }
}
