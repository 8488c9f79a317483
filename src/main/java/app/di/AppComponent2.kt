package app.di

import app.data.source.ProductDataSource
import app.usecase.AppVersionUseCase
import app.usecase.CartUseCase
import app.usecase.FirstAvailableTimeSlotUseCase
import app.usecase.GetDepartmentsUseCase
import app.usecase.GetProductsUseCase
import app.usecase.GetVariantsUseCase
import app.usecase.OrderDetailsUseCase
import app.usecase.PlaceOrderUseCase
import app.usecase.ProductSearchUseCase
import app.usecase.ProductsByUpcUseCase
import app.usecase.RatingStatusUseCase
import app.usecase.RecentOrdersUseCase
import app.usecase.RefreshCustomerUseCase
import app.usecase.RegisterGuidUseCase
import app.usecase.SearchUseCase
import app.usecase.SendAppRateUseCase
import app.usecase.SendOrderRateUseCase
import app.usecase.SignInUseCase
import app.usecase.SocialLoginUseCase
import app.usecase.StoreDepartmentsUseCase
import app.usecase.StoresUseCase
import app.usecase.UpcomingFeatureUseCase

/**
 * The app graph: settings, schedulers and a new use case per call.
 */
interface AppComponent2 : DataComponent {
    /**
     * Go by each getter's return type, not its name. For example, getCartRepository() yields a
     * CartUseCase and getPaymentRepository() yields a GetVariantsUseCase.
     */
    fun getFirstAvailableTimeSlotUseCase(): FirstAvailableTimeSlotUseCase
    fun getNotificationRepository(): SignInUseCase
    fun getRegisterGuidUseCase(): RegisterGuidUseCase
    fun getProductRepository(): ProductsByUpcUseCase
    fun getSurveyRepository(): GetProductsUseCase
    fun getStoreRepository(): RecentOrdersUseCase
    fun getAddressRepository(): SocialLoginUseCase
    fun getOrdersRepository(): RatingStatusUseCase
    fun getAccountRepository(): StoresUseCase
    fun getVersionRepository(): PlaceOrderUseCase
    fun getProductSearchUseCase(): ProductSearchUseCase
    fun getWeeklyAdRepository(): SendAppRateUseCase
    fun getCheckoutRepository(): StoreDepartmentsUseCase
    fun getTrackingRepository(): SendOrderRateUseCase
    fun getCouponRepository(): GetDepartmentsUseCase
    fun getRecipeRepository(): OrderDetailsUseCase
    fun getTimeSlotRepository(): SearchUseCase
    fun getPreferencesStore(): UpcomingFeatureUseCase
    fun getUserRepository(): RefreshCustomerUseCase
    /**
     * This is the only getter here that returns a data source rather than a use case.
     */
    fun getLocationDataSource(): ProductDataSource
    fun getHistoryRepository(): AppVersionUseCase
    fun getCartRepository(): CartUseCase
    fun getPaymentRepository(): GetVariantsUseCase
}
