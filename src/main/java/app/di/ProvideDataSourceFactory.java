package app.di;

import app.scheduler2.SchedulerProvider;

/**
 * Exposes the SchedulerProvider held by AppDependencies instead of creating one.
 */
public final class ProvideDataSourceFactory implements g.a.a_2<SchedulerProvider> {
  private final AppDependencies appDependencies;

  public ProvideDataSourceFactory(AppDependencies appDependencies) {
    this.appDependencies = appDependencies;
  }

  public static ProvideDataSourceFactory create(AppDependencies appDependencies) {
    return new ProvideDataSourceFactory(appDependencies);
  }

  public static SchedulerProvider proxyProvideDataSource(AppDependencies instance) {
    return e.a.b_2.d(instance.getScheduler());
  }

  @Override
  public SchedulerProvider get() {
    return proxyProvideDataSource(appDependencies);
  }
}
