package app.di;

import android.content.Context;

import app.data.source.AppSettingsDataSource;

/**
 * Supplies AppSettingsDataSource from RepositoryModule using the app Context. Most other parts of
 * the graph depend on it.
 */
public final class ProvideStorageFactory implements g.a.a_2<AppSettingsDataSource> {
  private final RepositoryModule repositoryModule;

  private final g.a.a_2<Context> contextProvider;

  public ProvideStorageFactory(RepositoryModule repositoryModule, g.a.a_2<Context> contextProvider) {
    this.repositoryModule = repositoryModule;
    this.contextProvider = contextProvider;
  }

  public static ProvideStorageFactory create(
      RepositoryModule repositoryModule, g.a.a_2<Context> contextProvider) {
    return new ProvideStorageFactory(repositoryModule, contextProvider);
  }

  /**
   * RepositoryModule.provideAppSettings receives the Context fetched in get().
   */
  public static AppSettingsDataSource proxyProvideStorage(
      RepositoryModule instance, Context context) {
    return e.a.b_2.d(instance.provideAppSettings(context));
  }

  @Override
  public AppSettingsDataSource get() {
    return proxyProvideStorage(repositoryModule, contextProvider.get());
  }
}
