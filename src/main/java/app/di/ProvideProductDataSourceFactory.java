package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.ProductDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * create() and the constructor only store providers. The API client and settings are requested
 * only when get() runs.
 */
public final class ProvideProductDataSourceFactory implements Provider<ProductDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;
  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideProductDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideProductDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideProductDataSourceFactory(repositoryModule, apiClientProvider, appSettingsProvider);
  }

  public static ProductDataSource proxyProvideProductDataSource(RepositoryModule instance, OrderAheadApi apiClient, AppSettingsDataSource appSettings) {
    // The module's result must not be null. A null stops here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideProductDataSource(apiClient, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProductDataSource get() {
    // Java evaluates arguments left to right, so the API client is obtained before the settings on
    // each call.
    return proxyProvideProductDataSource(repositoryModule, apiClientProvider.get(), appSettingsProvider.get());
  }
}
