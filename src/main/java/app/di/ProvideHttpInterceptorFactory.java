package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies the logging interceptor. The module is asked on every get(), and nothing is kept
 * between calls.
 */
public final class ProvideHttpInterceptorFactory implements Provider<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public ProvideHttpInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideHttpInterceptorFactory create(NetworkModule module) {
    return new ProvideHttpInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor proxyProvideHttpInterceptor(NetworkModule instance) {
    // Rejects a null interceptor with a NullPointerException, so callers never need a null check.
    return Preconditions.checkNotNull(instance.createHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HttpLoggingInterceptor get() {
    return proxyProvideHttpInterceptor(module);
  }
}
