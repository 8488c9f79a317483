package app.di;

import com.facebook.stetho.okhttp3.StethoInterceptor;

/**
 * Supplies the Stetho interceptor, which is shared by both OkHttp clients in AppComponent.
 */
public final class ProvideStethoInterceptorFactory implements g.a.a_2<StethoInterceptor> {
  private final NetworkModule module;

  public ProvideStethoInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideStethoInterceptorFactory create(NetworkModule module) {
    return new ProvideStethoInterceptorFactory(module);
  }

  public static StethoInterceptor proxyProvideStethoInterceptor(NetworkModule instance) {
    return e.a.b_2.d(instance.createStethoInterceptor());
  }

  @Override
  public StethoInterceptor get() {
    return proxyProvideStethoInterceptor(module);
  }
}
