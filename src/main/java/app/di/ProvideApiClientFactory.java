/*
 * Supplies the OrderAheadApi. get() pulls the current OkHttpClient, Gson and ErrorMapper from
 * their providers and passes them through proxyProvideApiClient to NetworkModule.createApiService,
 * which throws NullPointerException if the module returns null. The factory caches nothing itself;
 * AppComponent wraps it in DoubleCheck, so get() runs once there.
 */
package app.di;

import app.domain.ErrorMapper;
import app.network.OrderAheadApi;

import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class ProvideApiClientFactory implements Provider<OrderAheadApi> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ErrorMapper> errorMapperProvider;

  public ProvideApiClientFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<ErrorMapper> errorMapperProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.errorMapperProvider = errorMapperProvider;
  }

  public static ProvideApiClientFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<ErrorMapper> errorMapperProvider) {
    return new ProvideApiClientFactory(module, okHttpClientProvider, gsonProvider, errorMapperProvider);
  }

  /**
   * Static so the module call can be made with ready values and no factory instance. Argument
   * order matches createApiService.
   */
  public static OrderAheadApi proxyProvideApiClient(
      NetworkModule instance, OkHttpClient okHttpClient, Gson gson, ErrorMapper errorMapper) {
    return Preconditions.checkNotNull(instance.createApiService(okHttpClient, gson, errorMapper), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OrderAheadApi get() {
    return proxyProvideApiClient(module, okHttpClientProvider.get(), gsonProvider.get(), errorMapperProvider.get());
  }
}
