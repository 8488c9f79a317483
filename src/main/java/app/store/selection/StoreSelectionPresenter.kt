/*
 * Drives the store selection screen. It searches stores by address or location, pages through the
 * results by raising the query's radius, shows them in the list and on the map, loads departments
 * for a chosen store and saves the chosen store. Each request runs on the IO scheduler, delivers
 * its result on the main scheduler and hands its Disposable to addDisposable. Search state lives
 * in stores, lastQuery, page, hasMore and loading; searchByLocation and searchStore reset it, and
 * onLoadMore advances it. Analytics events are sent for every search request, every saved
 * selection and every change away from an already saved store.
 */
package app.store.selection

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.CartUseCase
import app.usecase.GetDepartmentsUseCase
import app.usecase.RegisterGuidUseCase
import app.usecase.StoresUseCase
import app.usecase.StoresUseCase.StoresBy
import app.usecase.StoresUseCase.StoresByAddress
import app.usecase.StoresUseCase.StoresByLocation
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class StoreSelectionPresenter @Inject constructor(view: StoreSelectionView,
                              private val appSetting: AppSettingsDataSource,
                              private val storesUseCase: StoresUseCase,
                              private val cartUseCase: CartUseCase,
                              private val sendAnalyticsEventUseCase: TrackEventUseCase,
                              private val saveGuidUseCase: RegisterGuidUseCase,
                              private val getDepartmentsUseCase: GetDepartmentsUseCase,
                              private val schedulerProvider: SchedulerProvider)
    : BasePresenter<StoreSelectionView>(view) {

    /**
     * This is the store whose details are shown. onStoreChosen sets it, start and onDisplayChanged
     * restore it from settings, and it is compared with the saved store before saving.
     */
    private var selectedStore: Store? = null

    /**
     * Keeps list with found stores.
     */
    private val stores = ArrayList<Store>()
    /**
     * Holds the query of the current search, so onLoadMore can resend it with a larger radius.
     * searchNearby does not replace it.
     */
    private var lastQuery: StoresBy? = null
    /**
     * Cleared when a page comes back empty; only searchByLocation and searchStore set it again.
     */
    private var hasMore = true
    /**
     * The current page, which is sent as the query's radius. For example, after searchStore the
     * page is 1; the first onLoadMore sends radius 2 and the next sends 3.
     */
    private var page: Int = 1
    /**
     * <tt>true</tt> if map was already loaded.
     */
    private var mapLoad: Boolean = false
    /**
     * <tt>true</tt> if details should be hidden once the map is idle.
     */
    private var locationRequestPending: Boolean = false
    /**
     * <tt>true</tt> if data is being load.
     */
    private var loading: Boolean = false

    /**
     * Pairs the new store with the one still saved in settings, so this must run before saveStore
     * overwrites it. With no saved store, nothing is sent.
     */
    private fun trackStoreChange(store: Store) {
        if (!appSetting.isStoreSelected() ) {
            return
        }


        val eventData = HashMap<String, String>()
        val currentStore = appSetting.getStore()
        eventData["Selected Store Number"] = store.number.toString()
        eventData["Selected Store Name"] = store.name
        eventData["Previous Store Number"] = currentStore.number.toString()
        eventData["Previous Store Name"] = currentStore.name

        val eventParams = TrackEventUseCase.EventParams("Store Change", eventData)
        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }

    /**
     * Records the search input: the address text for address queries, or the coordinates for
     * location queries. Any other query type sends the event with no data.
     */
    private fun trackStoreSearch(storesBy: StoresUseCase.StoresBy) {

        val eventData = HashMap<String, String>()
        if (storesBy is StoresUseCase.StoresByAddress) {
            eventData.put("Search Address", storesBy.address)
        } else if (storesBy is StoresUseCase.StoresByLocation) {
            eventData.put("Latitude", storesBy.latitude.toString())
            eventData.put("Longitude", storesBy.longitude.toString())
        }
        val eventParams = TrackEventUseCase.EventParams("Store Search", eventData)
        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }

    private fun trackStoreSelection(store: Store) {
        val eventData = HashMap<String, String>()
        eventData["Store Number"] = store.number.toString()
        eventData["Store Name"] = store.name

        val eventParams = TrackEventUseCase.EventParams("Store Selection", eventData)
        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }

    /**
     * Keeps only the stores in newStores that are not already in stores, compared with contains,
     * and appends them to the list and the map without animation. For example, if stores holds A
     * and B and newStores is B and C, only C is added. If none are new, the view is not touched.
     */
    private fun addNewStores(newStores: List<Store>) {
        val list = ArrayList<Store>()
        val duplicates = ArrayList<Store>()
        for (store in newStores) {
            if (!this.stores.contains(store)) {
                duplicates.add(store)
            }
        }

        for (store in duplicates) {
            list.add(store)
        }

        if (!list.isEmpty()) {
            // Appended, as the view appends them before its footer.
            this.stores.addAll(list)
            view.appendStores(list)
            view.showStoresOnMap(list, selectedStore, false)
        }
    }

    /**
     * Fetches departments of the selected store
     *
     * @param store selected store
     */
    private fun loadDepartments(store: Store) {
        // hideLoader is called before the request and showLoader in both callbacks, the same
        // pairing selectStore uses.
        view.hideLoader()
        getDepartmentsUseCase.execute(GetDepartmentsUseCase.GetDepartmentsParams(store))
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<Department>> {

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onSuccess(departments: List<Department>) {
                        view.showLoader()
                        if (departments.isEmpty()) {
                            view.showNoDepartments()
                        } else {
                            view.showDepartments(departments)
                        }
                    }

                    // Any failure is shown as no departments, with no error message.
                    override fun onError(error: Throwable) {
                        view.showLoader()
                        view.showNoDepartments()
                    }
                })
    }

    private fun selectStore(store: Store) {
        view.hideLoader()
        saveGuidUseCase.execute(RegisterGuidUseCase.StoreParams(store))
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        view.showLoader()
                        // Errors that are not ApiException show the error dialog, as UNEXPECTED does.
                        if (e is ApiException) {
                            val errorType = e.errorType
                            when (errorType) {
                                ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                                ApiException.ErrorType.REST_API -> view.showNoStores()
                                ApiException.ErrorType.NETWORK -> {
                                    // nothing is shown for network errors
                                }
                                else -> view.onNetworkError()
                            }
                        } else view.onNetworkError()
                    }

                    // Order matters here: trackStoreChange reads the old saved store before
                    // saveStore replaces it, and the selection button is re-enabled last.
                    override fun onComplete() {
                        view.showLoader()
                        trackStoreChange(store)
                        appSetting.saveStore(store)
                        trackStoreSelection(store)
                        view.setStoreSelectionEnabled(true)
                    }
                })
    }

    /**
     * The flag makes the next onMapIdle hide the details, once.
     */
    fun requestLocation() {
        this.locationRequestPending = true
        view.requestLocationPermission()
    }

    /**
     * Starts a fresh location search: it clears earlier results and resets paging before sending
     * radius 1.
     */
    fun searchByLocation(latitude: Double, longitude: Double) {
        view.showLoader()
        view.showSearchStarted()
        this.stores.clear()
        page = 1
        hasMore = true
        val by = StoresByLocation(latitude, longitude, 1)
        lastQuery = by
        searchStores(by)
    }

    /**
     * isLoadingMore true is the default and is used by new searches; it calls hideLoader. false is
     * the paging call from onLoadMore: it leaves the loader alone and hides the load-more footer
     * when the result or error arrives. loading blocks further onLoadMore calls until a callback
     * clears it.
     */
    private fun searchStores(storesBy: StoresBy, isLoadingMore: Boolean = true) {
        loading = true
        if (isLoadingMore) view.hideLoader()
        trackStoreSearch(storesBy)
        storesUseCase.execute(StoresUseCase.StoresParams("KROG", storesBy))
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<Store>> {

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onSuccess(storeList: List<Store>) {
                        loading = false
                        view.showLoader()
                        if (!isLoadingMore) view.hideLoadMoreProgress()
                        // An empty page ends paging until the next new search; as a first page it means no store.
                        if (storeList.isEmpty()) {
                            hasMore = false
                            if (stores.isEmpty()) view.showNoStores()
                            return
                        }
                        // A first page fills the list. Later pages go through addNewStores. A
                        // first page reaches the map only if onMapReady has already run; otherwise
                        // onMapReady draws it.
                        if (stores.isEmpty()) {
                            stores.addAll(storeList)
                            view.notifyStoresChanged()
                            view.showStores(stores)
                            if (mapLoad) {
                                view.showStoresOnMap(stores, selectedStore)
                            }
                        } else {
                            addNewStores(storeList)
                        }
                    }

                    override fun onError(error: Throwable) {
                        loading = false
                        view.showLoader()
                        if (!isLoadingMore) view.hideLoadMoreProgress()
                        // An error on a later page keeps the stores already shown; no stores is
                        // reported only when the list is empty.
                        if (stores.isEmpty()) view.showNoStores()
                    }
                })
    }

    fun onUpdatesStarted() {
        view.hideLoader()
    }

    /**
     * Unlike searchByLocation, this calls neither showLoader nor showSearchStarted before
     * searching.
     */
    fun searchStore(address: String) {
        stores.clear()
        page = 1
        hasMore = true
        val by = StoresByAddress(address, 1)
        lastQuery = by
        searchStores(by)
    }

    fun onLocationEnableAccepted() {
        view.setSearchEnabled(true)
    }

    fun onLocationEnableDeclined() {
        view.showLocationUnavailable()
    }

    fun onLocationFailed() {
        appSetting.setLocationPromptShown(true)
        view.showLocationUnavailable()
    }

    /**
     * Calls searchStores without clearing stores or changing lastQuery, page or hasMore. When
     * stores is not empty, the results are merged through addNewStores.
     */
    fun searchNearby(lat: Double, lng: Double) {
        searchStores(StoresByLocation(lat, lng, 1))
    }

    /**
     * Marks the map as loaded so that later first pages are drawn on it, and draws any stores
     * found before it loaded.
     */
    fun onMapReady() {
        this.mapLoad = true
        if (!stores.isEmpty()) {
            view.showStoresOnMap(stores, selectedStore)
        }
    }

    fun onMapIdle() {
        if (locationRequestPending) {
            locationRequestPending = false
            view.hideDetails()
        }
    }

    /**
     * Shows the store and loads its departments. Saving it waits for onSelectStoreClicked.
     */
    fun onStoreChosen(store: Store) {
        selectedStore = store
        view.showSelectedStore(store)
        view.setCurrentStore(store)
        this.loadDepartments(store)
    }

    fun onCallStore() {
        selectedStore?.phone?.let {
            view.dial(it)
        }
    }

    /**
     * Choosing the store that is already saved only disables the button. Otherwise, an empty cart
     * saves at once and a filled cart asks first; onRetrySelect then clears the cart and saves.
     */
    fun onSelectStoreClicked() {
        if (appSetting.isStoreSelected() && selectedStore == appSetting.getStore()) {
            view.setStoreSelectionEnabled(false)
            return
        }
        if (cartUseCase.isEmpty) {
            // The button shows only with a chosen store's detail, so a store is chosen here.
            this.selectStore(this.selectedStore!!)
        } else {
            view.showClearCartPrompt()
        }
    }

    /**
     * Restores the saved store as the selection, so later map calls can mark it.
     */
    fun start() {
        view.notifyStoresChanged()
        view.hideDetails()
        if (appSetting.isStoreSelected()) {
            selectedStore = appSetting.getStore()
        }
    }

    /**
     * mapLoad is cleared so that first pages are not drawn on a map until onMapReady runs again.
     */
    override fun onDestroy() {
        mapLoad = false
        super.onDestroy()
    }

    /**
     * On return to STORE_DETAIL, any unsaved choice is dropped in favour of the saved store, or
     * null, and the list and map are redrawn from the stores kept here.
     */
    fun onDisplayChanged(display: StoreSelectionFragment.ViewState) {
        if (display == StoreSelectionFragment.ViewState.STORE_DETAIL) {
            selectedStore = if (appSetting.isStoreSelected()) appSetting.getStore() else null
            view.showStores(this.stores)
            view.showStoresOnMap(stores, selectedStore)
        }
    }

    fun onDetailClosed() {
        view.hideStoreDetail()
        view.hideDetails()
    }

    fun onRetrySelect() {
        appSetting.clearCart()
        this.selectedStore?.let { selectStore(it) }
    }

    fun onGpsEnableAccepted() {
        view.resolveLocationSettings()
    }

    fun onGpsEnableDeclined() {
        view.showLocationUnavailable()
    }

    fun onResolutionRequired() {
        view.showEnableGpsDialog()
    }

    /**
     * Does nothing while a request is in flight, after an empty page, or before any result.
     * Otherwise it raises page, writes it into lastQuery's radius and resends that same query as a
     * paging call.
     */
    fun onLoadMore() {
        if (!hasMore || loading || stores.isEmpty()) return
        view.showLoadMoreProgress()
        lastQuery?.let {
            it.radius = ++page
            searchStores(it, false)
        }
    }

    /**
     * A grant records the prompt as shown. A denial shows the rationale only while the prompt has
     * not been recorded as shown; after that, it disables search.
     */
    fun onLocationPermissionResult(granted: Boolean) {
        when {
            granted -> {
                view.showAddressSearchStart()
                appSetting.setLocationPromptShown(true)
            }
            !appSetting.isLocationPromptShown() -> {
                view.showLocationRationale()
            }
            else -> {
                view.setSearchEnabled(false)
            }
        }
    }

    companion object
}
