package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.SearchDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Stores providers only. The API client and settings are obtained later, inside get().
 */
public final class ProvideSearchDataSourceFactory implements Provider<SearchDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;
  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideSearchDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideSearchDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideSearchDataSourceFactory(repositoryModule, apiClientProvider, appSettingsProvider);
  }

  public static SearchDataSource proxyProvideSearchDataSource(RepositoryModule instance, OrderAheadApi apiClient, AppSettingsDataSource appSettings) {
    // Throws a NullPointerException if the module returns no search data source.
    return Preconditions.checkNotNull(instance.provideSearchDataSource(apiClient, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SearchDataSource get() {
    // Every call asks both providers again and builds through the module again.
    return proxyProvideSearchDataSource(repositoryModule, apiClientProvider.get(), appSettingsProvider.get());
  }
}
