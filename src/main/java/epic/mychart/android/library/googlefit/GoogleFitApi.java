/*
 * Performs the HTTPS calls behind Google Fit sync: two OAuth token calls that post form-encoded
 * bodies to Google's token endpoint, and data reads made as bearer-authenticated GETs.
 * exchangeCodeForTokens and refreshAccessToken build the form body and hand it to
 * postTokenRequest. They turn the JSON reply, or any exception they catch, into a GoogleFitTokens
 * carrying a fetch result. fetchFlowsheetData maps a numeric data type to a REST URL and reads it
 * through downloadString and downloadBytes. Both request paths report HTTP 400 and 401 as
 * AuthorizationException, and both open their connection on the supplied Network when one is
 * given, otherwise on the default route.
 */
package epic.mychart.android.library.googlefit;

import android.net.Network;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.trackmyhealth.FlowsheetDataType;

import exceptions.AuthorizationException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to make REST API calls to the Google APIs.
 */
public final class GoogleFitApi {

    /**
     * Exchange Google authorization code for access token and refresh token
     *
     * @param clientId, The Google application's client id
     * @param clientSecret, The Google application's client secret
     * @param code, The authorization code received from Google
     *
     * @return GoogleFitTokens
     */
    public static GoogleFitTokens exchangeCodeForTokens(String clientId, String clientSecret, String code) {
        // These defaults are what the caller receives when an exception is swallowed below, so an
        // AuthorizationException, IOException or JSONException yields FAILURE with empty tokens
        // and a zero expiry.
        String accessToken = "";
        String refreshToken = "";
        long expiresIn = 0;
        GoogleFitTokens.GoogleFitTokenFetchResult googleFitTokenFetchResult = GoogleFitTokens.GoogleFitTokenFetchResult.FAILURE;

        // The values are concatenated without URL encoding, so they go over the wire exactly as
        // passed; redirect_uri is sent with an empty value.
        String formData = "code=" + code
                + "&client_id=" + clientId
                + "&client_secret=" + clientSecret
                + "&grant_type=authorization_code"
                + "&redirect_uri=";

        try {
            // Passing null for the network makes postTokenRequest open the connection on the
            // default route.
            String jsonResponse = postTokenRequest(formData, null);
            JSONObject jObject = new JSONObject(jsonResponse);
            // All three fields must be present; a reply missing any one of them returns the
            // single-argument FAILURE result instead of a partial token set.
            if (!jObject.has("refresh_token") ||
                    !jObject.has("access_token") ||
                    !jObject.has("expires_in")) {
                return new GoogleFitTokens(GoogleFitTokens.GoogleFitTokenFetchResult.FAILURE);
            }
            refreshToken = jObject.getString("refresh_token");
            accessToken = jObject.getString("access_token");
            // Integer.parseInt throws NumberFormatException on a non-numeric value, and that type
            // is not among the caught exceptions, so it leaves this method.
            expiresIn = Integer.parseInt(jObject.getString("expires_in"));
            googleFitTokenFetchResult = GoogleFitTokens.GoogleFitTokenFetchResult.SUCCESS;

        } catch (SocketException ignored) {
            googleFitTokenFetchResult = GoogleFitTokens.GoogleFitTokenFetchResult.CONNECTION_FAILED;
        } catch (AuthorizationException | IOException | JSONException ignored) {
        }
        return new GoogleFitTokens(refreshToken, accessToken, expiresIn, googleFitTokenFetchResult);
    }

    /**
     * Use refresh tokens to get new access token for Google apis
     *
     * @param clientId, The Google application's client id
     * @param clientSecret, The Google application's client secret
     * @param authorizationCode, The refresh token received from Google
     *
     * @return GoogleFitTokens
     */
    public static GoogleFitTokens refreshAccessToken(String clientId, String clientSecret, String authorizationCode, Network network) {
        // As in exchangeCodeForTokens, a swallowed exception leaves FAILURE with an empty token;
        // this result is built without a refresh token.
        String accessToken = "";
        long expiresIn = 0;
        GoogleFitTokens.GoogleFitTokenFetchResult googleFitTokenFetchResult = GoogleFitTokens.GoogleFitTokenFetchResult.FAILURE;

        // The stored refresh token arrives in the authorizationCode parameter and is sent as
        // refresh_token.
        String formData = "client_id=" + clientId
                + "&client_secret=" + clientSecret
                + "&refresh_token=" + authorizationCode
                + "&grant_type=refresh_token";

        try {
            String jsonResponse = postTokenRequest(formData, network);
            JSONObject jObject = new JSONObject(jsonResponse);
            // Only access_token and expires_in are required here, because a refresh reply is not
            // expected to contain a new refresh token.
            if (!jObject.has("access_token") ||
                    !jObject.has("expires_in")) {
                return new GoogleFitTokens(GoogleFitTokens.GoogleFitTokenFetchResult.FAILURE);
            }
            accessToken = jObject.getString("access_token");
            expiresIn = Integer.parseInt(jObject.getString("expires_in"));
            googleFitTokenFetchResult = GoogleFitTokens.GoogleFitTokenFetchResult.SUCCESS;

        } catch (SocketException | UnknownHostException | SocketTimeoutException ignored) {
            googleFitTokenFetchResult = GoogleFitTokens.GoogleFitTokenFetchResult.CONNECTION_FAILED;
        } catch (AuthorizationException | IOException | JSONException ignored) {
        }
        return new GoogleFitTokens(accessToken, expiresIn, googleFitTokenFetchResult);
    }

    /**
     * Posts formData to the OAuth v4 token endpoint and returns the body as one string, with line
     * breaks dropped because each readLine result is appended without a separator. Status 400 or
     * 401 throws AuthorizationException; other error statuses surface as IOException from
     * getInputStream, as HttpURLConnection does for codes of 400 and above.
     */
    public static String postTokenRequest(String formData, Network network) throws IOException, AuthorizationException {
        URL url = new URL("https://www.googleapis.com/oauth2/v4/token");
        StringBuilder response = new StringBuilder();

        InputStreamReader in = null;
        BufferedReader reader = null;
        BufferedOutputStream out = null;
        BufferedWriter writer = null;
        HttpsURLConnection connection = null;

        try {
            if (network != null) {
                connection = (HttpsURLConnection) network.openConnection(url);
            } else {
                connection = (HttpsURLConnection) url.openConnection();
            }
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            //write the request body parameters
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // A chunk length of 0 lets the connection choose its default chunk size, so the body
            // is streamed without a Content-Length header.
            connection.setChunkedStreamingMode(0);
            // The body is written and flushed after connect; the following getResponseCode call
            // sends the request and waits for the status, which the connection then caches for the
            // second comparison.
            connection.connect();
            out = new BufferedOutputStream(connection.getOutputStream());
            writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writer.write(formData);
            writer.flush();

            // Bad request and unauthorized are reported as an authorization failure
            if (connection.getResponseCode() == 400 || connection.getResponseCode() == 401) {
                throw new AuthorizationException();
            }

            in = new InputStreamReader(connection.getInputStream());
            reader = new BufferedReader(in);

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            // This block runs on success and on every exception, so it closes only the streams
            // that were actually opened and then disconnects.
            if (in != null) {
                in.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (out != null) {
                out.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response.toString();
    }

    /**
     * Queries the Google Fit API to fetch data for the given data type.
     */
    public static String fetchFlowsheetData(String accessToken, Date startDate, Date endDate, int dataType, String nextPageToken, Network network) throws IOException, AuthorizationException {
        // Each of the three guards returns an empty string instead of throwing; fetchReadings
        // treats an empty response as no data.
        if (StringUtils.isNullOrWhiteSpace(accessToken)) {
            return "";
        }

        FlowsheetDataType flowsheetDataType = FlowsheetDataType.toDataType(dataType);
        if (flowsheetDataType == FlowsheetDataType.UNKNOWN) {
            return "";
        }

        // The data type builds its own request URL from the date range and the optional page
        // token.
        String dataTypeString = flowsheetDataType.getGoogleFitRestRequestUrl(startDate, endDate, nextPageToken);
        if (StringUtils.isNullOrWhiteSpace(dataTypeString)) {
            return "";
        }

        return downloadString(accessToken, dataTypeString, network);
    }

    /**
     * new String(byte[]) decodes with the platform default charset, UTF-8 on Android.
     */
    public static String downloadString(String token, String urlString, Network network) throws IOException, AuthorizationException {
        return new String(downloadBytes(token, urlString, network));
    }

    /**
     * Sends a GET authorized with the bearer token and returns the whole body as bytes, copied in
     * 1024-byte chunks until read reports end of stream. Status 400 or 401 throws
     * AuthorizationException, and other error statuses surface as IOException from getInputStream.
     */
    public static byte[] downloadBytes(String token, String urlString, Network network) throws IOException, AuthorizationException {
        HttpsURLConnection connection = null;
        InputStream stream = null;
        ByteArrayOutputStream byteStream = null;
        byte[] data;
        try {
            URL url = new URL(urlString);
            if (network != null) {
                connection = (HttpsURLConnection) network.openConnection(url);
            } else {
                connection = (HttpsURLConnection) url.openConnection();
            }
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.setRequestProperty("Content-length", "0");
            connection.setRequestMethod("GET");
            // Bad request and unauthorized are reported as an authorization failure
            if (connection.getResponseCode() == 400 || connection.getResponseCode() == 401) {
                throw new AuthorizationException();
            }

            stream = connection.getInputStream();
            byteStream = new ByteArrayOutputStream();

            byte[] chunk = new byte[1024];
            int bytesRead;
            while ((bytesRead = stream.read(chunk)) > 0) {
                byteStream.write(chunk, 0, bytesRead);
            }
            data = byteStream.toByteArray();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (stream != null) {
                stream.close();
            }
            if (byteStream != null) {
                byteStream.close();
            }
        }
        return data;
    }
}
