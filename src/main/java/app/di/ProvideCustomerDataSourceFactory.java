package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.CustomerDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Nothing is cached here. Each get() resolves both providers and calls provideCustomerDataSource
 * again.
 */
public final class ProvideCustomerDataSourceFactory implements Provider<CustomerDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;
  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideCustomerDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideCustomerDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideCustomerDataSourceFactory(repositoryModule, apiClientProvider, appSettingsProvider);
  }

  public static CustomerDataSource proxyProvideCustomerDataSource(RepositoryModule instance, OrderAheadApi apiClient, AppSettingsDataSource appSettings) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCustomerDataSource(apiClient, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CustomerDataSource get() {
    // The API client and settings are passed in the same order as provideCustomerDataSource's
    // parameters.
    return proxyProvideCustomerDataSource(repositoryModule, apiClientProvider.get(), appSettingsProvider.get());
  }
}
