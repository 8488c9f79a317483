package app.di;

import android.content.Context;

/**
 * Exposes the Context held by AppDependencies.
 */
public final class ProvideContextFactory implements g.a.a_2<Context> {
  private final AppDependencies appDependencies;

  public ProvideContextFactory(AppDependencies appDependencies) {
    this.appDependencies = appDependencies;
  }

  public static ProvideContextFactory create(AppDependencies appDependencies) {
    return new ProvideContextFactory(appDependencies);
  }

  public static Context proxyProvideContext(AppDependencies instance) {
    return e.a.b_2.d(instance.getContext());
  }

  @Override
  public Context get() {
    return proxyProvideContext(appDependencies);
  }
}
