package modules;

import app.data.DispatcherProvider;

import dagger.internal.Preconditions;

public final class ProvideDispatchersFactory {
  public static DispatcherProvider provideDispatchers() {
    // Returns ServiceModule's dispatcher provider through Preconditions.checkNotNullFromProvides; nothing is cached here.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideDispatchers());
  }
}
