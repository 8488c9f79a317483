/*
 * Supplies the AppSettingsDataSource by passing the Context from its provider to
 * RepositoryModule.provideAppSettings, rejecting null with NullPointerException. AppComponent
 * caches it with DoubleCheck, so every consumer of app settings, from the request interceptor to
 * the use cases, gets this one instance.
 */
package app.di;

import android.content.Context;

import app.data.source.AppSettingsDataSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideStorageFactory implements Provider<AppSettingsDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<Context> contextProvider;

  public ProvideStorageFactory(RepositoryModule repositoryModule, Provider<Context> contextProvider) {
    this.repositoryModule = repositoryModule;
    this.contextProvider = contextProvider;
  }

  public static ProvideStorageFactory create(
      RepositoryModule repositoryModule, Provider<Context> contextProvider) {
    return new ProvideStorageFactory(repositoryModule, contextProvider);
  }

  public static AppSettingsDataSource proxyProvideStorage(
      RepositoryModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAppSettings(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppSettingsDataSource get() {
    return proxyProvideStorage(repositoryModule, contextProvider.get());
  }
}
