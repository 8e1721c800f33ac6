/*
 * Hands out the API service objects already held by a NetworkServices instance. Each provider only
 * returns the matching property, so how a service is created and configured is decided inside
 * NetworkServices, not here.
 */
package modules

import api.DataApi
import app.maps.MapsApi
import app.network.NetworkServices
import app.network.api.PcapApi
import app.appcenter.AppCenterApi

object ApiServiceModule {

    fun provideAppCenterApiService(restClient: NetworkServices): AppCenterApi {
        return restClient.appCenterService
    }

    fun provideGzApiService(restClient: NetworkServices): DataApi {
        return restClient.dataService
    }

    fun provideGoogleApiService(restClient: NetworkServices): MapsApi {
        return restClient.mapsService
    }

    fun provideNavisApiService(restClient: NetworkServices): PcapApi {
        return restClient.navisService
    }

}
