package app.di;

import app.data.source.DepartmentDataSource;
import app.network.OrderAheadApi;

/**
 * Supplies DepartmentDataSource, built by RepositoryModule.provideStoreService from the API
 * client.
 */
public final class ProvideCacheFactory implements g.a.a_2<DepartmentDataSource> {
  private final RepositoryModule repositoryModule;

  private final g.a.a_2<OrderAheadApi> apiClientProvider;

  public ProvideCacheFactory(
      RepositoryModule repositoryModule, g.a.a_2<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideCacheFactory create(
      RepositoryModule repositoryModule, g.a.a_2<OrderAheadApi> apiClientProvider) {
    return new ProvideCacheFactory(repositoryModule, apiClientProvider);
  }

  /**
   * The returned source is the result of provideStoreService for the given client.
   */
  public static DepartmentDataSource proxyProvideCache(
      RepositoryModule instance, OrderAheadApi apiClient) {
    return e.a.b_2.d(instance.provideStoreService(apiClient));
  }

  @Override
  public DepartmentDataSource get() {
    return proxyProvideCache(repositoryModule, apiClientProvider.get());
  }
}
