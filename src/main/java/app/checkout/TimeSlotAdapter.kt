/*
 * Backs a list view of time slots: setTimeSlots swaps in a new list and notifies the view, and
 * getView fills one text row per slot.
 */
package app.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.views.AppTextView

class TimeSlotAdapter(private val context: Context) : BaseAdapter() {

    private var timeSlot: ArrayList<DateTimeSlot.TimeSlot> = arrayListOf()

    /**
     * The list must be an ArrayList, because it is cast rather than copied, so the adapter shares
     * it with the caller.
     */
    fun setTimeSlots(timeSlot: List<DateTimeSlot.TimeSlot>) {
        this.timeSlot = timeSlot as ArrayList<DateTimeSlot.TimeSlot>
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return timeSlot.size
    }

    override fun getItem(position: Int): Any {
        return timeSlot[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var view = convertView
        var holder = TimeSlotViewHolder()

        // A row is inflated only when no view is offered for reuse, and its holder is kept in the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.r_time_slot, null)

            holder.textView = view.findViewById(R.id.r_time_slot_tv_time) as AppTextView

            view.tag = holder
        } else {
            holder = convertView.tag as TimeSlotViewHolder
        }


        // An ASAP slot formats its time into the string resource, while other slots show the time
        // as it is.
        holder.textView!!.text = if (timeSlot[position].isASAP) {
            context.getString(R.string.f_checkout_time_slot_asap, timeSlot[position].time)
        } else {
            timeSlot[position].time
        }

        return view
    }

    inner class TimeSlotViewHolder {

        var textView: AppTextView? = null
    }
}
