/*
 * Drives a store-picker screen that stacks a Google map behind a scrollable panel holding a store
 * list, a store detail view and a department list. A presenter from a generated component makes
 * the decisions. The fragment passes it clicks, search input, map camera gestures, location
 * callbacks and dialog results, and the presenter answers through the StoreSelectionView methods
 * to show lists, details, markers and prompts. Layout is managed by hand: the list height is
 * measured and pinned, a padding view below it is resized after layout, and touches on the
 * transparent header are re-dispatched to the map. The viewState field gates paging and map-driven
 * nearby searches.
 */
package app.store.selection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BackPressHandler
import app.ui.BaseFragment
import app.ui.ItemClickListener
import app.feature.orderconfirmation.AskForLocationEnableDialog
import app.feature.orderconfirmation.EnableGpsDialog
import app.feature.orderconfirmation.LocationPermissionDeniedDialog
import app.location.IntentHelper
import app.location.LocationUpdates
import app.location.LocationUpdates.LocationUpdatesListener
import app.view.state.DaggerViewStateComponent
import app.view.state.ViewWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.StoreDetailView

class StoreSelectionFragment : BaseFragment(), StoreSelectionView,
    OnMapReadyCallback, LocationUpdatesListener, BackPressHandler {
    /**
     * Assigned in onViewCreated before setupListeners, because every listener installed there
     * calls into it.
     */
    private lateinit var presenter: StoreSelectionPresenter
    private lateinit var googleLocationServiceUtil: LocationUpdates
    /**
     * Null until onMapReady runs; the map-drawing methods use safe calls, so they do nothing
     * before then.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var supportMapFragment: SupportMapFragment

    private val storeAdapter = StoreAdapter()
    private val departmentAdapter = DepartmentAdapter()
    /**
     * Screen position of the root layout, filled once by a global layout listener in
     * setupListeners. It stays [0, 0] until that first layout pass and is subtracted from raw
     * touch coordinates before they are forwarded to the map.
     */
    private val mapOffset = IntArray(2)
    private val locationPermissionDialog = EnableGpsDialog.newInstance()
    /**
     * Replaced by a fresh instance each time onPermissionDenied shows it, so every show uses a
     * dialog that has not been added before.
     */
    private var backgroundLocationDialog = LocationPermissionDeniedDialog.newInstance(false)
    private val progressDialog = AskForLocationEnableDialog.newInstance()
    /**
     * Mirrors the markers added in showStoresOnMap so setCurrentStore can recolour them. It is
     * cleared together with the map only when showStoresOnMap is asked to zoom.
     */
    private val storeMarkers = arrayListOf<Marker>()

    /**
     * STORE_LIST enables load-more paging and camera-idle nearby searches. STORE_DETAIL suppresses
     * both and makes onBackPressed notify the presenter.
     */
    private var viewState = ViewState.STORE_LIST

    private fun hideKeyboard(view: View) {
        val inputManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Drops focus from the search field by briefly making it unfocusable, then restores
     * focusability so a later tap can focus it again. It does nothing when the field is not
     * focused, which also avoids re-triggering the focus-change listener.
     */
    private fun clearSearchFocus() {
        if (view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).isFocused) {
            view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).isFocusableInTouchMode = false
            view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).isFocusable = false
            view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).isFocusableInTouchMode = true
            view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).isFocusable = true
        }
    }

    /**
     * Sizes the header and map from the display height; used when there are no stores or location
     * is unavailable. For a 2000 px display the header gets 2000 - 940 = 1060 px and the map view
     * gets 2000 - 600 = 1400 px.
     */
    private fun layoutListAndMap() {
        val headerParams = view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_header)
        val displaymetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)

        val headerHeightPercentage = 47
        val mapHeightPercentage = 30
        val height = displaymetrics.heightPixels
        val headerHeight: Int = height * headerHeightPercentage / 100
        val mapHeight: Int = height * mapHeightPercentage / 100

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (height - headerHeight))

        headerParams.layoutParams = layoutParams

        // Reassigning the same params object makes the view pick up the changed height and
        // schedule a layout.
        supportMapFragment.view!!.layoutParams.height = height - mapHeight
        supportMapFragment.view!!.layoutParams = supportMapFragment.view!!.layoutParams

    }

    /**
     * Restores the fixed dimension-resource heights for the header and map; used whenever a real
     * store list is shown.
     */
    private fun layoutStoreListHeight() {
        val headerParams = view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_header)
        val headerHeight: Int = context!!.resources.getDimension(R.dimen.header_store_height).toInt()
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            headerHeight)

        headerParams.layoutParams = layoutParams

        val mapHeight: Int = context!!.resources.getDimension(R.dimen.map_height).toInt()
        supportMapFragment.view!!.layoutParams.height = mapHeight
        supportMapFragment.view!!.layoutParams = supportMapFragment.view!!.layoutParams
    }
    /**
     * Shows the confirm text and a white bar behind the search row; hideSearchHeader reverses
     * both.
     */
    private fun showSearchHeader() {
        view!!.findViewById<AppTextView>(R.id.f_store_selection_tv_confirm).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).setBackgroundColor(Color.WHITE)
    }

    /**
     * One instance is registered for both camera callbacks, so the moving flag set when a move
     * starts is still visible when the camera goes idle.
     */
    private val cameraListener = CameraListener()

    private fun setConfirmStoreTitle() {
        baseActivity.setTitle(getString(R.string.f_store_selector_confirm_store))
    }
    /**
     * Switches the panel to list mode and re-sizes it. The padding is zeroed first so the list can
     * be measured without it. The recycler view is then measured at the top section's width with
     * an unspecified height, which yields the height of all its rows. That height is pinned on the
     * view because nested scrolling is off and the outer scroll view does the scrolling.
     */
    private fun showStoreList() {

        view!!.findViewById<ImageView>(R.id.f_store_selection_iv_search).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.f_store_selection_iv_back).visibility = View.VISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.f_store_selection_iv_map).visibility = View.VISIBLE

        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).visibility = View.VISIBLE
        view!!.findViewById<StoreDetailView>(R.id.f_store_selection_store_detail).visibility = View.GONE
        view!!.findViewById<View>(R.id.f_store_selection_v_padding).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_actions).visibility = View.GONE

        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).requestLayout()
        view!!.findViewById<StoreDetailView>(R.id.f_store_selection_store_detail).requestLayout()
        view!!.findViewById<View>(R.id.f_store_selection_v_padding).requestLayout()

        //clear the padding at the bottom
        setViewHeight(
            0,
            view!!.findViewById<View>(R.id.f_store_selection_v_padding),
            view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view))
        //measure the store list at the width of the top section
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).measure(
            MeasureSpec.makeMeasureSpec(
                view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_top).width,
                MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val recyclerViewHeight = view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).measuredHeight
        setViewHeight(
            recyclerViewHeight,
            view!!.findViewById<View>(R.id.f_store_selection_rv_store),
            view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view))
        // Must come after the list height is set, so the listener sees the new content height when
        // it computes the padding.
        addScrollLayoutListener()
        view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view).scrollTo(0, 0)
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_content).setBackgroundResource(
            R.drawable.drw_store_list_bg)

        view!!.findViewById<AppCompatImageView>(R.id.f_store_selection_iv_map).visibility = View.VISIBLE
        view!!.findViewById<AppTextView>(R.id.f_store_selection_tv_confirm).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).setBackgroundColor(Color.TRANSPARENT)
    }
    /**
     * Switches to detail mode: hides the list, padding, search and back icons, shows the action
     * row, fills the detail view and sets the confirm title. Scrolling to the top first keeps the
     * detail in view.
     */
    private fun showStoreDetail(store: Store) {
        view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view).scrollTo(0, 0)
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_loading).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).visibility = View.GONE
        view!!.findViewById<StoreDetailView>(R.id.f_store_selection_store_detail).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.f_store_selection_v_padding).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_actions).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).setBackgroundColor(Color.TRANSPARENT)

        setConfirmStoreTitle()
        view!!.findViewById<ImageView>(R.id.f_store_selection_iv_search).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.f_store_selection_iv_back).visibility = View.GONE

        view!!.findViewById<StoreDetailView>(R.id.f_store_selection_store_detail)
            .setStoreDetail(store)
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).requestLayout()
        view!!.findViewById<StoreDetailView>(R.id.f_store_selection_store_detail).requestLayout()
        view!!.findViewById<View>(R.id.f_store_selection_v_padding).requestLayout()
        view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view).requestLayout()
        addScrollLayoutListener()
    }
    /**
     * Changes one view's height and asks both that view and the scroll view to lay out again, so
     * the scroll range reflects the change.
     */
    private fun setViewHeight(height: Int, viewToRemeasure: View, viewToRelayout: NestedScrollView) {
        viewToRemeasure.layoutParams.height = height
        viewToRemeasure.requestLayout()
        viewToRelayout.requestLayout()
    }
    /**
     * Installs a one-shot listener that runs after the next layout and grows the padding view so
     * the content can scroll far enough for the header to leave the visible area. The
     * requestLayout at the end forces that layout pass.
     */
    private fun addScrollLayoutListener() {
        view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view)
            .viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Removes itself first, so resizing the padding, which triggers another layout,
                // does not call it again.
                override fun onGlobalLayout() {
                    view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view)
                        .viewTreeObserver
                        .removeOnGlobalLayoutListener(this)

                    val visibleRect = Rect()
                    view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view).getHitRect(visibleRect)
                    val visibleHeight = visibleRect.height()
                    val contentHeight = view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_top).height
                    val headerHeight = view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_header).height
                    // This is the height the top section must reach for the whole header to scroll
                    // above the visible window.
                    val fullButVisiblePaddingAmountNeeded = visibleHeight + headerHeight
                    when {
                        // Example: visible 1500 px, header 600 px and top section 1800 px give a
                        // target of 2100. Since 1800 < 2100, the padding becomes 300 plus the
                        // content section's height. When the content already reaches the target,
                        // the padding is removed.
                        contentHeight < fullButVisiblePaddingAmountNeeded -> {
                            val paddingAmountNeeded = fullButVisiblePaddingAmountNeeded - contentHeight + view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_content).height
                            setViewHeight(paddingAmountNeeded, view!!.findViewById<View>(R.id.f_store_selection_v_padding), view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view))
                        }
                        else -> {
                            setViewHeight(0, view!!.findViewById<View>(R.id.f_store_selection_v_padding), view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view))
                        }
                    }
                }
            })
        view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view).requestLayout()
    }

    /**
     * Wires all view listeners. It must run after the presenter is built and the view exists,
     * since the handlers reference both.
     */
    private fun setupListeners() {

        // Assumes every clicked item is a StoreItem; its Store is handed to the presenter.
        storeAdapter.itemClickListener = object : ItemClickListener<StoreAdapter.ListItem> {
            override fun onItemClick(position: Int, item: StoreAdapter.ListItem) {
                presenter.onStoreChosen((item as StoreAdapter.StoreItem).store)
            }
        }

        // Enter on key-down is always consumed. Non-blank text hides the keyboard and searches
        // with the untrimmed text, while blank text does nothing. Other keys and key-up events are
        // left to the field.
        view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_ENTER -> {
                            if (view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).text.toString().trim().isNotEmpty()) {
                                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).windowToken, 0)
                                presenter.searchStore(view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).text.toString())
                            }
                            return true
                        }
                        else -> return false
                    }
                }
                return false
            }
        })
        view!!.findViewById<ImageView>(R.id.f_store_selection_iv_back).setOnClickListener {
            presenter.onDetailClosed()
        }
        view!!.findViewById<AppButton>(R.id.f_store_selection_btn_set_store).setOnClickListener {
            presenter.onSelectStoreClicked()
        }
        view!!.findViewById<AppTextView>(R.id.f_store_selection_tv_call).setOnClickListener {
            presenter.onCallStore()
        }
        // On gaining focus, the scroll view jumps to 10 px past the bottom of the content section
        // and the search header appears. On losing focus, focus, keyboard and search header are
        // all dropped.
        view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //scroll just past the bottom of the content section
                view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view)
                    .scrollY = view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_content)
                    .bottom + 10
                showSearchHeader()
            } else {
                clearSearchFocus()
                hideKeyboard(view!!)
                hideSearchHeader()
            }
        }

        // Shows the clear icon only while the trimmed text is non-empty. It runs on every edit,
        // including the clears done by the clear icon and by hideStoreDetail.
        view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                if (view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).text.toString().trim().isNotEmpty()) {
                    view!!.findViewById<AppImageView>(R.id.f_store_selection_iv_clear).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<AppImageView>(R.id.f_store_selection_iv_clear).visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) { }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) { }
        })

        // Clearing goes through the text watcher above, which then hides this icon.
        view!!.findViewById<AppImageView>(R.id.f_store_selection_iv_clear).setOnClickListener {
            view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).text?.clear()
        }

        // Records the root's screen position once after the first layout; the header touch
        // forwarding below depends on it.
        view?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.f_store_selection_cl_root)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.f_store_selection_cl_root)
                        ?.viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)
                    view!!.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.f_store_selection_cl_root).getLocationOnScreen(
                        mapOffset)
                }
            })
        // Touches on the header area are forwarded to the map view so the map behind the
        // transparent header stays draggable. The parent is told not to steal the gesture for
        // scrolling.
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_header).setOnTouchListener { view, motionEvent ->

            //disable parent view events for touch
            view.parent.requestDisallowInterceptTouchEvent(true)
            //if in edit text view, clear focus on touch
            clearSearchFocus()

            //create a copy of the touch event and put in the proper coordinates for map view
            val x: Float = motionEvent.rawX - mapOffset[0]
            // Example: with the root at screen y 80, a raw touch at (500, 900) is delivered to the
            // map at (500, 820).
            val y: Float = motionEvent.rawY - mapOffset[1]

            // A copy is dispatched so the original event keeps its coordinates. The map view's
            // dispatch result becomes this listener's return value.
            val copiedEvent = MotionEvent.obtain(motionEvent)
            copiedEvent.setLocation(x, y)

            //pass touch to map
            supportMapFragment.view!!.dispatchTouchEvent(copiedEvent)
        }

        //show or hide the search header depending on where the header ends
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store)
            .viewTreeObserver
            .addOnScrollChangedListener {

                // Registered on the tree observer shared by the whole view hierarchy, so this runs
                // on any scroll in the window, including the outer scroll view. The null check
                // skips work once the view is gone.
                if (view?.findViewById<View>(R.id.f_store_selection_ll_content) != null) {
                    val headerPosition = IntArray(2)
                    view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_header).getLocationOnScreen(headerPosition)
                    val bottomPosition = IntArray(2)
                    view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).getLocationOnScreen(bottomPosition)
                    val headerHeight = headerPosition[1] + view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_header).height
                    val bottomHeight = bottomPosition[1] + view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).height
                    // Compares bottom edges on screen. When the header's bottom is no more than a
                    // small dimension-based threshold below the bottom bar's bottom, the header
                    // has scrolled behind the bar and the search header is shown. Otherwise,
                    // outside detail mode, the search header, keyboard and focus are dropped. The
                    // visibility checks avoid redundant updates.
                    if (headerHeight - bottomHeight <= TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            resources.getDimension(R.dimen.padding_micro3),
                            resources.displayMetrics)) {
                        if (view!!.findViewById<AppTextView>(R.id.f_store_selection_tv_confirm).visibility != View.VISIBLE) {
                            showSearchHeader()
                        }
                    } else if (view!!.findViewById<StoreDetailView>(R.id.f_store_selection_store_detail).visibility != View.VISIBLE) {
                        if (view!!.findViewById<AppTextView>(R.id.f_store_selection_tv_confirm).visibility != View.INVISIBLE) {
                            hideSearchHeader()
                        }
                        hideKeyboard(view!!.findViewById(R.id.f_store_search_tv_search))
                        clearSearchFocus()
                    }
                }

                // Paging happens only in list mode. Example: a last child bottom of 3000, a scroll
                // view height of 1200 and a scrollY of 1800 give a diff of 0, so the presenter is
                // asked for more. Any other offset, even one pixel short, skips the request.
                if (viewState == ViewState.STORE_LIST && view != null) {
                    //load more stores once scrolled to the end
                    val scrollView = view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view)
                    val diff = scrollView.getChildAt(scrollView.childCount - 1).bottom - (view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view).height + view!!.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view)
                        .scrollY)
                    if (diff == 0) {
                        presenter.onLoadMore()
                    }
                }
            }
    }

    /**
     * Reverses showSearchHeader; INVISIBLE keeps the confirm text's space in the layout.
     */
    private fun hideSearchHeader() {
        view!!.findViewById<AppTextView>(R.id.f_store_selection_tv_confirm).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Empties the list, shows the loading row and applies the screen-proportional sizing before
     * switching to list mode.
     */
    override fun showLocationUnavailable() {
        storeAdapter.clearItems()
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_loading).visibility = View.VISIBLE
        layoutListAndMap()
        showStoreList()
    }

    /**
     * This and the other LocationUpdatesListener callbacks pass straight through to the presenter,
     * which decides the next prompt.
     */
    override fun onLocationFailed() {
        presenter.onLocationFailed()
    }

    override fun onResolutionRequired() {
        presenter.onResolutionRequired()
    }

    /**
     * Reports the current location permission state to the presenter instead of changing views
     * directly.
     */
    override fun hideDetails() {
        presenter.onLocationPermissionResult(googleLocationServiceUtil.hasLocationPermission(activity!!))
    }

    override fun showSearchStarted() {
        view!!.findViewById<ImageView>(R.id.f_store_selection_iv_search).isSelected = true
    }

    override fun onUpdatesStarted() {
        presenter.onUpdatesStarted()
    }

    /**
     * Codes 12425, 12426 and 12427 match the target request codes given to the dialogs in
     * showLocationRationale, showEnableGpsDialog and onPermissionDenied. Each result becomes an
     * accept or decline call on the presenter. Any other code goes to LocationUpdates.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            12425 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onLocationEnableAccepted()
                } else {
                    presenter.onLocationEnableDeclined()
                }
            }
            12426 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onGpsEnableAccepted()
                } else {
                    presenter.onGpsEnableDeclined()
                }
            }
            // A positive result here asks for location again; a negative one is handled the same
            // as declining location.
            12427 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.requestLocation()
                } else {
                    presenter.onLocationEnableDeclined()
                }
            }
            else -> googleLocationServiceUtil.onActivityResult(activity!!, requestCode, resultCode)
        }
    }

    override fun hideStoreDetail() {
        view!!.findViewById<AppEditText>(R.id.f_store_search_tv_search).text?.clear()
    }

    /**
     * Sets detail mode before switching views, so paging and camera searches stop while the detail
     * is shown.
     */
    override fun showSelectedStore(store: Store) {
        viewState = ViewState.STORE_DETAIL
        showStoreDetail(store)
    }

    override fun showNoDepartments() {
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).visibility = View.INVISIBLE
    }

    override fun notifyStoresChanged() {
        baseActivity.setTitle(getString(R.string.f_store_selector_choose_a_store))
    }

    /**
     * Tells the presenter, stores the map and places the camera at a fixed start position at zoom
     * 7. The camera listener reacts only to gesture moves, so this initial placement does not
     * start a nearby search.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        presenter.onMapReady()
        this.googleMap = googleMap
        MapsInitializer.initialize(context)
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(36.8794516, -80.6529625),
                7f
            )
        )
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap.setOnCameraMoveStartedListener(cameraListener)
        googleMap.setOnCameraIdleListener(cameraListener)
    }

    /**
     * Detaches the location listener and stops the presenter before the base class tears the view
     * down.
     */
    override fun onDestroyView() {
        googleLocationServiceUtil.clearListener()

        presenter.onDestroy()

        super.onDestroyView()
    }

    /**
     * Sets list mode, replaces the adapter items with wrapped stores, restores the fixed header
     * and map heights, hides the loading row and departments, then re-lays out the list.
     */
    override fun showStores(storeList: List<Store>) {
        viewState = ViewState.STORE_LIST
        storeAdapter.setItems(storeList.map { StoreAdapter.StoreItem(it) }.toList())
        layoutStoreListHeight()
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_loading).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).visibility = View.GONE
        showStoreList()
    }

    /**
     * Confirming calls onRetrySelect on the presenter before dismissing; cancel only dismisses.
     */
    override fun showClearCartPrompt() {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(getString(R.string.f_store_select_clear_cart_title))
        builder.setPositiveButton(R.string.ok) { dialog, id ->
            presenter.onRetrySelect()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.dialog_cancel) { dialog, id ->
            dialog.dismiss()
        }
        builder.setMessage(getString(R.string.f_store_select_clear_cart_message))
        builder.create().show()
    }

    /**
     * With shouldZoom, existing markers are removed and the camera jumps to the selected store, or
     * to the first store when none is selected or it is not in the list. Without shouldZoom,
     * markers are added on top of the current ones and the camera stays where it is. first()
     * requires storeList to be non-empty.
     */
    override fun showStoresOnMap(storeList: List<Store>, selectedStore: Store?, shouldZoom: Boolean) {
        googleMap?.apply {
            if (shouldZoom) {
                clear()
                storeMarkers.clear()
            }
            //pin drawables for the selected store and for the other stores
            val selectedPin = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_selected)
            val defaultPin = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)

            //move the camera to the selected store, or else to the first store
            val focusStore = storeList.first()
            var focusPosition = LatLng(focusStore.latitude, focusStore.longitude)

            storeList.forEach { store ->
                val position = LatLng(store.latitude, store.longitude)
                val marker = addMarker(MarkerOptions()
                    .title(store.name)
                    .position(position)
                    .rotation(0f)
                    .visible(true))
                // Uses Store equality; if several entries match, the last one decides the focus
                // position.
                if (selectedStore != null && store == selectedStore) {
                    marker.setIcon(selectedPin)
                    focusPosition = LatLng(store.latitude, store.longitude)
                } else {
                    marker.setIcon(defaultPin)
                }
                // The tag carries the Store back to the marker click listener below.
                marker.tag = store
                storeMarkers.add(marker)
            }
            if (shouldZoom) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(focusPosition, 7f))
            }
            // Returning false keeps the map's default marker click behaviour of showing the info
            // window and centring the marker.
            setOnMarkerClickListener { marker ->
                presenter.onStoreChosen(marker.tag as Store)
                return@setOnMarkerClickListener false
            }
        }
    }

    /**
     * Opens the application details page in system settings so the user can grant location there;
     * the NEW_TASK flag starts it in its own task.
     */
    override fun requestLocationPermission() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", "com.taltelin.orderahead", null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun dial(phoneNumber: String) {
        IntentHelper.dialPhone(context!!, phoneNumber)
    }

    /**
     * The cast requires the presenter to pass an ArrayList; any other List implementation throws
     * ClassCastException.
     */
    override fun showDepartments(departments: List<Department>) {
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_bottom).visibility = View.GONE
        departmentAdapter.setItems(departments as ArrayList<Department>)
    }

    /**
     * When enabled is true, LocationUpdates makes a plain permission request; otherwise it makes
     * the request with a rationale.
     */
    override fun setSearchEnabled(enabled: Boolean) {
        if (enabled) {
            googleLocationServiceUtil.requestPermission(activity!!)
        } else {
            googleLocationServiceUtil.requestPermissionWithRationale(activity!!)
        }
    }

    override fun setStoreSelectionEnabled(enabled: Boolean) {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Hides the adapter's load-more row and resets the list to wrap content, so the height pinned
     * in showStoreList no longer limits it.
     */
    override fun hideLoadMoreProgress() {
        storeAdapter.setLoadMoreVisible(false)
        val params = view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutParams = params
    }
    /**
     * Non-cancelable and targeted at this fragment with code 12426, which onActivityResult maps to
     * the GPS accept or decline calls.
     */
    override fun showEnableGpsDialog() {
        locationPermissionDialog.isCancelable = false
        locationPermissionDialog.setTargetFragment(this, 12426)
        locationPermissionDialog.show(fragmentManager!!, EnableGpsDialog::class.java.simpleName)
    }

    /**
     * Passes the grant results and the activity on to LocationUpdates.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        googleLocationServiceUtil.onRequestPermissionsResult(activity!!, grantResults)
    }

    /**
     * In detail mode, the title is reset and the presenter is told the display changed while
     * viewState is still STORE_DETAIL, and false is returned. In list mode, true is returned.
     */
    override fun onBackPressed(): Boolean {
        if (viewState == ViewState.STORE_DETAIL) {
            notifyStoresChanged()
            presenter.onDisplayChanged(viewState)
            return false
        }
        return true
    }

    /**
     * Every resume reports the map as idle to the presenter.
     */
    override fun onResume() {
        super.onResume()
        presenter.onMapIdle()
    }

    override fun showAddressSearchStart() {
        googleLocationServiceUtil.startLocationUpdates(activity!!)
    }

    /**
     * Each location fix becomes a coordinate search.
     */
    override fun onLocationReceived(location: Location) {
        presenter.searchByLocation(location.latitude, location.longitude)
    }

    /**
     * Creates a new dialog on every call; code 12427 routes its result through onActivityResult.
     */
    override fun onPermissionDenied() {
        backgroundLocationDialog = LocationPermissionDeniedDialog.newInstance(false)
        backgroundLocationDialog.isCancelable = false
        backgroundLocationDialog.setTargetFragment(this, 12427)
        backgroundLocationDialog.show(fragmentManager!!, LocationPermissionDeniedDialog::class.java.simpleName)
    }

    /**
     * Recolours the existing markers by comparing marker titles with the store name, so every
     * marker sharing that name gets the selected pin. It then animates to the store at zoom 11.
     * This is not a gesture, so the camera listener runs no nearby search for it.
     */
    override fun setCurrentStore(store: Store) {
        googleMap?.apply {
            val selectedPin = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_selected)
            val defaultPin = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)
            storeMarkers.forEach { marker ->
                marker.setIcon(
                    if (marker.title == store.name) {
                        selectedPin
                    } else {
                        defaultPin
                    }
                )
            }
            animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(store.latitude, store.longitude), 11f))
        }
    }

    /**
     * Adds the wrapped stores after the existing items and releases the pinned list height so the
     * new rows can show.
     */
    override fun appendStores(storeList: List<Store>) {
        storeAdapter.appendItems(storeList.map { StoreAdapter.StoreItem(it) }.toMutableList<StoreAdapter.ListItem>())
        val params = view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutParams = params
    }

    override fun getLayoutId(): Int = R.layout.f_store_selection

    /**
     * Order matters: LocationUpdates and its listener come first, then the adapters, then the
     * async map request, then presenter creation and start, and last the listeners that call into
     * the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        googleLocationServiceUtil = LocationUpdates()
        googleLocationServiceUtil.setListener(this)

        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off because the outer NestedScrollView scrolls the list; this is why
        // showStoreList measures and pins the full list height.
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL))
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).adapter = storeAdapter
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).stateListAnimator = null
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL))
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.f_store_selection_rv_department).adapter = departmentAdapter

        // The map arrives later through this fragment's onMapReady.
        supportMapFragment = childFragmentManager.findFragmentById(R.id.f_store_selection_google_map) as SupportMapFragment
        supportMapFragment.getMapAsync(this)

        val viewStateComponent = DaggerViewStateComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
        // The component gets this fragment wrapped in ViewWrapper, and its state property is used
        // as the presenter.
        presenter = viewStateComponent.state

        presenter.start()
        setupListeners()
    }

    /**
     * Targeted with code 12425; onActivityResult turns its result into onLocationEnableAccepted or
     * onLocationEnableDeclined.
     */
    override fun showLocationRationale() {
        progressDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Translucent)
        progressDialog.isCancelable = false
        progressDialog.setTargetFragment(this, 12425)
        progressDialog.show(fragmentManager!!, "")
    }

    /**
     * Empties the list, removes every drawing from the map and uses the screen-proportional layout
     * before switching to list mode.
     */
    override fun showNoStores() {
        storeAdapter.setItems(arrayListOf())
        view!!.findViewById<LinearLayout>(R.id.f_store_selection_ll_loading).visibility = View.GONE
        //google map clear
        googleMap?.clear()
        layoutListAndMap()
        showStoreList()

    }

    /**
     * Shows the adapter's load-more row and lets the list wrap its content so the extra row fits.
     */
    override fun showLoadMoreProgress() {
        storeAdapter.setLoadMoreVisible(true)
        val params = view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view!!.findViewById<RecyclerView>(R.id.f_store_selection_rv_store).layoutParams = params
    }

    override fun resolveLocationSettings() {
        googleLocationServiceUtil.resolveSettings(activity!!)
    }

    /**
     * Turns a user drag into a nearby search. Only gesture-started moves set the flag, so
     * programmatic moves from onMapReady, showStoresOnMap and setCurrentStore never search.
     */
    inner class CameraListener: GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {

        private var isCameraMoving = false

        override fun onCameraMoveStarted(reason: Int) {
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                isCameraMoving = true
                activity?.onUserInteraction()
            }
        }

        override fun onCameraIdle() {
            // The flag is reset on every idle, so a later programmatic move does not search; drags
            // made in detail mode are ignored.
            if (isCameraMoving && viewState == ViewState.STORE_LIST) {
                googleMap?.apply {
                    presenter.searchNearby(cameraPosition.target.latitude, cameraPosition.target.longitude)
                }
            }
            isCameraMoving = false
        }
    }

    /**
     * Set by showStores and showSelectedStore, read by the scroll, camera and back-press handlers.
     */
    enum class ViewState {
        STORE_LIST,
        STORE_DETAIL
    }

    companion object {
    }
}
