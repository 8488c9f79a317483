package app.di;

import app.network.interceptor.RequestInterceptor;
import app.network.RetrofitErrorMapper;

import com.facebook.stetho.okhttp3.StethoInterceptor;

/**
 * Builds the OkHttp client for API calls. It combines the request interceptor, the h.n0.b_2
 * instance, the error mapper and the Stetho interceptor through NetworkModule.
 */
public final class ProvideOkHttpClientFactory implements g.a.a_2<h.d0> {
  private final NetworkModule module;

  private final g.a.a_2<RequestInterceptor> requestInterceptorProvider;

  private final g.a.a_2<h.n0.b_2> interceptorProvider;

  private final g.a.a_2<RetrofitErrorMapper> errorMapperProvider;

  private final g.a.a_2<StethoInterceptor> stethoInterceptorProvider;

  public ProvideOkHttpClientFactory(
      NetworkModule module,
      g.a.a_2<RequestInterceptor> requestInterceptorProvider,
      g.a.a_2<h.n0.b_2> interceptorProvider,
      g.a.a_2<RetrofitErrorMapper> errorMapperProvider,
      g.a.a_2<StethoInterceptor> stethoInterceptorProvider) {
    this.module = module;
    this.requestInterceptorProvider = requestInterceptorProvider;
    this.interceptorProvider = interceptorProvider;
    this.errorMapperProvider = errorMapperProvider;
    this.stethoInterceptorProvider = stethoInterceptorProvider;
  }

  public static ProvideOkHttpClientFactory create(
      NetworkModule module,
      g.a.a_2<RequestInterceptor> requestInterceptorProvider,
      g.a.a_2<h.n0.b_2> interceptorProvider,
      g.a.a_2<RetrofitErrorMapper> errorMapperProvider,
      g.a.a_2<StethoInterceptor> stethoInterceptorProvider) {
    return new ProvideOkHttpClientFactory(
        module,
        requestInterceptorProvider,
        interceptorProvider,
        errorMapperProvider,
        stethoInterceptorProvider);
  }

  /**
   * The h.n0.b_2 argument is passed in the authenticator position of
   * createAuthenticatedOkHttpClient. Keep argument order aligned with that method.
   */
  public static h.d0 proxyProvideOkHttpClient(
      NetworkModule instance,
      RequestInterceptor requestInterceptor,
      h.n0.b_2 authenticator,
      RetrofitErrorMapper errorMapper,
      StethoInterceptor stethoInterceptor) {
    return e.a.b_2.d(
        instance.createAuthenticatedOkHttpClient(
            requestInterceptor, authenticator, errorMapper, stethoInterceptor));
  }

  /**
   * Each call fetches all four dependencies from their providers before building. Any caching
   * depends on how the providers are wrapped.
   */
  @Override
  public h.d0 get() {
    return proxyProvideOkHttpClient(
        module,
        requestInterceptorProvider.get(),
        interceptorProvider.get(),
        errorMapperProvider.get(),
        stethoInterceptorProvider.get());
  }
}
