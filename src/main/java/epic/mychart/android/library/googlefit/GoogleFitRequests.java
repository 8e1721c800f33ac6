package epic.mychart.android.library.googlefit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.utilities.AccountSettings;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The portal side of Google Fit: the link of this device to the patient's account, and the upload
 * of readings read from Google Fit (GoogleFit/* services, 2017 namespace). Also the app's Google
 * sign-in settings and the cached access token.
 */
public final class GoogleFitRequests {

    private static final String SERVICE_INFO = "GoogleFit/GetExternalAccountInfo";
    private static final String SERVICE_LINK = "GoogleFit/LinkExternalAccount";
    private static final String SERVICE_UNLINK = "GoogleFit/UnlinkExternalAccount";
    private static final String SERVICE_SYNC = "GoogleFit/SyncReadings";

    public interface InfoCallback {
        void onInfoReceived(GoogleFitInfo result);

        void onError(NetworkCallResult error);
    }

    public interface LinkCallback {
        /**
         * @param linkedId the ID under which the portal keeps the link
         */
        void onSucceeded(String linkedId);

        void onError(NetworkCallResult error);
    }

    public interface TokensCallback {
        void onTokensReceived(GoogleFitTokens tokens);

        void onFailed();
    }

    public interface SyncResultCallback {
        void onResult(GoogleFitSyncResult result);
    }

    private GoogleFitRequests() {
    }

    //region Settings

    /**
     * The OAuth client ID of the app's Google sign-in (a setting).
     */
    public static String getClientId(Context context) {
        return context.getString(R.string.default_web_client_id);
    }

    /**
     * The OAuth client secret that goes with the client ID (a setting).
     */
    public static String getClientSecret(Context context) {
        return context.getString(R.string.wp_google_fit_client_secret);
    }

    public static boolean isGoogleFitEnabled() {
        return Session.hasFeature2017(AuthenticateResponse.Available2017Features.GOOGLE_FIT);
    }

    /**
     * Readings of every allowed row of a data type are uploaded, not only those of the first row.
     */
    public static boolean isMultiRowEnabled() {
        return true;
    }

    /**
     * Keeps the access token with the time it expires, as "token&&&expiryMillis".
     *
     * @param expiresIn the lifetime of the token in seconds
     */
    public static void saveTokens(Context context, String linkedUserId, String accessToken, long expiresIn) {
        long expiry = Calendar.getInstance().getTimeInMillis() + expiresIn * 1000L;
        AccountSettings.setGoogleFitAccessToken(linkedUserId, accessToken + "&&&" + expiry);
    }

    //endregion

    //region Google OAuth

    /**
     * Exchanges the sign-in's server auth code for tokens, off the main thread; the callback runs on
     * the main thread.
     */
    public static void fetchGoogleFitTokens(final String clientId, final String clientSecret, final String authCode, final TokensCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final GoogleFitTokens tokens = GoogleFitApi.exchangeCodeForTokens(clientId, clientSecret, authCode);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tokens.getResult() == GoogleFitTokens.GoogleFitTokenFetchResult.SUCCESS) {
                            callback.onTokensReceived(tokens);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    //endregion

    //region Portal link

    /**
     * Loads the Google Fit settings of the account and the devices linked to it.
     */
    public static void loadExternalAccountInfo(String linkedId, final InfoCallback callback) {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String response) {
                GoogleFitInfo info = XmlUtils.parseObject(response, "GetExternalAccountInfoResponse", GoogleFitInfo.class);
                if (info == null) {
                    callback.onError(null);
                } else {
                    callback.onInfoReceived(info);
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                callback.onError(error);
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            task.postWithCount(SERVICE_INFO, buildRequest("GetExternalAccountInfoRequest", "LinkedID", linkedId), Session.getLocalUserIndex());
        } catch (IOException e) {
            callback.onError(new NetworkCallResult(e));
        }
    }

    /**
     * Links this device's Google Fit to the patient's account.
     */
    public static void linkExternalAccount(final LinkCallback callback) {
        sendLinkRequest(SERVICE_LINK, "LinkExternalAccountRequest", null, callback);
    }

    /**
     * Removes the link of the given device. The callback may be null.
     */
    public static void unlinkExternalAccount(String deviceId, final LinkCallback callback) {
        sendLinkRequest(SERVICE_UNLINK, "UnlinkExternalAccountRequest", deviceId, callback);
    }

    private static void sendLinkRequest(String service, String root, String deviceId, final LinkCallback callback) {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSucceeded(XmlUtils.readElementText(response, "LinkedID"));
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            task.postWithCount(service, buildRequest(root, "DeviceID", deviceId), Session.getLocalUserIndex());
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(new NetworkCallResult(e));
            }
        }
    }

    private static String buildRequest(String root, String element, String value) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag(root);
        if (value != null) {
            writer.writeDefaultElementSimple(element, value);
        }
        writer.endDefaultNamespaceTag(root);
        writer.endDocument();
        return writer.toString();
    }

    //endregion

    //region Upload

    /**
     * Uploads readings for a linked user. It also runs from the background job, where no portal
     * session exists, so it posts straight to the given web-service URL with the device and link
     * IDs. The callback runs on the main thread.
     *
     * @param decimals  decimal places by data type (may be null)
     * @param rowNames  the names of the synced rows, for the portal's audit
     * @param isManual  true when the patient started the sync
     */
    public static void syncReadings(final String serverUrl, final String deviceId, final String linkedUserId, final boolean multiRow,
                                    final Map<Integer, Integer> decimals, final List<FlowsheetReading> readings, final boolean wifiOnly,
                                    final String rowNames, final boolean isManual, final SyncResultCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GoogleFitSyncResult result;
                try {
                    String body = buildSyncRequest(deviceId, linkedUserId, multiRow, decimals, readings, wifiOnly, rowNames, isManual);
                    result = post(serverUrl, body);
                } catch (SocketTimeoutException e) {
                    result = GoogleFitSyncResult.TIMEOUT;
                } catch (IOException e) {
                    result = GoogleFitSyncResult.FAILURE;
                }
                final GoogleFitSyncResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(finalResult);
                        }
                    }
                });
            }
        });
    }

    private static String buildSyncRequest(String deviceId, String linkedUserId, boolean multiRow, Map<Integer, Integer> decimals,
                                           List<FlowsheetReading> readings, boolean wifiOnly, String rowNames, boolean isManual) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("SyncReadingsRequest");
        writer.writeDefaultElementSimple("DeviceID", deviceId);
        writer.writeDefaultElementSimple("LinkedID", linkedUserId);
        writer.writeDefaultElementSimple("MultiRow", Boolean.toString(multiRow));
        writer.writeDefaultElementSimple("WifiOnly", Boolean.toString(wifiOnly));
        writer.writeDefaultElementSimple("IsManual", Boolean.toString(isManual));
        writer.writeDefaultElementSimple("RowNames", rowNames);
        writer.startDefaultNamespaceTag("Readings");
        if (readings != null) {
            for (FlowsheetReading reading : readings) {
                Integer places = decimals == null ? null : decimals.get(reading.getRowDataType());
                writer.startDefaultNamespaceTag("Reading");
                writer.writeDefaultElementSimple("DataType", Integer.toString(reading.getRowDataType()));
                writer.writeDefaultElementSimple("Value", epic.mychart.android.library.utilities.ViewUtils.formatDecimal(reading.getNumericValue(), places == null ? 0 : places).replace(',', '.'));
                writer.writeDefaultElementSimple("InstantTaken", DateUtil.formatDateOfType(null, reading.getDate(), DateUtil.DateFormatType.SERVER));
                writer.endDefaultNamespaceTag("Reading");
            }
        }
        writer.endDefaultNamespaceTag("Readings");
        writer.endDefaultNamespaceTag("SyncReadingsRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Posts the upload. 2xx is success; 404 and 410 mean the portal no longer has the link.
     */
    private static GoogleFitSyncResult post(String serverUrl, String body) throws IOException {
        // Same form as the session's requests (base + namespace + "/" + service), without the
        // patient index segment, which only a session has.
        String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + CustomAsyncTask.Namespace.MyChart_2017_Service.get() + "/" + SERVICE_SYNC).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                try (InputStream in = connection.getInputStream()) {
                    while (in.read() != -1) {
                        // drain
                    }
                }
                return GoogleFitSyncResult.SUCCESS;
            }
            if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
                return GoogleFitSyncResult.DISCONNECTED;
            }
            return GoogleFitSyncResult.FAILURE;
        } finally {
            connection.disconnect();
        }
    }

    //endregion
}
