/*
 * Hands the NetworkServices to ApiServiceModule to build the AppCenterApi, and fails through
 * Dagger's checkNotNullFromProvides if that returns null.
 */
package modules;

import app.network.NetworkServices;

import app.appcenter.AppCenterApi;

import dagger.internal.Preconditions;

public final class ProvideAppCenterApiServiceFactory {
  public static AppCenterApi provideAppCenterApiService(NetworkServices services) {
    return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideAppCenterApiService(services));
  }
}
