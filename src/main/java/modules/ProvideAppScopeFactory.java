/*
 * Obtains a CoroutineScope from ServiceModule using the given DispatcherProvider; a null result is
 * rejected by checkNotNullFromProvides.
 */
package modules;

import app.data.DispatcherProvider;

import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class ProvideAppScopeFactory {
  public static CoroutineScope provideAppScope(DispatcherProvider dispatchers) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideAppScope(dispatchers));
  }
}
