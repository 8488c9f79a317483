/*
 * Shows the selected store's name, phone, formatted address and a map pin. Taps on info, link,
 * directions and phone go to the presenter, which answers with navigation, map or dialer calls.
 * onViewCreated hides the cart, requests the map asynchronously and builds the presenter, which at
 * once pushes the store into showStore. When the map arrives, onMapReady keeps it and asks the
 * presenter for coordinates, which come back through showMapLocation.
 */
package app.ui.storedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import app.departments.presenter.DepartmentsFragment
import app.feedback2.FeedbackFragment
import app.location.IntentHelper
import app.store.holder.StoreDetailComponent
import app.store.holder.ViewWrapper
import app.ui.BaseFragment
import app.ui.CartIconHost
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

class StoreDetailFragment : BaseFragment(), OnMapReadyCallback, StoreDetailView2 {
    private lateinit var presenter: StoreDetailPresenter
    private lateinit var googleMap: GoogleMap

    override fun getLayoutId(): Int {
        return R.layout.f_store_detail
    }

    override fun showStore(store: Store) {
        requireView().findViewById<AppTextView>(R.id.storeDetailName)
            .setText(store.name)
        requireView().findViewById<AppTextView>(R.id.storeDetailPhone)
            .setText(store.phone)
        // The format resource receives address, city, state, zip code and distance in that order,
        // so its placeholders must follow that order.
        requireView().findViewById<AppTextView>(R.id.storeDetailAddress).text =
            requireContext().getString(
                R.string.f_store_detail_tv_address,
                store.address, store.city, store.state, store.zipCode, store.distance
            )
        // Runs on every showStore and replaces the overlay's previous touch listener instead of
        // adding another.
        setupTouchForwarding()
    }

    override fun showMapLocation(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        // googleMap must already be assigned, so this is reached only through onMapReady and
        // loadMapLocation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6F))
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL)
        googleMap.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_selected))
        )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Assigned before loadMapLocation because showMapLocation reads this lateinit field.
        this.googleMap = googleMap
        presenter.loadMapLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(false)
        }

        toolbar.setTitle(R.string.f_store_detail_title)
        val mapFragment = childFragmentManager.findFragmentById(R.id.f_store_detail_google_map)
        (mapFragment as SupportMapFragment).getMapAsync(this)
        initPresenter()
        bindClickListeners()
    }

    override fun navigateBack() {
        baseActivity.showStoreSelection()
    }

    override fun navigateToInfo() {
        baseActivity.addFragment(FeedbackFragment())
    }

    override fun openDirections(latitude: Double, longitude: Double) {
        IntentHelper.openMap(requireContext(), latitude, longitude)
    }

    override fun dialPhone(phone: String) {
        IntentHelper.dialPhone(requireContext(), phone)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The title is restored only when the fragment becomes visible, but the cart is hidden
        // both when hiding and when showing.
        if (!hidden) {
            toolbar.setTitle(R.string.f_store_detail_title)
        }

        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(false)
        }
    }

    override fun onDestroyView() {
        // Paired with onViewCreated, which builds a fresh presenter each time the view is created.
        presenter.onDestroy()
        super.onDestroyView()
    }

    private fun bindClickListeners() {
        // Each listener only forwards to the presenter, which picks the action.
        requireView().findViewById<AppTextView>(R.id.storeDetailInfo).setOnClickListener {
            presenter.onInfoClicked()
        }

        requireView().findViewById<AppButton>(R.id.storeDetailLinkButton).setOnClickListener {
            presenter.onLinkClicked()
        }

        requireView().findViewById<AppTextView>(R.id.storeDetailDirections).setOnClickListener {
            presenter.onDirectionsClicked()
        }

        // The phone text doubles as the call control; the presenter ignores the tap when the store
        // has no phone.
        requireView().findViewById<AppTextView>(R.id.storeDetailPhone).setOnClickListener {
            presenter.onCallClicked()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 112 with OK shows the newly chosen store; under MainActivity it also marks
        // the last order shown and refreshes the cart badge.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            presenter.showStoreDetails()
            if (activity is MainActivity) {
                DepartmentsFragment.setLastOrderShown(true)
                refreshCart()
            }
        }
    }

    private fun initPresenter() {
        presenter = StoreDetailComponent.builder()
            .dataComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
            .getHolder()
        // The new presenter fills the store fields right away, before the map is ready.
        presenter.showStoreDetails()
    }

    private fun setupTouchForwarding() {
        // The return value is whatever the content layout's dispatch returns, so the event counts
        // as consumed only if that layout takes it.
        requireView().findViewById<Space>(R.id.storeDetailMapOverlay).setOnTouchListener { touchedView, event ->
            // Disallow the touch request for parent scroll on touch of child view
            touchedView!!.parent.requestDisallowInterceptTouchEvent(true)
            // Forward the touch to the content layout holding the map
            requireView().findViewById<LinearLayout>(R.id.storeDetailContent).dispatchTouchEvent(event)
        }
    }

    companion object {
        fun newInstance(): StoreDetailFragment {
            val fragment = StoreDetailFragment()

            val bundle = Bundle()
            // The arguments are an empty Bundle, and nothing here reads from them.
            fragment.arguments = bundle

            return fragment
        }
    }
}
