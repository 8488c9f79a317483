package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.CartDataSource;

/**
 * Supplies CartDataSource, built by RepositoryModule.provideSessionStore from the app settings.
 */
public final class ProvideMapperFactory implements g.a.a_2<CartDataSource> {
  private final RepositoryModule repositoryModule;

  private final g.a.a_2<AppSettingsDataSource> appSettingsProvider;

  public ProvideMapperFactory(
      RepositoryModule repositoryModule, g.a.a_2<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideMapperFactory create(
      RepositoryModule repositoryModule, g.a.a_2<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideMapperFactory(repositoryModule, appSettingsProvider);
  }

  /**
   * The settings instance is passed as sessionManager; no API client is involved.
   */
  public static CartDataSource proxyProvideMapper(
      RepositoryModule instance, AppSettingsDataSource sessionManager) {
    return e.a.b_2.d(instance.provideSessionStore(sessionManager));
  }

  @Override
  public CartDataSource get() {
    return proxyProvideMapper(repositoryModule, appSettingsProvider.get());
  }
}
