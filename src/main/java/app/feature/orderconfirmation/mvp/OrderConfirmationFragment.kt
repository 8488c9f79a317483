/*
 * A dialog fragment shows the orders just placed, the store's phone and address, an embedded
 * rating fragment, and buttons for calling, directions, closing and going back. It is the view of
 * an OrderConfirmationPresenter, built in onViewCreated: clicks go to the presenter, which reads
 * the store from app settings and calls back showStore, showOrders, dialPhone, openMap or
 * dismissView. The orders arrive as a serializable argument that newInstance writes.
 */
package app.feature.orderconfirmation.mvp

import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.orderconfirmation.BaseDialogFragment
import app.rating.di.OrderConfirmationComponent
import app.rating.di.RatingViewWrapper
import app.location.IntentHelper
import app.ui.apprating.AppRatingFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import java.io.Serializable

/**
 * This dialog presents a confirmation after a customer places an order.
 */
class OrderConfirmationFragment : BaseDialogFragment(), OrderConfirmationView {

    /**
     * Assigned only in onViewCreated, yet onDestroy calls it, so a view must have been created
     * before the fragment is destroyed.
     */
    private lateinit var presenter: OrderConfirmationPresenter
    /**
     * Created with the fragment and attached to the RecyclerView in onViewCreated, before the
     * presenter first calls showOrders.
     */
    private val orderAdapter = OrderDetailAdapter()

    override fun getLayoutResId(): Int = R.layout.df_order_confirmation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun showOrders(orders: List<Order>) {

        // The cast succeeds only when the list passed in really is an ArrayList; any other List
        // implementation throws ClassCastException.
        orderAdapter.setItems(orders as ArrayList<Order>)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun dismissView() {
        // Dismiss is skipped when the fragment is no longer attached, so a late presenter callback
        // does nothing.
        if (isAdded) {
            dismiss()
        }
    }

    override fun dialPhone(phoneNumber: String) {
        IntentHelper.dialPhone(requireContext(), phoneNumber)
    }

    override fun showStore(store: Store) {
        requireView().findViewById<AppButton>(R.id.callStoreButton).text = store.phone
        requireView().findViewById<AppTextView>(R.id.storeAddress).text =
                getString(R.string.f_order_confirmation_address_details, store.address, store.city, store.state, store.zipCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results for request code 1234 are handled here; all other codes are left to the
        // superclass call above.
        if (requestCode == 1234) {
            try {
                // On grant, the call is retried through the presenter, which reads the phone
                // number again; on denial, a long toast is shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.onCallClicked()
                } else {
                    Toast.makeText(requireContext(), R.string.f_order_confirmation_phone_permissions_denied,
                            Toast.LENGTH_LONG).show()
                }
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.ordersList).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.ordersList).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.ordersList).adapter = orderAdapter
        // With nested scrolling off, the list moves with the outer ScrollView instead of scrolling
        // on its own.
        requireView().findViewById<RecyclerView>(R.id.ordersList).isNestedScrollingEnabled = false

        presenter = OrderConfirmationComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .ratingViewWrapper(RatingViewWrapper(this)).build().presenter()
        // The store is shown first, then the orders; both write into views that exist by this
        // point.
        presenter.loadStore()
        // The argument must be present and non-empty: a missing one fails the cast to a non-null
        // List, and an empty list makes orders[0] throw.
        var orders = arguments?.getSerializable("EXTRA_ORDER_DETAILS") as List<Order>

        // The rating fragment is keyed by the first order's sequence only; with two orders, the
        // second one's sequence is ignored.
        showRatingFragment(orders[0].sequence)
        presenter.setOrders(orders)
        bindButtons()
    }

    private fun scrollToRating() {
        val sv = requireView().findViewById<ScrollView>(R.id.confirmationScroll)
        // Scrolls vertically to the rating section's top offset within its parent.
        sv.smoothScrollTo(0, requireView().findViewById<FrameLayout>(R.id.ratingSection)!!.top)
    }

    private fun showRatingFragment(sequence: Int) {
        // replace swaps out any rating fragment already in the container, so running this again
        // leaves one fragment, not a stack of them.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.fl_rating_container, AppRatingFragment.newInstance(sequence))
                .commit()
    }

    private fun bindButtons() {
        requireView().findViewById<AppButton>(R.id.callStoreButton).setOnClickListener { onCallClicked(it) }
        requireView().findViewById<AppButton>(R.id.directionsButton).setOnClickListener { onDirectionsClicked(it) }
        requireView().findViewById<AppButton>(R.id.closeButton).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackClicked(it) }
    }

    override fun openMap(latitude: Double, longitude: Double) {
        IntentHelper.openMap(requireContext(), latitude, longitude)
    }

    private fun onCallClicked(view: View) {
        presenter.onCallClicked()
    }

    private fun onDirectionsClicked(view: View) {
        presenter.onDirectionsClicked()
    }

    private fun onCloseClicked(view: View) {
        presenter.onCloseClicked()
    }
    /**
     * Back closes the dialog directly, while the close button goes through the presenter's
     * dismissView.
     */
    private fun onBackClicked(view: View) {
        dismiss()
    }

    fun scheduleScrollToRating() {
        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one; the scroll fires 400 ms later.
        val handler = Handler()
        handler.postDelayed({ scrollToRating() }, 400)
    }

    companion object {
        fun newInstance(orders: List<Order>): OrderConfirmationFragment {
            val fragment = OrderConfirmationFragment()
            val args = Bundle()
            // The cast requires the list to be Serializable, as ArrayList is; the key must match
            // the one read in onViewCreated.
            args.putSerializable("EXTRA_ORDER_DETAILS", orders as Serializable)
            fragment.arguments = args
            return fragment
        }
    }
}
