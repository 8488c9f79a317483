package app.di;

import app.data.source.OutageDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Holds only the provider of the API client. The client itself is obtained on each get(), not at
 * construction.
 */
public final class ProvideOutageDataSourceFactory implements Provider<OutageDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;

  public ProvideOutageDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideOutageDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    return new ProvideOutageDataSourceFactory(repositoryModule, apiClientProvider);
  }

  public static OutageDataSource proxyProvideOutageDataSource(RepositoryModule instance, OrderAheadApi apiClient) {
    // Throws a NullPointerException if the module returns no outage data source.
    return Preconditions.checkNotNull(instance.provideOutageDataSource(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OutageDataSource get() {
    // Every get() asks the module for a new data source.
    return proxyProvideOutageDataSource(repositoryModule, apiClientProvider.get());
  }
}
