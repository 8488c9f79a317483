package app.di;

import com.google.gson.Gson;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() calls createGson again. This class never holds on to a Gson instance.
 */
public final class ProvideGsonFactory implements Provider<Gson> {
  private final NetworkModule module;

  public ProvideGsonFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideGsonFactory create(NetworkModule module) {
    return new ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(NetworkModule instance) {
    // If createGson returns null, a NullPointerException is thrown here, before any caller
    // receives the value.
    return Preconditions.checkNotNull(instance.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    return proxyProvideGson(module);
  }
}
