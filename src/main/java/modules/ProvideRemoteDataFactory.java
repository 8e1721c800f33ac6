package modules;

import app.network.NetworkServices;
import app.network.api.PcapApi;

import app.util.Preconditions;

public final class ProvideRemoteDataFactory implements fi.a_2 {
  public static PcapApi provideRemoteData(NetworkServices services) {
    // Returns ApiServiceModule's Navis service as PcapApi, once per call, uncached.
    return Preconditions.d(ApiServiceModule.instance.provideNavisApiService(services));
  }
}
