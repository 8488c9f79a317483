/*
 * Supplies the SchedulerProvider by reading AppDependencies.getScheduler() on each get() and
 * rejecting null with NullPointerException. AppComponent caches it and hands that one instance to
 * the analytics and tracking use cases and to callers of schedulerProvider().
 */
package app.di;

import app.scheduler2.SchedulerProvider;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideDataSourceFactory implements Provider<SchedulerProvider> {
  private final AppDependencies appDependencies;

  public ProvideDataSourceFactory(AppDependencies appDependencies) {
    this.appDependencies = appDependencies;
  }

  public static ProvideDataSourceFactory create(AppDependencies appDependencies) {
    return new ProvideDataSourceFactory(appDependencies);
  }

  public static SchedulerProvider proxyProvideDataSource(AppDependencies instance) {
    return Preconditions.checkNotNull(instance.getScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SchedulerProvider get() {
    return proxyProvideDataSource(appDependencies);
  }
}
