/*
 * Supplies the AuthService by passing the OkHttpClient and Gson from its providers to
 * NetworkModule.createAuthService, with checkNotNull turning a null result into a
 * NullPointerException. In AppComponent the client handed in is the basic one, and the resulting
 * AuthService feeds the token authenticator.
 */
package app.di;

import app.network.AuthService;

import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class ProvideApiServiceFactory implements Provider<AuthService> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ProvideApiServiceFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvideApiServiceFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new ProvideApiServiceFactory(module, okHttpClientProvider, gsonProvider);
  }

  public static AuthService proxyProvideApiService(
      NetworkModule instance, OkHttpClient okHttpClient, Gson gson) {
    return Preconditions.checkNotNull(instance.createAuthService(okHttpClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthService get() {
    // Each call asks both providers again. With the cached providers used in AppComponent, this
    // returns the same inputs every time.
    return proxyProvideApiService(module, okHttpClientProvider.get(), gsonProvider.get());
  }
}
