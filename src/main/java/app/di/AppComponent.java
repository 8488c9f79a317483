package app.di;

import android.content.Context;

import app.domain.ErrorMapper;
import app.data.source.AnalyticsDataSource;
import app.data.source.AppSettingsDataSource;
import app.data.source.CartDataSource;
import app.data.source.CustomerDataSource;
import app.data.source.DepartmentDataSource;
import app.data.source.GuidDataSource;
import app.data.source.OrderDataSource;
import app.data.source.OutageDataSource;
import app.data.source.ProductDataSource;
import app.data.source.RatingDataSource;
import app.data.source.SearchDataSource;
import app.data.source.StoreDataSource;
import app.data.source.UpcomingFeatureDataSource;
import app.data.source.VariantDataSource;
import app.scheduler2.SchedulerProvider;
import app.usecase.AnalyticsEventUseCase;
import app.usecase.AppVersionUseCase;
import app.usecase.CartUseCase;
import app.usecase.CreateGuidUseCase;
import app.domain.usecase.FavoritesRepository;
import app.usecase.GetDepartmentsUseCase;
import app.usecase.GetProductsUseCase;
import app.usecase.GetVariantsUseCase;
import app.usecase.GoogleLoginUseCase;
import app.domain.usecase.LocationRepository;
import app.domain.usecase.LoyaltyRepository;
import app.usecase.OrderDetailsUseCase;
import app.usecase.PlaceOrderUseCase;
import app.usecase.ProductsByUpcUseCase;
import app.usecase.RatingStatusUseCase;
import app.usecase.RecentOrdersUseCase;
import app.usecase.RefreshCustomerUseCase;
import app.domain.usecase.SearchRepository;
import app.usecase.SearchUseCase;
import app.usecase.SendAppRateUseCase;
import app.usecase.SendOrderRateUseCase;
import app.usecase.SignInUseCase;
import app.usecase.SocialLoginUseCase;
import app.usecase.StoreDepartmentsUseCase;
import app.usecase.StoresUseCase;
import app.usecase.TrackEventUseCase;
import app.usecase.UpcomingFeatureUseCase;
import app.network.AuthService;
import app.network.OrderAheadApi;
import app.network.interceptor.RequestInterceptor;
import app.network.RetrofitErrorMapper;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

/**
 * Wires the app graph. Data sources and settings sit behind providers built once in initialize(),
 * while each use-case getter below builds a new object on every call.
 */
public final class AppComponent implements AppComponent2 {
  private g.a.a_2<SchedulerProvider> schedulerProvider;

  private g.a.a_2<Context> contextProvider;

  private g.a.a_2<AppSettingsDataSource> appSettingsProvider;

  private g.a.a_2<RequestInterceptor> requestInterceptorProvider;

  private g.a.a_2<h.n0.b_2> interceptorProvider;

  private g.a.a_2<StethoInterceptor> stethoInterceptorProvider;

  private g.a.a_2<h.d0> okHttpClientProvider;

  private g.a.a_2<Gson> gsonProvider;

  private g.a.a_2<AuthService> authServiceProvider;

  private g.a.a_2<RetrofitErrorMapper> retrofitErrorMapperProvider;

  private g.a.a_2<h.d0> authenticatedOkHttpClientProvider;

  private g.a.a_2<ErrorMapper> errorMapperProvider;

  private g.a.a_2<OrderAheadApi> apiClientProvider;

  private g.a.a_2<ProductDataSource> productDataSourceProvider;

  private g.a.a_2<CustomerDataSource> customerDataSourceProvider;

  private g.a.a_2<OutageDataSource> outageDataSourceProvider;

  private g.a.a_2<StoreDataSource> storeDataSourceProvider;

  private g.a.a_2<DepartmentDataSource> departmentDataSourceProvider;

  private g.a.a_2<OrderDataSource> ordersDataSourceProvider;

  private g.a.a_2<GuidDataSource> guidDataSourceProvider;

  private g.a.a_2<RatingDataSource> ratingDataSourceProvider;

  private g.a.a_2<AnalyticsDataSource> analyticsDataSourceProvider;

  private g.a.a_2<SearchDataSource> searchDataSourceProvider;

  private g.a.a_2<UpcomingFeatureDataSource> upcomingFeatureDataSourceProvider;

  private g.a.a_2<CartDataSource> cartDataSourceProvider;

  private g.a.a_2<VariantDataSource> variantDataSourceProvider;

  private AppComponent(
      AppDependencies appDependenciesParam,
      RepositoryModule repositoryModuleParam,
      NetworkModule networkModuleParam) {
    initialize(appDependenciesParam, repositoryModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is assigned before it is passed to a later factory. Moving a line
   * above its dependencies would pass a null provider.
   */
  private void initialize(
      final AppDependencies appDependenciesParam,
      final RepositoryModule repositoryModuleParam,
      final NetworkModule networkModuleParam) {
    this.schedulerProvider = e.a.a_2.a(ProvideDataSourceFactory.create(appDependenciesParam));
    this.contextProvider = e.a.a_2.a(ProvideContextFactory.create(appDependenciesParam));
    this.appSettingsProvider =
        e.a.a_2.a(ProvideStorageFactory.create(repositoryModuleParam, contextProvider));
    this.requestInterceptorProvider =
        e.a.a_2.a(ProvideRepositoryFactory.create(networkModuleParam, appSettingsProvider));
    this.interceptorProvider = e.a.a_2.a(ProvideHttpInterceptorFactory.create(networkModuleParam));
    this.stethoInterceptorProvider =
        e.a.a_2.a(ProvideStethoInterceptorFactory.create(networkModuleParam));
    // This basic client only gets the Stetho interceptor. AuthService uses it because the error
    // mapper needs AuthService, and the authenticated client needs the error mapper.
    this.okHttpClientProvider =
        e.a.a_2.a(ProvideBasicOkHttpClientFactory.create(networkModuleParam, stethoInterceptorProvider));
    this.gsonProvider = e.a.a_2.a(ProvideGsonFactory.create(networkModuleParam));
    this.authServiceProvider =
        e.a.a_2.a(
            ProvideApiServiceFactory.create(networkModuleParam, okHttpClientProvider, gsonProvider));
    // Depends on authServiceProvider, so it must come after it and before the authenticated
    // client.
    this.retrofitErrorMapperProvider =
        e.a.a_2.a(
            ProvideRetrofitErrorMapperFactory.create(
                networkModuleParam,
                authServiceProvider,
                appSettingsProvider,
                gsonProvider));
    // Client for OrderAheadApi: request interceptor, h.n0.b_2, error mapper and Stetho
    // interceptor.
    this.authenticatedOkHttpClientProvider =
        e.a.a_2.a(
            ProvideOkHttpClientFactory.create(
                networkModuleParam,
                requestInterceptorProvider,
                interceptorProvider,
                retrofitErrorMapperProvider,
                stethoInterceptorProvider));
    // This ErrorMapper drives ErrorHandlingCallAdapterFactory errors. It is separate from
    // RetrofitErrorMapper, which goes to the OkHttp client.
    this.errorMapperProvider = e.a.a_2.a(ProvideErrorMapperFactory.create(networkModuleParam));
    this.apiClientProvider =
        e.a.a_2.a(
            ProvideApiClientFactory.create(
                networkModuleParam,
                authenticatedOkHttpClientProvider,
                gsonProvider,
                errorMapperProvider));
    this.productDataSourceProvider =
        e.a.a_2.a(
            ProvideProductDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.customerDataSourceProvider =
        e.a.a_2.a(ProvideCustomerDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.outageDataSourceProvider =
        e.a.a_2.a(ProvideOutageDataSourceFactory.create(repositoryModuleParam, apiClientProvider));
    this.storeDataSourceProvider = e.a.a_2.a(ProvideStoreDataSourceFactory.create(repositoryModuleParam, apiClientProvider));
    this.departmentDataSourceProvider =
        e.a.a_2.a(ProvideCacheFactory.create(repositoryModuleParam, apiClientProvider));
    this.ordersDataSourceProvider =
        e.a.a_2.a(ProvideOrderDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.guidDataSourceProvider =
        e.a.a_2.a(ProvideMessageFactory.create(repositoryModuleParam, apiClientProvider));
    this.ratingDataSourceProvider =
        e.a.a_2.a(ProvideRatingDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.analyticsDataSourceProvider =
        e.a.a_2.a(ProvideUseCaseFactory.create(repositoryModuleParam, apiClientProvider));
    this.searchDataSourceProvider =
        e.a.a_2.a(ProvideSearchDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.upcomingFeatureDataSourceProvider =
        e.a.a_2.a(ProvideUpcomingFeatureDataSourceFactory.create(repositoryModuleParam, apiClientProvider));
    // Cart and variant sources are built from app settings only, not from the API client.
    this.cartDataSourceProvider = e.a.a_2.a(ProvideMapperFactory.create(repositoryModuleParam, appSettingsProvider));
    this.variantDataSourceProvider = e.a.a_2.a(ProvideVariantDataSourceFactory.create(repositoryModuleParam, appSettingsProvider));
  }

  @Override
  public LocationRepository getLocationRepository() {
    return new LocationRepository(storeDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public FavoritesRepository getFavoritesRepository() {
    return new FavoritesRepository(appSettingsProvider.get(), ordersDataSourceProvider.get());
  }

  @Override
  public SignInUseCase getNotificationRepository() {
    return new SignInUseCase(customerDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public LoyaltyRepository getLoyaltyRepository() {
    // Gets a fresh CreateGuidUseCase from provideLocalStore() for each repository.
    return new LoyaltyRepository(appSettingsProvider.get(), provideLocalStore(), guidDataSourceProvider.get());
  }

  @Override
  public ProductsByUpcUseCase getProductRepository() {
    return new ProductsByUpcUseCase(appSettingsProvider.get(), productDataSourceProvider.get());
  }

  @Override
  public GetProductsUseCase getSurveyRepository() {
    return new GetProductsUseCase(productDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public RecentOrdersUseCase getStoreRepository() {
    return new RecentOrdersUseCase(appSettingsProvider.get(), ordersDataSourceProvider.get());
  }

  @Override
  public SocialLoginUseCase getAddressRepository() {
    return new SocialLoginUseCase(appSettingsProvider.get(), customerDataSourceProvider.get());
  }

  @Override
  public RatingStatusUseCase getOrdersRepository() {
    return new RatingStatusUseCase(ratingDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public StoresUseCase getAccountRepository() {
    return new StoresUseCase(storeDataSourceProvider.get());
  }

  @Override
  public PlaceOrderUseCase getVersionRepository() {
    // Builds its collaborators through the getters in this class, so each call gets new use-case
    // instances.
    return new PlaceOrderUseCase(appSettingsProvider.get(), getCartRepository(), getStoreSearchRepository(), getSearchRepository(), provideLocalStore(), ordersDataSourceProvider.get());
  }

  @Override
  public SearchRepository getHomeRepository() {
    return new SearchRepository(appSettingsProvider.get(), productDataSourceProvider.get());
  }

  /**
   * Not part of AppComponent2; used internally by the loyalty and order getters.
   */
  public CreateGuidUseCase provideLocalStore() {
    return new CreateGuidUseCase(appSettingsProvider.get(), guidDataSourceProvider.get());
  }

  @Override
  public AppSettingsDataSource getAppSettings() {
    return appSettingsProvider.get();
  }

  @Override
  public SendAppRateUseCase getWeeklyAdRepository() {
    return new SendAppRateUseCase(ratingDataSourceProvider.get());
  }

  @Override
  public StoreDepartmentsUseCase getCheckoutRepository() {
    // Takes a new GetDepartmentsUseCase from getCouponRepository().
    return new StoreDepartmentsUseCase(getCouponRepository(), storeDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public SendOrderRateUseCase getTrackingRepository() {
    return new SendOrderRateUseCase(ratingDataSourceProvider.get());
  }

  @Override
  public GetDepartmentsUseCase getCouponRepository() {
    return new GetDepartmentsUseCase(departmentDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public TrackEventUseCase getSearchRepository() {
    return new TrackEventUseCase(analyticsDataSourceProvider.get(), schedulerProvider.get(), appSettingsProvider.get());
  }

  @Override
  public OrderDetailsUseCase getRecipeRepository() {
    return new OrderDetailsUseCase(ordersDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public SearchUseCase getTimeSlotRepository() {
    return new SearchUseCase(appSettingsProvider.get(), searchDataSourceProvider.get());
  }

  @Override
  public UpcomingFeatureUseCase getPreferencesStore() {
    return new UpcomingFeatureUseCase(appSettingsProvider.get(), upcomingFeatureDataSourceProvider.get());
  }

  @Override
  public SchedulerProvider getScheduler() {
    return schedulerProvider.get();
  }

  @Override
  public RefreshCustomerUseCase getUserRepository() {
    return new RefreshCustomerUseCase(customerDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public ProductDataSource getLocationDataSource() {
    return productDataSourceProvider.get();
  }

  @Override
  public AppVersionUseCase getHistoryRepository() {
    return new AppVersionUseCase(appSettingsProvider.get(), outageDataSourceProvider.get());
  }

  @Override
  public AnalyticsEventUseCase getStoreSearchRepository() {
    return new AnalyticsEventUseCase(analyticsDataSourceProvider.get(), schedulerProvider.get(), appSettingsProvider.get());
  }

  @Override
  public CartUseCase getCartRepository() {
    return new CartUseCase(cartDataSourceProvider.get());
  }

  @Override
  public GoogleLoginUseCase getOffersRepository() {
    return new GoogleLoginUseCase(customerDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public GetVariantsUseCase getPaymentRepository() {
    return new GetVariantsUseCase(variantDataSourceProvider.get());
  }

  public static final class Builder {
    private AppDependencies appModule;

    private RepositoryModule repositoryModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * appModule and networkModule are passed with their classes to e.a.b_2.a before use.
     * repositoryModule alone falls back to a new RepositoryModule when unset.
     */
    public AppComponent2 build() {
      e.a.b_2.a(appModule, AppDependencies.class);
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      e.a.b_2.a(networkModule, NetworkModule.class);
      return new AppComponent(appModule, repositoryModule, networkModule);
    }

    /**
     * The value goes through e.a.b_2.b before it is stored.
     */
    public Builder appModule(AppDependencies appModule) {
      this.appModule = e.a.b_2.b(appModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = e.a.b_2.b(repositoryModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = e.a.b_2.b(networkModule);
      return this;
    }
  }
}
