/*
 * Drives the main screen through a fixed order of steps. The first onVisibilityChanged(false) asks
 * the view for location, then either shows store selection or runs the outage check. An empty
 * outage list sets the cart badge and opens the tab stored by setCurrentTab, while a non-empty one
 * shows an alert. The loaded and outageChecked flags keep that setup and the check from repeating,
 * and onDestroy clears only loaded. Every Rx subscription is handed to addDisposable from
 * BasePresenter.
 */
package com.taltelin.orderahead.activities.main

import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.AppVersionUseCase
import app.usecase.CartUseCase
import app.usecase.StoreDepartmentsUseCase
import app.base.BasePresenter
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.LocationAddress
import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class MainPresenter @Inject constructor(view: MainView,
                    private val checkForOutageUseCase: AppVersionUseCase,
                    private val schedulerProvider: SchedulerProvider,
                    private val departmentsUseCase: StoreDepartmentsUseCase,
                    private val appSettingsData: AppSettingsDataSource,
                    private val cartUseCase: CartUseCase) : BasePresenter<MainView>(view) {


    /**
     * True once onVisibilityChanged(false) has run its setup; only onDestroy sets it back to
     * false.
     */
    private var loaded: Boolean = false
    /**
     * Compared with the MainActivity.MainScreen codes; a value matching neither code makes
     * showCurrentTab do nothing.
     */
    private var currentTab = 0
    /**
     * Set when the outage check first runs; until then it waits for a store to be chosen.
     */
    private var outageChecked = false

    /**
     * The departments list itself is never used: success and error make the same three view calls,
     * so a failed load still shows home and recent orders.
     */
    private fun loadDepartments() {
        view.showLoading()
        departmentsUseCase.execute()
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainScheduler)
                .subscribe(object : SingleObserver<List<Department>> {

                    override fun onSubscribe(d: Disposable) {
                        // Registers the subscription with the base presenter so it is tracked
                        // alongside the others.
                        addDisposable(d)
                    }

                    override fun onError(t: Throwable) {
                        view.hideLoading()
                        view.showHome()
                        view.showRecentOrders()
                    }

                    override fun onSuccess(departments: List<Department>) {
                        view.hideLoading()
                        view.showHome()
                        view.showRecentOrders()
                    }
                })
    }

    private fun checkOutage() {
        // Set before the request starts, so onLocationChecked cannot start a second check while
        // this one is still running.
        outageChecked = true
        view.showLoading()
        // Sends a fixed version string; results arrive on the main scheduler whatever the order of
        // subscribeOn and observeOn.
        checkForOutageUseCase.execute(AppVersionUseCase.Params("2.26.0"))
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<OutageData>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(outageDataList: List<OutageData>) {
                        view.hideLoading()
                        // An empty list means no outage and the normal flow goes on; otherwise
                        // only the first entry is shown and any later ones are ignored.
                        when (outageDataList.isEmpty()) {
                            true -> {
                                view.setCartCount(cartUseCase.getTotalQuantity())
                                showCurrentTab()

                            }

                            else -> {
                                val outageData = outageDataList[0]
                                view.showOutageAlert(outageData, appSettingsData.getPlayStoreUrl())
                            }
                        }


                    }

                    // The tab is not opened and outageChecked stays true, so onLocationChecked
                    // will not retry the check.
                    override fun onError(t: Throwable) {
                        view.hideLoading()
                        view.showUnknownErrorDialog()
                    }
                })
    }

    /**
     * With the RECENT_ORDER code the home and recent-orders views appear only after the
     * departments request finishes; the HOME code shows home at once.
     */
    private fun showCurrentTab() {
        when (currentTab) {
            MainActivity.MainScreen.RECENT_ORDER.code -> loadDepartments()

            MainActivity.MainScreen.HOME.code -> view.showHome()
        }
    }


    /**
     * Clearing loaded lets the next onVisibilityChanged(false) run the setup again; outageChecked
     * is not reset.
     */
    override fun onDestroy() {
        loaded = false
        super.onDestroy()
    }

    fun onScreenVisible(eventVisibility: Boolean) {
        if (eventVisibility) {
            view.showHome()
        }
    }

    fun onCartClicked() {
        view.showCartScreen(null)
    }

    /**
     * The location request and store/outage check run only once until the presenter is destroyed.
     */
    fun onVisibilityChanged(eventVisibility: Boolean) {
        // A true event only reloads the fragment; the setup runs on a false event, and only while
        // loaded is false.
        if (eventVisibility) {
            view.reloadFragment()
        } else if (loaded) {
            return
        } else {
            view.requestLocation()
            // With a store saved the outage check runs at once; otherwise the check waits for
            // onLocationChecked. Either way loaded becomes true.
            when (appSettingsData.isStoreSelected()) {
                true -> checkOutage()
                else -> view.showStoreSelection()
            }
            loaded = true
        }
    }

    fun refreshCart() {
        // Reloads before reading, so the badge shows the refreshed total and not a stale one.
        cartUseCase.reloadCart()
        view.setCartCount(cartUseCase.getTotalQuantity())

    }

    fun setCurrentTab(currentTab: Int) {
        this.currentTab = currentTab
    }

    fun onLocationChecked(eventVisibility: Boolean) {
        // With no store saved the activity is finished whatever eventVisibility is.
        if (!appSettingsData.isStoreSelected()) {
            view.finishActivity()
        } else if (eventVisibility && !outageChecked) {
            // A store was chosen: the outage check skipped for want of one runs now.
            checkOutage()
        }
    }

    fun setAdvertisingId(advertisingId: String) {
        appSettingsData.setAdvertisingId(advertisingId)
    }

    fun setLocationAddress(locationAddress: LocationAddress) {
        appSettingsData.saveLocationAddress(locationAddress)
    }

    fun onStoreCheck() {
        view.checkConnectivity()
        // The ad id is requested only when no advertising id has been stored yet; setAdvertisingId
        // stores it.
        if (appSettingsData.getAdvertisingId().isEmpty()) {
            view.loadAdId()
        }

    }
}
