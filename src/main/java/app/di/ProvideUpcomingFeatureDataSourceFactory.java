package app.di;

import app.data.source.UpcomingFeatureDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Holds only the provider of the API client. The client is obtained on each get(), not when this
 * factory is built.
 */
public final class ProvideUpcomingFeatureDataSourceFactory implements Provider<UpcomingFeatureDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;

  public ProvideUpcomingFeatureDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideUpcomingFeatureDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    return new ProvideUpcomingFeatureDataSourceFactory(repositoryModule, apiClientProvider);
  }

  public static UpcomingFeatureDataSource proxyProvideUpcomingFeatureDataSource(RepositoryModule instance, OrderAheadApi apiClient) {
    // The module's result is checked for null. A null throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideUpcomingFeatureDataSource(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UpcomingFeatureDataSource get() {
    // Nothing is cached, so each get() reaches the module again.
    return proxyProvideUpcomingFeatureDataSource(repositoryModule, apiClientProvider.get());
  }
}
