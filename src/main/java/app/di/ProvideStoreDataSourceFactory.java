package app.di;

import app.data.source.StoreDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Needs only the API client. No settings provider is involved.
 */
public final class ProvideStoreDataSourceFactory implements Provider<StoreDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;

  public ProvideStoreDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideStoreDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    return new ProvideStoreDataSourceFactory(repositoryModule, apiClientProvider);
  }

  public static StoreDataSource proxyProvideStoreDataSource(RepositoryModule instance, OrderAheadApi apiClient) {
    // A null store data source from the module stops here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideStoreDataSource(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StoreDataSource get() {
    // A new call to the module on every get().
    return proxyProvideStoreDataSource(repositoryModule, apiClientProvider.get());
  }
}
