package app.di;

import app.domain.ErrorMapper;
import app.network.OrderAheadApi;

import com.google.gson.Gson;

/**
 * Builds OrderAheadApi on the authenticated client. The ErrorMapper is passed to NetworkModule,
 * which uses it when creating the service.
 */
public final class ProvideApiClientFactory implements g.a.a_2<OrderAheadApi> {
  private final NetworkModule module;

  private final g.a.a_2<h.d0> okHttpClientProvider;

  private final g.a.a_2<Gson> gsonProvider;

  private final g.a.a_2<ErrorMapper> errorMapperProvider;

  public ProvideApiClientFactory(
      NetworkModule module,
      g.a.a_2<h.d0> okHttpClientProvider,
      g.a.a_2<Gson> gsonProvider,
      g.a.a_2<ErrorMapper> errorMapperProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.errorMapperProvider = errorMapperProvider;
  }

  public static ProvideApiClientFactory create(
      NetworkModule module,
      g.a.a_2<h.d0> okHttpClientProvider,
      g.a.a_2<Gson> gsonProvider,
      g.a.a_2<ErrorMapper> errorMapperProvider) {
    return new ProvideApiClientFactory(module, okHttpClientProvider, gsonProvider, errorMapperProvider);
  }

  /**
   * Arguments are the client, Gson and mapper in the order createApiService takes them.
   */
  public static OrderAheadApi proxyProvideApiClient(
      NetworkModule instance, h.d0 okHttpClient, Gson gson, ErrorMapper errorMapper) {
    return e.a.b_2.d(instance.createApiService(okHttpClient, gson, errorMapper));
  }

  /**
   * Each call pulls the client, Gson and mapper from their providers.
   */
  @Override
  public OrderAheadApi get() {
    return proxyProvideApiClient(module, okHttpClientProvider.get(), gsonProvider.get(), errorMapperProvider.get());
  }
}
