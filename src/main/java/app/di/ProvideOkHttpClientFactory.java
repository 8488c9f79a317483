/*
 * Supplies the authenticated OkHttpClient. get() resolves the request interceptor, logging
 * interceptor, token authenticator and Stetho interceptor from four independent providers, then
 * proxyProvideOkHttpClient hands them on and throws NullPointerException if the module returns
 * null. All four providers must be usable before get() is called. In AppComponent each is
 * DoubleCheck-cached, so the Stetho interceptor here is the same instance given to the basic
 * client.
 */
package app.di;

import app.network.interceptor.RequestInterceptor;
import app.network.TokenAuthenticator;
import dagger.internal.Preconditions;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the OkHttp client for API calls. It combines the request interceptor, the HttpLoggingInterceptor
 * instance, the error mapper and the Stetho interceptor through NetworkModule.
 */
public final class ProvideOkHttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<RequestInterceptor> requestInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  /**
   * Named errorMapper but typed TokenAuthenticator. It fills the authenticator slot and is not the
   * ErrorMapper used by the call adapter.
   */
  private final Provider<TokenAuthenticator> errorMapperProvider;

  private final Provider<StethoInterceptor> stethoInterceptorProvider;

  public ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider,
      Provider<TokenAuthenticator> errorMapperProvider,
      Provider<StethoInterceptor> stethoInterceptorProvider) {
    this.module = module;
    this.requestInterceptorProvider = requestInterceptorProvider;
    this.interceptorProvider = interceptorProvider;
    this.errorMapperProvider = errorMapperProvider;
    this.stethoInterceptorProvider = stethoInterceptorProvider;
  }

  public static ProvideOkHttpClientFactory create(
      NetworkModule module,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider,
      Provider<TokenAuthenticator> errorMapperProvider,
      Provider<StethoInterceptor> stethoInterceptorProvider) {
    return new ProvideOkHttpClientFactory(
        module,
        requestInterceptorProvider,
        interceptorProvider,
        errorMapperProvider,
        stethoInterceptorProvider);
  }

  /**
   * Passes its arguments straight to
   * createAuthenticatedOkHttpClient. Keep argument order aligned with that method.
   */
  public static OkHttpClient proxyProvideOkHttpClient(
      NetworkModule instance,
      RequestInterceptor requestInterceptor,
      HttpLoggingInterceptor loggingInterceptor,
      TokenAuthenticator authenticator,
      StethoInterceptor stethoInterceptor) {
    // A null client from the module surfaces here as a NullPointerException with the @Provides
    // message, rather than later inside Retrofit.
    return Preconditions.checkNotNull(
        instance.createAuthenticatedOkHttpClient(
            requestInterceptor, loggingInterceptor, authenticator, stethoInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideOkHttpClient(
        module,
        requestInterceptorProvider.get(),
        interceptorProvider.get(),
        errorMapperProvider.get(),
        stethoInterceptorProvider.get());
  }
}
