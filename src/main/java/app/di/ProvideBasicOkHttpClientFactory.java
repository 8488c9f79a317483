package app.di;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Nothing is cached here. Each get() looks up the Stetho interceptor again and calls
 * createOkHttpClient, which builds a new client.
 */
public final class ProvideBasicOkHttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<StethoInterceptor> stethoInterceptorProvider;

  public ProvideBasicOkHttpClientFactory(NetworkModule module, Provider<StethoInterceptor> stethoInterceptorProvider) {
    this.module = module;
    this.stethoInterceptorProvider = stethoInterceptorProvider;
  }

  public static ProvideBasicOkHttpClientFactory create(NetworkModule module, Provider<StethoInterceptor> stethoInterceptorProvider) {
    return new ProvideBasicOkHttpClientFactory(module, stethoInterceptorProvider);
  }

  public static OkHttpClient proxyProvideBasicOkHttpClient(NetworkModule instance, StethoInterceptor stethoInterceptor) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createOkHttpClient(stethoInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideBasicOkHttpClient(module, stethoInterceptorProvider.get());
  }
}
