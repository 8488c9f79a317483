/*
 * Supplies the StethoInterceptor from NetworkModule.createStethoInterceptor, throwing
 * NullPointerException on a null result. It has no upstream providers. AppComponent caches the
 * single instance and passes it to both the basic and the authenticated OkHttp client factories.
 */
package app.di;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideStethoInterceptorFactory implements Provider<StethoInterceptor> {
  private final NetworkModule module;

  public ProvideStethoInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideStethoInterceptorFactory create(NetworkModule module) {
    return new ProvideStethoInterceptorFactory(module);
  }

  public static StethoInterceptor proxyProvideStethoInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.createStethoInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StethoInterceptor get() {
    return proxyProvideStethoInterceptor(module);
  }
}
