package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.OrderDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Construction only stores the two providers. Neither the API client nor the settings store is
 * obtained until get() runs.
 */
public final class ProvideOrderDataSourceFactory implements Provider<OrderDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;
  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideOrderDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideOrderDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideOrderDataSourceFactory(repositoryModule, apiClientProvider, appSettingsProvider);
  }

  public static OrderDataSource proxyProvideOrderDataSource(RepositoryModule instance, OrderAheadApi apiClient, AppSettingsDataSource appSettings) {
    // A null data source from the module ends in a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideOrderDataSource(apiClient, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OrderDataSource get() {
    // Both providers are asked on every call, the API client first and then the settings, in
    // argument order.
    return proxyProvideOrderDataSource(repositoryModule, apiClientProvider.get(), appSettingsProvider.get());
  }
}
