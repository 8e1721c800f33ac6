package modules;

import api.DataApi;
import app.network.NetworkServices;

import dagger.internal.Preconditions;

public final class ProvideLocalStoreFactory implements dagger.internal.Factory {
  public static DataApi provideLocalStore(NetworkServices services) {
    // Returns ApiServiceModule's DataApi for these services on each call, uncached.
    return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideDataApiService(services));
  }
}
