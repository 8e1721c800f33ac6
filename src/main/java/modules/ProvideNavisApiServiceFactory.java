/*
 * Gets the PcapApi from ApiServiceModule for the supplied NetworkServices;
 * checkNotNullFromProvides throws if the module returns null.
 */
package modules;

import app.network.NetworkServices;
import app.network.api.PcapApi;

import dagger.internal.Preconditions;

public final class ProvideNavisApiServiceFactory {
  public static PcapApi provideNavisApiService(NetworkServices services) {
    return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideNavisApiService(services));
  }
}
