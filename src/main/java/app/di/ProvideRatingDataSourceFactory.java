package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.RatingDataSource;
import app.network.OrderAheadApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Nothing is resolved at construction time. Both dependencies are pulled from their providers
 * inside get().
 */
public final class ProvideRatingDataSourceFactory implements Provider<RatingDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<OrderAheadApi> apiClientProvider;
  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideRatingDataSourceFactory(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.apiClientProvider = apiClientProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideRatingDataSourceFactory create(RepositoryModule repositoryModule, Provider<OrderAheadApi> apiClientProvider, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideRatingDataSourceFactory(repositoryModule, apiClientProvider, appSettingsProvider);
  }

  public static RatingDataSource proxyProvideRatingDataSource(RepositoryModule instance, OrderAheadApi apiClient, AppSettingsDataSource appSettings) {
    // A null rating data source fails at this point with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideRatingDataSource(apiClient, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RatingDataSource get() {
    // Each call gets new values from both providers and asks the module again. Nothing is cached
    // here.
    return proxyProvideRatingDataSource(repositoryModule, apiClientProvider.get(), appSettingsProvider.get());
  }
}
