/*
 * Supplies the GuidDataSource by calling RepositoryModule.provideLocationService with the
 * OrderAheadApi from its provider, with a null result raising NullPointerException. AppComponent
 * caches the instance, so RegisterGuidUseCase and every CreateGuidUseCase it builds share one
 * GuidDataSource.
 */
package app.di;

import app.data.source.GuidDataSource;
import app.network.OrderAheadApi;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideMessageFactory implements Provider<GuidDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;

  public ProvideMessageFactory(
      RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
  }

  public static ProvideMessageFactory create(
      RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider) {
    return new ProvideMessageFactory(repositoryModule, apiClientProvider);
  }

  /**
   * Static entry point that takes ready values instead of providers; get() is the provider-based
   * path.
   */
  public static GuidDataSource proxyProvideMessage(
      RepositoryModule instance, OrderAheadApi apiClient) {
    return Preconditions.checkNotNull(instance.provideLocationService(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GuidDataSource get() {
    return proxyProvideMessage(repositoryModule, apiClientProvider.get());
  }
}
