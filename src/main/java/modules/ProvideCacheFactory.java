package modules;

import app.data.DispatcherProvider;

import app.util.Preconditions;

public final class ProvideCacheFactory implements fi.a_2 {
  public static DispatcherProvider provideCache() {
    // Returns ServiceModule's dispatcher provider through Preconditions.d; nothing is cached here.
    return Preconditions.d(ServiceModule.instance.provideDispatchers());
  }
}
