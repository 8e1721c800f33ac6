package modules;

import api.DataApi;
import app.network.NetworkServices;

import dagger.internal.Preconditions;

public final class ProvideLocalStoreFactory {
  public static DataApi provideLocalStore(NetworkServices services) {
    // Returns ApiServiceModule's DataApi for these services on each call, uncached.
    return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideGzApiService(services));
  }
}
