/*
 * Supplies the DepartmentDataSource by calling RepositoryModule.provideStoreService with the
 * OrderAheadApi from its provider, rejecting a null result with NullPointerException. It holds no
 * state beyond the module and the provider, so caching is left to the DoubleCheck wrapper applied
 * in AppComponent.
 */
package app.di;

import app.data.source.DepartmentDataSource;
import app.network.OrderAheadApi;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideCacheFactory implements Provider<DepartmentDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;

  public ProvideCacheFactory(
      RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideCacheFactory create(
      RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    return new ProvideCacheFactory(repositoryModule, apiClientProvider);
  }

  public static DepartmentDataSource proxyProvideCache(
      RepositoryModule instance, OrderAheadApi apiClient) {
    return Preconditions.checkNotNull(instance.provideStoreService(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DepartmentDataSource get() {
    return proxyProvideCache(repositoryModule, apiClientProvider.get());
  }
}
