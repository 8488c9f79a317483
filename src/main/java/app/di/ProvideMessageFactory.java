package app.di;

import app.data.source.GuidDataSource;
import app.network.OrderAheadApi;

/**
 * Supplies GuidDataSource, built by RepositoryModule.provideLocationService from the API client.
 */
public final class ProvideMessageFactory implements g.a.a_2<GuidDataSource> {
  private final RepositoryModule repositoryModule;

  private final g.a.a_2<OrderAheadApi> apiClientProvider;

  public ProvideMessageFactory(
      RepositoryModule repositoryModule, g.a.a_2<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideMessageFactory create(
      RepositoryModule repositoryModule, g.a.a_2<OrderAheadApi> apiClientProvider) {
    return new ProvideMessageFactory(repositoryModule, apiClientProvider);
  }

  /**
   * The returned source is the result of provideLocationService for the given client.
   */
  public static GuidDataSource proxyProvideMessage(
      RepositoryModule instance, OrderAheadApi apiClient) {
    return e.a.b_2.d(instance.provideLocationService(apiClient));
  }

  @Override
  public GuidDataSource get() {
    return proxyProvideMessage(repositoryModule, apiClientProvider.get());
  }
}
