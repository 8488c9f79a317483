/*
 * Supplies the AnalyticsDataSource by calling RepositoryModule.provideProductService with the
 * OrderAheadApi from its provider and rejecting a null result with NullPointerException.
 * AppComponent caches it, so TrackEventUseCase and AnalyticsEventUseCase both hold the same
 * AnalyticsDataSource instance.
 */
package app.di;

import app.data.source.AnalyticsDataSource;
import app.network.OrderAheadApi;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideUseCaseFactory implements Provider<AnalyticsDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;

  public ProvideUseCaseFactory(
      RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideUseCaseFactory create(
      RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    return new ProvideUseCaseFactory(repositoryModule, apiClientProvider);
  }

  public static AnalyticsDataSource proxyProvideUseCase(
      RepositoryModule instance, OrderAheadApi apiClient) {
    return Preconditions.checkNotNull(instance.provideProductService(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AnalyticsDataSource get() {
    return proxyProvideUseCase(repositoryModule, apiClientProvider.get());
  }
}
