/*
 * Builds the MapsApi from NetworkServices via ApiServiceModule, and checkNotNullFromProvides
 * throws when that returns null.
 */
package modules;

import app.maps.MapsApi;
import app.network.NetworkServices;

import dagger.internal.Preconditions;

public final class ProvideGoogleApiServiceFactory {
  public static MapsApi provideGoogleApiService(NetworkServices services) {
    return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideGoogleApiService(services));
  }
}
