/*
 * Builds and holds the app's object graph. The Builder collects an AppDependencies, a
 * RepositoryModule and a NetworkModule, and the private constructor runs initialize once to wire
 * providers in dependency order: context and scheduler, app settings, interceptors, two OkHttp
 * clients, Gson, AuthService and the token authenticator, OrderAheadApi, then the data sources.
 * Wiring creates nothing yet. Each DoubleCheck provider calls its factory on the first get() and
 * returns that same object afterwards, so clients, services and data sources are shared for the
 * component's lifetime. The accessors build a new use case on every call around those shared
 * objects, and use cases that need other use cases get fresh ones through the component's own
 * accessors.
 */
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
import app.usecase.FirstAvailableTimeSlotUseCase;
import app.usecase.GetDepartmentsUseCase;
import app.usecase.GetProductsUseCase;
import app.usecase.GetVariantsUseCase;
import app.usecase.GoogleLoginUseCase;
import app.usecase.SendFeedbackUseCase;
import app.usecase.RegisterGuidUseCase;
import app.usecase.OrderDetailsUseCase;
import app.usecase.PlaceOrderUseCase;
import app.usecase.ProductsByUpcUseCase;
import app.usecase.RatingStatusUseCase;
import app.usecase.RecentOrdersUseCase;
import app.usecase.RefreshCustomerUseCase;
import app.usecase.ProductSearchUseCase;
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
import app.network.TokenAuthenticator;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AppComponent implements AppComponent2 {
  /**
   * Every provider field below is assigned once in initialize and wrapped in DoubleCheck, so get()
   * yields one cached instance per component.
   */
  private Provider<SchedulerProvider> schedulerProvider;

  private Provider<Context> contextProvider;

  private Provider<AppSettingsDataSource> appSettingsProvider;

  private Provider<RequestInterceptor> requestInterceptorProvider;

  private Provider<HttpLoggingInterceptor> interceptorProvider;

  private Provider<StethoInterceptor> stethoInterceptorProvider;

  /**
   * Basic client whose factory receives only the Stetho interceptor provider. It serves
   * AuthService, while OrderAheadApi uses authenticatedOkHttpClientProvider.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<AuthService> authServiceProvider;

  private Provider<TokenAuthenticator> retrofitErrorMapperProvider;

  private Provider<OkHttpClient> authenticatedOkHttpClientProvider;

  private Provider<ErrorMapper> errorMapperProvider;

  /**
   * Input to every data source below except cart and variant, which are built from app settings
   * alone.
   */
  private Provider<OrderAheadApi> apiClientProvider;

  private Provider<ProductDataSource> productDataSourceProvider;

  private Provider<CustomerDataSource> customerDataSourceProvider;

  private Provider<OutageDataSource> outageDataSourceProvider;

  private Provider<StoreDataSource> storeDataSourceProvider;

  private Provider<DepartmentDataSource> departmentDataSourceProvider;

  private Provider<OrderDataSource> ordersDataSourceProvider;

  private Provider<GuidDataSource> guidDataSourceProvider;

  private Provider<RatingDataSource> ratingDataSourceProvider;

  private Provider<AnalyticsDataSource> analyticsDataSourceProvider;

  private Provider<SearchDataSource> searchDataSourceProvider;

  private Provider<UpcomingFeatureDataSource> upcomingFeatureDataSourceProvider;

  private Provider<CartDataSource> cartDataSourceProvider;

  private Provider<VariantDataSource> variantDataSourceProvider;

  private AppComponent(
      AppDependencies appDependenciesParam,
      RepositoryModule repositoryModuleParam,
      NetworkModule networkModuleParam) {
    initialize(appDependenciesParam, repositoryModuleParam, networkModuleParam);
  }

  /**
   * Only way to get a component, since the constructor is private: set the modules on the Builder,
   * then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create() call captures the current value of earlier fields, so a provider
   * must be assigned before any line that passes it on. Moved above its dependency, a factory
   * would hold a null Provider and throw NullPointerException on its first get().
   */
  private void initialize(
      final AppDependencies appDependenciesParam,
      final RepositoryModule repositoryModuleParam,
      final NetworkModule networkModuleParam) {
    // ProvideDataSourceFactory yields the SchedulerProvider taken from AppDependencies.
    this.schedulerProvider = DoubleCheck.provider(ProvideDataSourceFactory.create(appDependenciesParam));
    this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(appDependenciesParam));
    // The context provider must be assigned before this line. The settings built here are the
    // single instance that the request interceptor, the token authenticator, several data sources
    // and most use cases receive.
    this.appSettingsProvider =
        DoubleCheck.provider(ProvideStorageFactory.create(repositoryModuleParam, contextProvider));
    this.requestInterceptorProvider =
        DoubleCheck.provider(ProvideRepositoryFactory.create(networkModuleParam, appSettingsProvider));
    this.interceptorProvider = DoubleCheck.provider(ProvideHttpInterceptorFactory.create(networkModuleParam));
    this.stethoInterceptorProvider =
        DoubleCheck.provider(ProvideStethoInterceptorFactory.create(networkModuleParam));
    this.okHttpClientProvider =
        DoubleCheck.provider(ProvideBasicOkHttpClientFactory.create(networkModuleParam, stethoInterceptorProvider));
    this.gsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(networkModuleParam));
    // AuthService is built on the basic client. The authenticator below depends on AuthService, so
    // putting AuthService on the authenticated client would make that client depend on itself.
    this.authServiceProvider =
        DoubleCheck.provider(
            ProvideApiServiceFactory.create(networkModuleParam, okHttpClientProvider, gsonProvider));
    this.retrofitErrorMapperProvider =
        DoubleCheck.provider(
            ProvideRetrofitErrorMapperFactory.create(
                networkModuleParam,
                authServiceProvider,
                appSettingsProvider,
                gsonProvider));
    // Client for OrderAheadApi: request interceptor, HttpLoggingInterceptor, token authenticator
    // (the retrofitErrorMapper slot) and Stetho interceptor.
    this.authenticatedOkHttpClientProvider =
        DoubleCheck.provider(
            ProvideOkHttpClientFactory.create(
                networkModuleParam,
                requestInterceptorProvider,
                interceptorProvider,
                retrofitErrorMapperProvider,
                stethoInterceptorProvider));
    // This ErrorMapper drives ErrorHandlingCallAdapterFactory errors. It is separate from
    // the token authenticator in the retrofitErrorMapper slot, which goes to the OkHttp client.
    this.errorMapperProvider = DoubleCheck.provider(ProvideErrorMapperFactory.create(networkModuleParam));
    // The Gson here is the same cached instance given to AuthService and the token authenticator.
    this.apiClientProvider =
        DoubleCheck.provider(
            ProvideApiClientFactory.create(
                networkModuleParam,
                authenticatedOkHttpClientProvider,
                gsonProvider,
                errorMapperProvider));
    this.productDataSourceProvider =
        DoubleCheck.provider(
            ProvideProductDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.customerDataSourceProvider =
        DoubleCheck.provider(ProvideCustomerDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.outageDataSourceProvider =
        DoubleCheck.provider(ProvideOutageDataSourceFactory.create(repositoryModuleParam, apiClientProvider));
    this.storeDataSourceProvider = DoubleCheck.provider(ProvideStoreDataSourceFactory.create(repositoryModuleParam, apiClientProvider));
    // Factory names do not follow their products here: ProvideCacheFactory yields
    // DepartmentDataSource, ProvideMessageFactory GuidDataSource, ProvideUseCaseFactory
    // AnalyticsDataSource and ProvideMapperFactory CartDataSource. Go by the provider type.
    this.departmentDataSourceProvider =
        DoubleCheck.provider(ProvideCacheFactory.create(repositoryModuleParam, apiClientProvider));
    this.ordersDataSourceProvider =
        DoubleCheck.provider(ProvideOrderDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.guidDataSourceProvider =
        DoubleCheck.provider(ProvideMessageFactory.create(repositoryModuleParam, apiClientProvider));
    this.ratingDataSourceProvider =
        DoubleCheck.provider(ProvideRatingDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.analyticsDataSourceProvider =
        DoubleCheck.provider(ProvideUseCaseFactory.create(repositoryModuleParam, apiClientProvider));
    this.searchDataSourceProvider =
        DoubleCheck.provider(ProvideSearchDataSourceFactory.create(repositoryModuleParam, apiClientProvider, appSettingsProvider));
    this.upcomingFeatureDataSourceProvider =
        DoubleCheck.provider(ProvideUpcomingFeatureDataSourceFactory.create(repositoryModuleParam, apiClientProvider));
    this.cartDataSourceProvider = DoubleCheck.provider(ProvideMapperFactory.create(repositoryModuleParam, appSettingsProvider));
    this.variantDataSourceProvider = DoubleCheck.provider(ProvideVariantDataSourceFactory.create(repositoryModuleParam, appSettingsProvider));
  }

  @Override
  public SendFeedbackUseCase sendFeedbackUseCase() {
    // Like the other use case accessors, returns a new SendFeedbackUseCase per call. Only the
    // store data source and settings inside it are shared.
    return new SendFeedbackUseCase(storeDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public FirstAvailableTimeSlotUseCase getFirstAvailableTimeSlotUseCase() {
    return new FirstAvailableTimeSlotUseCase(appSettingsProvider.get(), ordersDataSourceProvider.get());
  }

  @Override
  public SignInUseCase getNotificationRepository() {
    return new SignInUseCase(customerDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public RegisterGuidUseCase getRegisterGuidUseCase() {
    // provideLocalStore builds a separate CreateGuidUseCase, but it wraps the same GuidDataSource
    // passed here, so both use cases work through one data source.
    return new RegisterGuidUseCase(appSettingsProvider.get(), provideLocalStore(), guidDataSourceProvider.get());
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
    // Assembles PlaceOrderUseCase from four freshly built use cases (cart, AnalyticsEventUseCase
    // via sessionManager, TrackEventUseCase and CreateGuidUseCase) plus settings and the order
    // data source. Example: two calls yield two PlaceOrderUseCase objects with eight distinct
    // inner use cases, yet all of them share one OrderDataSource, one CartDataSource and one
    // AppSettingsDataSource.
    return new PlaceOrderUseCase(appSettingsProvider.get(), getCartRepository(), sessionManager(), trackEventUseCase(), provideLocalStore(), ordersDataSourceProvider.get());
  }

  @Override
  public ProductSearchUseCase getProductSearchUseCase() {
    return new ProductSearchUseCase(appSettingsProvider.get(), productDataSourceProvider.get());
  }

  /**
   * Returns a new CreateGuidUseCase per call, built from the cached settings and guid data source.
   */
  public CreateGuidUseCase provideLocalStore() {
    return new CreateGuidUseCase(appSettingsProvider.get(), guidDataSourceProvider.get());
  }

  @Override
  public AppSettingsDataSource appSettingsDataSource() {
    // Hands out the cached settings object itself, the same instance the use cases and the request
    // interceptor receive.
    return appSettingsProvider.get();
  }

  @Override
  public SendAppRateUseCase getWeeklyAdRepository() {
    return new SendAppRateUseCase(ratingDataSourceProvider.get());
  }

  @Override
  public StoreDepartmentsUseCase getCheckoutRepository() {
    // Nests a new GetDepartmentsUseCase from getCouponRepository, so the store departments use
    // case reaches the department data source through it.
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
  public TrackEventUseCase trackEventUseCase() {
    // Built from the same three inputs as AnalyticsEventUseCase in sessionManager, so both share
    // one AnalyticsDataSource and one SchedulerProvider.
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
  public SchedulerProvider schedulerProvider() {
    // Returns the cached scheduler provider itself rather than a new one, so callers and the
    // analytics use cases share it.
    return schedulerProvider.get();
  }

  @Override
  public RefreshCustomerUseCase getUserRepository() {
    return new RefreshCustomerUseCase(customerDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public ProductDataSource getLocationDataSource() {
    // Returns the shared ProductDataSource instance, the same one held by the product use cases.
    return productDataSourceProvider.get();
  }

  @Override
  public AppVersionUseCase getHistoryRepository() {
    // The outage data source appears only in this accessor.
    return new AppVersionUseCase(appSettingsProvider.get(), outageDataSourceProvider.get());
  }

  @Override
  public AnalyticsEventUseCase sessionManager() {
    return new AnalyticsEventUseCase(analyticsDataSourceProvider.get(), schedulerProvider.get(), appSettingsProvider.get());
  }

  @Override
  public CartUseCase getCartRepository() {
    return new CartUseCase(cartDataSourceProvider.get());
  }

  @Override
  public GoogleLoginUseCase googleLoginUseCase() {
    return new GoogleLoginUseCase(customerDataSourceProvider.get(), appSettingsProvider.get());
  }

  @Override
  public GetVariantsUseCase getPaymentRepository() {
    // GetVariantsUseCase takes only the variant data source, which is itself built from app
    // settings without the API client.
    return new GetVariantsUseCase(variantDataSourceProvider.get());
  }

  /**
   * Each setter rejects null at once via checkNotNull and returns this for chaining. A second call
   * to a setter replaces the earlier module.
   */
  public static final class Builder {
    private AppDependencies appModule;

    private RepositoryModule repositoryModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * appModule and networkModule are passed with their classes to checkBuilderRequirement before use.
     * repositoryModule alone falls back to a new RepositoryModule when unset.
     */
    public AppComponent2 build() {
      Preconditions.checkBuilderRequirement(appModule, AppDependencies.class);
      // The default is stored back on the builder, so calling build() again reuses this same
      // RepositoryModule.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      // Each build() returns a new component with its own DoubleCheck caches.
      return new AppComponent(appModule, repositoryModule, networkModule);
    }

    /**
     * The value goes through checkNotNull before it is stored.
     */
    public Builder appModule(AppDependencies appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // Null is rejected here even though build() supplies a default. Leave the module unset to
      // get the default.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
