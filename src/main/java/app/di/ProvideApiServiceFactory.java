package app.di;

import app.network.AuthService;

import com.google.gson.Gson;

/**
 * Builds AuthService on the client given here. In AppComponent that is the basic client, not the
 * authenticated one.
 */
public final class ProvideApiServiceFactory implements g.a.a_2<AuthService> {
  private final NetworkModule module;

  private final g.a.a_2<h.d0> okHttpClientProvider;

  private final g.a.a_2<Gson> gsonProvider;

  public ProvideApiServiceFactory(
      NetworkModule module,
      g.a.a_2<h.d0> okHttpClientProvider,
      g.a.a_2<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvideApiServiceFactory create(
      NetworkModule module,
      g.a.a_2<h.d0> okHttpClientProvider,
      g.a.a_2<Gson> gsonProvider) {
    return new ProvideApiServiceFactory(module, okHttpClientProvider, gsonProvider);
  }

  /**
   * Uses the same Gson instance as the main API client, so both parse JSON alike.
   */
  public static AuthService proxyProvideApiService(
      NetworkModule instance, h.d0 okHttpClient, Gson gson) {
    return e.a.b_2.d(instance.createAuthService(okHttpClient, gson));
  }

  @Override
  public AuthService get() {
    return proxyProvideApiService(module, okHttpClientProvider.get(), gsonProvider.get());
  }
}
