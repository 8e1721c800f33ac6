/*
 * Retrofit endpoint that exchanges a Basic authorization header for an access token at a
 * caller-supplied URL.
 */
package api

import com.prinelio.client.data.model.api.environment.AccessTokenResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface AuthApi {

    @GET
    suspend fun requestAccessToken(
        @Header("Authorization") basicAuthToken: String,
        @Url dataUrl: String): AccessTokenResponse

}
