/*
 * Obtains the DataApi service from ApiServiceModule with the given NetworkServices, rejecting a
 * null result through checkNotNullFromProvides.
 */
package modules;

import api.DataApi;
import app.network.NetworkServices;

import dagger.internal.Preconditions;

public final class ProvideGzApiServiceFactory {
  public static DataApi provideGzApiService(NetworkServices services) {
    return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideGzApiService(services));
  }
}
