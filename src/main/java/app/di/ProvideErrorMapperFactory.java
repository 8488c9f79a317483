package app.di;

import app.domain.ErrorMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Hands out the ErrorMapper from NetworkModule. Nothing is cached here, so every get() asks the
 * module again.
 */
public final class ProvideErrorMapperFactory implements Provider<ErrorMapper> {
  private final NetworkModule module;

  public ProvideErrorMapperFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideErrorMapperFactory create(NetworkModule module) {
    return new ProvideErrorMapperFactory(module);
  }

  public static ErrorMapper proxyProvideErrorMapper(NetworkModule instance) {
    // A null from createErrorMapper stops here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.createErrorMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ErrorMapper get() {
    return proxyProvideErrorMapper(module);
  }
}
