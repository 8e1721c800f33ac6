package modules;

import app.network.NetworkServices;

import appcenter.AppCenterApi;

import app.util.Preconditions;

public final class ProvideNetworkServiceFactory implements fi.a_2 {
  public static AppCenterApi provideNetworkService(NetworkServices services) {
    // Builds the AppCenterApi from the given services through ApiServiceModule, without caching.
    return Preconditions.d(ApiServiceModule.instance.provideAppCenterApiService(services));
  }
}
