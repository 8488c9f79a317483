/*
 * Supplies the CartDataSource by passing the AppSettingsDataSource from its provider to
 * RepositoryModule.provideSessionStore, turning a null result into a NullPointerException. It
 * takes no API client, so the cart depends only on app settings. AppComponent wraps it in
 * DoubleCheck, so one CartDataSource backs every CartUseCase it creates.
 */
package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.CartDataSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideMapperFactory implements Provider<CartDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideMapperFactory(
      RepositoryModule repositoryModule, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideMapperFactory create(
      RepositoryModule repositoryModule, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideMapperFactory(repositoryModule, appSettingsProvider);
  }

  public static CartDataSource proxyProvideMapper(
      RepositoryModule instance, AppSettingsDataSource sessionManager) {
    return Preconditions.checkNotNull(instance.provideSessionStore(sessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CartDataSource get() {
    return proxyProvideMapper(repositoryModule, appSettingsProvider.get());
  }
}
