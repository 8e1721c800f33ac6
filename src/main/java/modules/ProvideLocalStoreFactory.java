package modules;

import api.DataApi;
import app.network.NetworkServices;

import app.util.Preconditions;

public final class ProvideLocalStoreFactory implements fi.a_2 {
  public static DataApi provideLocalStore(NetworkServices services) {
    // Returns ApiServiceModule's DataApi for these services on each call, uncached.
    return Preconditions.d(ApiServiceModule.instance.provideDataApiService(services));
  }
}
