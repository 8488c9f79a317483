package app.di;

import app.data.source.AppSettingsDataSource;
import app.network.AuthService;
import app.network.TokenAuthenticator;
import com.google.gson.Gson;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Although the class and method names mention an error mapper, this provides the
 * TokenAuthenticator from createTokenAuthenticator.
 */
public final class ProvideRetrofitErrorMapperFactory implements Provider<TokenAuthenticator> {
  private final NetworkModule module;

  private final Provider<AuthService> authServiceProvider;
  private final Provider<AppSettingsDataSource> appSettingsProvider;
  private final Provider<Gson> gsonProvider;

  public ProvideRetrofitErrorMapperFactory(NetworkModule module, Provider<AuthService> authServiceProvider, Provider<AppSettingsDataSource> appSettingsProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvideRetrofitErrorMapperFactory create(NetworkModule module, Provider<AuthService> authServiceProvider, Provider<AppSettingsDataSource> appSettingsProvider, Provider<Gson> gsonProvider) {
    return new ProvideRetrofitErrorMapperFactory(module, authServiceProvider, appSettingsProvider, gsonProvider);
  }

  public static TokenAuthenticator proxyProvideRetrofitErrorMapper(NetworkModule instance, AuthService authService, AppSettingsDataSource appSettings, Gson gson) {
    // A null authenticator from the module ends in a NullPointerException here.
    return Preconditions.checkNotNull(instance.createTokenAuthenticator(authService, appSettings, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TokenAuthenticator get() {
    // The three dependencies are obtained in argument order on every get(): auth service, then
    // settings, then Gson.
    return proxyProvideRetrofitErrorMapper(module, authServiceProvider.get(), appSettingsProvider.get(), gsonProvider.get());
  }
}
