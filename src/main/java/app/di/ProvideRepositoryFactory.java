package app.di;

import app.data.source.AppSettingsDataSource;
import app.network.interceptor.RequestInterceptor;

/**
 * Supplies the RequestInterceptor, which is built from app settings, so request setup follows the
 * stored settings.
 */
public final class ProvideRepositoryFactory implements g.a.a_2<RequestInterceptor> {
  private final NetworkModule module;

  private final g.a.a_2<AppSettingsDataSource> appSettingsProvider;

  public ProvideRepositoryFactory(
      NetworkModule module, g.a.a_2<AppSettingsDataSource> appSettingsProvider) {
    this.module = module;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideRepositoryFactory create(
      NetworkModule module, g.a.a_2<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideRepositoryFactory(module, appSettingsProvider);
  }

  /**
   * The interceptor is created by NetworkModule from the given settings instance.
   */
  public static RequestInterceptor proxyProvideRepository(
      NetworkModule instance, AppSettingsDataSource appSettings) {
    return e.a.b_2.d(instance.createRequestInterceptor(appSettings));
  }

  @Override
  public RequestInterceptor get() {
    return proxyProvideRepository(module, appSettingsProvider.get());
  }
}
