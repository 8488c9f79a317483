/*
 * Supplies the Android Context by reading AppDependencies.getContext() on each get() and throwing
 * NullPointerException if it returns null. AppComponent caches the result, and the storage factory
 * uses it to build AppSettingsDataSource.
 */
package app.di;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Provider<Context> {
  private final AppDependencies appDependencies;

  public ProvideContextFactory(AppDependencies appDependencies) {
    this.appDependencies = appDependencies;
  }

  public static ProvideContextFactory create(AppDependencies appDependencies) {
    return new ProvideContextFactory(appDependencies);
  }

  public static Context proxyProvideContext(AppDependencies instance) {
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return proxyProvideContext(appDependencies);
  }
}
