package app.di

import android.content.Context
import app.data.repository.AnalyticsRepository
import app.data.repository.AppSettingsImpl
import app.data.repository.AuthRepositoryImpl
import app.data.repository.CartRepositoryImpl
import app.data.repository.DepartmentRepositoryImpl
import app.data.repository.FeatureRepository
import app.data.repository.GuidRepositoryImpl
import app.data.repository.OrderRepositoryImpl
import app.data.repository.OutageRepositoryImpl
import app.data.repository.ProductRepositoryImpl
import app.data.repository.RatingRepositoryImpl
import app.data.repository.SearchRepository
import app.data.repository.StoreRepository
import app.data.repository.VariantRepository
import app.data.source.AnalyticsDataSource
import app.data.source.AppSettingsDataSource
import app.data.source.CartDataSource
import app.data.source.CustomerDataSource
import app.data.source.DepartmentDataSource
import app.data.source.GuidDataSource
import app.data.source.OrderDataSource
import app.data.source.OutageDataSource
import app.data.source.ProductDataSource
import app.data.source.RatingDataSource
import app.data.source.SearchDataSource
import app.data.source.StoreDataSource
import app.data.source.UpcomingFeatureDataSource
import app.data.source.VariantDataSource
import app.network.OrderAheadApi

/**
 * Builds the settings store and one data source per kind of data.
 */
class RepositoryModule {

    /**
     * The class keeps no state. Each method builds a new object on every call, so two calls never
     * return the same instance.
     */
    fun provideAppSettings(context: Context): AppSettingsDataSource = AppSettingsImpl(context)

    fun provideStoreService(api: OrderAheadApi): DepartmentDataSource = DepartmentRepositoryImpl(api)

    fun provideLocationService(api: OrderAheadApi): GuidDataSource = GuidRepositoryImpl(api)

    fun provideProductService(api: OrderAheadApi): AnalyticsDataSource = AnalyticsRepository(api)

    /**
     * The cart source is built from the settings store alone and takes no API client.
     */
    fun provideSessionStore(appSettings: AppSettingsDataSource): CartDataSource = CartRepositoryImpl(appSettings)

    /**
     * The sources built from both the API and the settings are product, customer, order, rating
     * and search.
     */
    fun provideProductDataSource(api: OrderAheadApi, appSettings: AppSettingsDataSource): ProductDataSource =
        ProductRepositoryImpl(api, appSettings)

    /**
     * The customer data source is backed by AuthRepositoryImpl, so customer data and sign-in share
     * one implementation.
     */
    fun provideCustomerDataSource(api: OrderAheadApi, appSettings: AppSettingsDataSource): CustomerDataSource =
        AuthRepositoryImpl(api, appSettings)

    /**
     * Outage, store and upcoming feature sources need only the API client.
     */
    fun provideOutageDataSource(api: OrderAheadApi): OutageDataSource = OutageRepositoryImpl(api)

    fun provideStoreDataSource(api: OrderAheadApi): StoreDataSource = StoreRepository(api)

    fun provideOrderDataSource(api: OrderAheadApi, appSettings: AppSettingsDataSource): OrderDataSource =
        OrderRepositoryImpl(api, appSettings)

    fun provideRatingDataSource(api: OrderAheadApi, appSettings: AppSettingsDataSource): RatingDataSource =
        RatingRepositoryImpl(api, appSettings)

    fun provideSearchDataSource(api: OrderAheadApi, appSettings: AppSettingsDataSource): SearchDataSource =
        SearchRepository(api, appSettings)

    fun provideUpcomingFeatureDataSource(api: OrderAheadApi): UpcomingFeatureDataSource = FeatureRepository(api)

    /**
     * The variant source reads only the settings store and never the API.
     */
    fun provideVariantDataSource(appSettings: AppSettingsDataSource): VariantDataSource = VariantRepository(appSettings)
}
