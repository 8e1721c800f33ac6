package modules;

import app.data.DispatcherProvider;

import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class ProvideHttpClientFactory {
  public static CoroutineScope provideHttpClient(DispatcherProvider dispatchers) {
    // Hands the dispatchers to ServiceModule's app scope provider, unchanged, on each call.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideAppScope(dispatchers));
  }
}
