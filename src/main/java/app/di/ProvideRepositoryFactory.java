/*
 * Supplies the RequestInterceptor by passing the AppSettingsDataSource from its provider to
 * NetworkModule.createRequestInterceptor and rejecting a null result with NullPointerException.
 * Because AppComponent caches both, the interceptor receives the same settings instance that the
 * use cases are built with.
 */
package app.di;

import app.data.source.AppSettingsDataSource;
import app.network.interceptor.RequestInterceptor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideRepositoryFactory implements Provider<RequestInterceptor> {
  private final NetworkModule module;

  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideRepositoryFactory(
      NetworkModule module, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.module = module;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideRepositoryFactory create(
      NetworkModule module, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideRepositoryFactory(module, appSettingsProvider);
  }

  public static RequestInterceptor proxyProvideRepository(
      NetworkModule instance, AppSettingsDataSource appSettings) {
    return Preconditions.checkNotNull(instance.createRequestInterceptor(appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RequestInterceptor get() {
    return proxyProvideRepository(module, appSettingsProvider.get());
  }
}
