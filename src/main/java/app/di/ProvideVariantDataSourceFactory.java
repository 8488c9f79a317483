package app.di;

import app.data.source.AppSettingsDataSource;
import app.data.source.VariantDataSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Unlike the other data source factories, this one takes no API client. The variant source depends
 * only on the settings store.
 */
public final class ProvideVariantDataSourceFactory implements Provider<VariantDataSource> {
  private final RepositoryModule repositoryModule;

  private final Provider<AppSettingsDataSource> appSettingsProvider;

  public ProvideVariantDataSourceFactory(RepositoryModule repositoryModule, Provider<AppSettingsDataSource> appSettingsProvider) {
    this.repositoryModule = repositoryModule;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static ProvideVariantDataSourceFactory create(RepositoryModule repositoryModule, Provider<AppSettingsDataSource> appSettingsProvider) {
    return new ProvideVariantDataSourceFactory(repositoryModule, appSettingsProvider);
  }

  public static VariantDataSource proxyProvideVariantDataSource(RepositoryModule instance, AppSettingsDataSource appSettings) {
    // A null variant data source fails here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideVariantDataSource(appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public VariantDataSource get() {
    // The settings are obtained from their provider on every call.
    return proxyProvideVariantDataSource(repositoryModule, appSettingsProvider.get());
  }
}
