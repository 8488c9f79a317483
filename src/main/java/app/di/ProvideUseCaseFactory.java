package app.di;

import app.data.source.AnalyticsDataSource;
import app.network.OrderAheadApi;

/**
 * Supplies AnalyticsDataSource, built by RepositoryModule.provideProductService from the API
 * client.
 */
public final class ProvideUseCaseFactory implements g.a.a_2<AnalyticsDataSource> {
  private final RepositoryModule repositoryModule;

  private final g.a.a_2<OrderAheadApi> apiClientProvider;

  public ProvideUseCaseFactory(
      RepositoryModule repositoryModule, g.a.a_2<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideUseCaseFactory create(
      RepositoryModule repositoryModule, g.a.a_2<OrderAheadApi> apiClientProvider) {
    return new ProvideUseCaseFactory(repositoryModule, apiClientProvider);
  }

  /**
   * The returned source is the result of provideProductService for the given client.
   */
  public static AnalyticsDataSource proxyProvideUseCase(
      RepositoryModule instance, OrderAheadApi apiClient) {
    return e.a.b_2.d(instance.provideProductService(apiClient));
  }

  @Override
  public AnalyticsDataSource get() {
    return proxyProvideUseCase(repositoryModule, apiClientProvider.get());
  }
}
