package modules;

import app.data.DispatcherProvider;

import app.util.Preconditions;

import hi.o0_2;

public final class ProvideHttpClientFactory implements fi.a_2 {
  public static o0_2 provideHttpClient(DispatcherProvider dispatchers) {
    // Hands the dispatchers to ServiceModule's app scope provider, unchanged, on each call.
    return Preconditions.d(ServiceModule.instance.provideAppScope(dispatchers));
  }
}
