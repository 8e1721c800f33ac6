package modules;

import app.maps.MapsApi;
import app.network.NetworkServices;

import app.util.Preconditions;

public final class ProvideSyncFactory implements fi.a_2 {
  public static MapsApi provideSync(NetworkServices services) {
    // Returns ApiServiceModule's Google API service as MapsApi, once per call.
    return Preconditions.d(ApiServiceModule.instance.provideGoogleApiService(services));
  }
}
