/*
 * Relative layout that inflates the store-detail layout into itself on construction and fills its
 * name, address and phone labels from a Store.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Store

class StoreDetailView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    init {
        inflateView()
    }

    private fun inflateView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        layoutInflater.inflate(R.layout.v_store_detail, this, true)
    }

    fun setStoreDetail(store: Store) {
        findViewById<AppTextView>(R.id.tvStoreName).text = store.name
        // Arguments are passed to the format string in this order, so its placeholders must expect
        // address, city, state, zip code and distance in that sequence.
        findViewById<AppTextView>(R.id.tvStoreAddress).text = context
                .getString(R.string.f_store_selection_tv_address, store.address, store.city, store.state, store.zipCode, store.distance)
        findViewById<AppTextView>(R.id.tvStorePhone).text = store.phone
    }
}
