package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import app.callbacks.Writable;
import app.callbacks.XmlReader;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customobjects.ProtocolFilteringSocketFactory;
import epic.mychart.android.library.general.AuditLogQueue;
import epic.mychart.android.library.general.AuthRequest;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandingConfigLoader;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeviceAuthRequest;
import epic.mychart.android.library.general.PasswordAuthRequest;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.TermsConditionsEnum;
import epic.mychart.android.library.general.TokenAuthRequest;
import epic.mychart.android.library.personalize.PersonalizeTasks;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.SpringboardCache;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Executes requests to the MyChart web services and records the results in its call state.
 */
public final class ServiceRequest {
    public final NetworkCallResult callState;

    public final void readResponse(HttpURLConnection connection) {
        callState.processResponse(connection, true);
    }

    /**
     * Creates a new instance of this class.
     *
     * @param methodName The name of the method that is being invoked.
     */
    public ServiceRequest(String methodName) {
        callState = new NetworkCallResult();
        callState.setMethod(methodName);
    }

    /**
     * Gets the token value (formatted for the Authorization header) that should be sent with calls
     * to the MyChart webservices
     *
     * @return The token value that should be sent with calls to the MyChart webservices
     */
    public static String getAuthToken() {
        String ticket = SessionManager.getTicket();
        String selectedMethod = SessionManager.getSelectedMethod();
        // The token is "username:ticket:method". It is null when there is no ticket, and then no
        // Authorization header is added.
        return (ticket != null ?
                String.format("%s:%s:%s",SessionManager.getPatientUsername(), ticket, selectedMethod)
                : null);
    }

    public final void getWithTimeout(URL url, boolean includeCredentials, int timeoutMs) {
        if (url == null)
            return;

        // Only negative values mean the default of 30000 ms. A value of 0 is passed through, and
        // HttpURLConnection treats it as no timeout.
        if (timeoutMs < 0)
            timeoutMs = 30000;

        HttpURLConnection conn = openConnection(url, includeCredentials, timeoutMs);
        if (conn != null) {
            try {
                // Connect to the server directly.
                conn.setDoInput(true);
                conn.setDoOutput(false);
                readResponse(conn);

            } catch (Throwable ex) {
                callState.setException(ex);
            } finally {
                conn.disconnect();
            }
        }
    }

    public final HttpURLConnection openDefaultConnection(URL url, boolean includeCredentials) {
        return openConnection(url, includeCredentials, 30000);
    }

    /**
     * The connect and read timeouts both use the same value. The connection is returned even if a
     * later setup step threw, with the exception recorded in callState. Null is returned only when
     * opening the connection itself failed, including when url is null.
     */
    public final HttpURLConnection openConnection(URL url, boolean includeCredentials, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            applySslSocketFactory(conn);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            if (includeCredentials) {
                addAuthAndCommonHeaders(conn);
            } else {
                addCommonHeaders(conn);
            }
        } catch (Throwable ex) {
            callState.setException(ex);
        }
        return conn;
    }

    public final void addAuthAndCommonHeaders(HttpURLConnection conn) {
        addAuthorizationHeader(conn);
        addCommonHeaders(conn);
    }

    public final void addAuthorizationHeader(HttpURLConnection conn) {
        if(SessionManager.getTicket() != null) {
            conn.setRequestProperty("Authorization", "MyChart " + getAuthToken());
        }
    }

    public final void tryUrl(String url) {
        getFromUrlString(url, -1);
    }

    public final void tryUrls(String[] urls) {
        if (urls == null) {
            return;
        }

        // urls must hold at least one entry, because urls[0] is tried before the length is
        // checked. The loop stops at the first success. If every URL fails, callState keeps the
        // outcome of the last attempt.
        int i = 0;
        do {
            // Resetting before each URL keeps a failure from an earlier URL from being read as the
            // result of this one.
            callState.reset();
            tryUrl(urls[i]);
            i++;
        }
        while (!callState.isSuccessful() && i < urls.length);
    }

    public final void loadPatientAccess() {
        // Load the list of patient access objects.
        List<PatientAccess> data = new ArrayList<>();

        AuthenticateResponse response = SessionManager.getAuthenticateResponse();
        if (response == null) {
            // Without an authenticate response we can't continue
            callState.setResponseText("NULLACCESS", true);
            callState.setResponseBody(AuthenticationService.LoginResult.LoginServerError);
            return;
        }

        // Parse the data.
        if (response.isPatient())
            data.add(new PatientAccess(response));

        // Proxy patients are appended after the self patient. A failed or empty proxy call stops
        // the load without storing any patients.
        if (response.getEnabledFeatures2().contains("PROXYACCESS")) {
            // Load patients for whom the user has proxy access.
            callState.reset();
            getStringResponse("patientAccesses", -1, CustomAsyncTask.Namespace.MyChart_2010_Service);
            if (!callState.isSuccessful()) {
                callState.setResponseBody(getLoginFailureResult());
                return;
            }
            String responseText = callState.getResponseText();
            if (StringUtils.isNullOrWhiteSpace(responseText)) {
                callState.setResponseBody(AuthenticationService.LoginResult.LoginServerError);
                return;
            }

            // Parse the response.
            ObjectList<PatientAccess> proxyAccess = XmlUtils.parseListFromText(responseText, "PatientAccess", PatientAccess.class);
            data.addAll(proxyAccess.getObjectList());
        }

        // With neither a self patient nor proxy patients, login reports NoPatientAccess.
        if (data.size() == 0) {
            callState.setResponseText("NOACCESS", true);
            callState.setResponseBody(AuthenticationService.LoginResult.NoPatientAccess);
            return;
        }

        // Fix any IDs that need to be fixed.
        List<String> webUrls = new ArrayList<>();
        // The index is the patient's position in data, so the self patient, when present, is 0 and
        // proxy patients follow. The same number goes into the URL path, iLocalUserIndex and
        // setPatientIndex.
        int index = 0;
        for (PatientAccess patient : data) {
            // getAccountId must not be null here. Only patients with an empty ID are looked up.
            if (patient.getAccountId().length() == 0) {
                // iLocalUserIndex is pointed at this patient before the patientInformation call.
                // It is set again after the loop.
                SessionManager.put("iLocalUserIndex", index);
                callState.reset();
                getStringResponse("patientInformation", index, CustomAsyncTask.Namespace.MyChart_2010_Service);
                String result = callState.getResponseText();
                String id;
                if (!callState.isSuccessful() || StringUtils.isNullOrWhiteSpace(result)) {
                    // Create a fake ID.
                    id = "tempWPR" + index;
                    // If the lookup fails or returns nothing, the ID is built from the index. For
                    // the third patient that gives "tempWPR2".
                    callState.setResponseText(id, true);
                } else {
                    id = XmlUtils.readElementText(result, "AccountID");
                }
                patient.setAccountId(id);
            }

            webUrls.add(patient.getHomeUrl());
            patient.setPatientIndex(index++);
            // Set the patient's saved nickname, but don't override the value assigned to a PatientAccess object by the preferences service.
            if(!PersonalizeTasks.hasPreferencesEditFeature()) {
                patient.setNickname(UiStyleUtil.getStoredString(patient.getAccountId()));
            }
        }

        MyChartManager.setHomeUrls(webUrls);

        // After the loop, iLocalUserIndex becomes -1 when a login is active and 0 otherwise.
        SessionManager.put("iLocalUserIndex", (SessionManager.hasActiveLogin()) ? -1 : 0);

        // Cache the data.
        SessionManager.put("keep_sPatientAccess", data);

        // Tell context provider that the organization, user(s), and patient(s) are all set.
        ContextProvider.get().updateOrganization(SessionManager.getServer());

        List<IPEUser> userList = new ArrayList<IPEUser>();
        userList.add(SessionManager.getAuthenticateResponse());
        ContextProvider.get().updateUser(SessionManager.getServer(), userList);

        // Copied into a raw list so it can be passed as the list of patients
        List patientList = new ArrayList<>();
        patientList.addAll(data);
        ContextProvider.get().updatePatients(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), patientList);

        UrlProvider.getInstance().setUrl(UrlType.Interconnect, MyChartManager.getUrlForWebServices());

        callState.setResponseText("SUCCESS", true);
        callState.setResponseBody(AuthenticationService.LoginResult.Success);
    }

    public final void loadOrganizationInfo(String url) {
        String[] uris;
        // An explicit URL is tried on its own. Otherwise the two directory URLs are tried in
        // order, and the first success wins.
        if (!StringUtils.isNullOrWhiteSpace(url)) {
            uris = new String[] {
                    url
            };
        }
        else {
            uris = new String[] {
                    "https://directory2.example/portal/orginfo.xml",
                    "https://directory1.example/portal/orginfo.xml"
            };
        }
        tryUrls(uris);
    }

    /**
     * These headers go on every request, with or without credentials.
     */
    public final void addCommonHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("User-Agent", ViewUtils.getUserAgent());
        conn.setRequestProperty("X-Epic-Copyright", "The contents of this message are copyrighted and confidential. Any use or reproduction of this message other than with the Example Health app is strictly prohibited.");
        conn.setRequestProperty("X-Epic-Locale", LocaleUtil.getLocaleTagDefault());
        conn.setRequestProperty("X-Epic-WebsiteName", SessionManager.getWebsiteName());
    }

    public final void loadPhonebook() {
        String value;
        // Check for an already-retreived phone book file.
        if (WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            value = PreferenceStore.getDefaultString(MyChartManager.sPrefKeyCustomServer);
        } else {
            value = PreferenceStore.getDefaultString(MyChartManager.sPrefKeyPhoneBook);
        }

        // The cache is read only when no custom or phonebook URL is configured and the stored
        // expiry has not passed. An empty cached string falls through to a network fetch.
        if (StringUtils.isNullOrWhiteSpace(value)) {
            if (isPhonebookExpired() == false) {
                String cachedXml = PreferenceStore.getString("Preference_Phonebook_XML", "");
                callState.setResponseText(cachedXml, true);
                callState.setUrl("healthapp://utilies/DataConnector/getPhonebook");
            }
        }

        long sysTime = 0;
        boolean saveBook = false;

        // This check runs on whatever response text callState already holds, so callState must
        // carry no text on entry. Otherwise that text is parsed as the phonebook.
        if (StringUtils.isNullOrWhiteSpace(callState.getResponseText())) {
            // If it's null, hit the appropriate phone book.
            loadOrganizationInfo(value);

            // Stop if the call failed or returned nothing.
            String xml = callState.getResponseText();
            if (!callState.isSuccessful() || callState.hasException() || TextFormatter.isNullOrEmpty(xml)) {
                return;
            }

            saveBook = true;
            sysTime = new Date().getTime();
        }

        if (StringUtils.isNullOrWhiteSpace(callState.getResponseText())) {
            return;
        }

        // Parse the response into an array of WebServer objects and set the response object to be equal to that array.
        try {
            callState.setResponseBody(XmlUtils.parseList(XmlUtils.createParser(callState.getResponseText()), "WebServer", "ArrayOfWebServer", WebServer.class));
        } catch (XmlPullParserException e) {
            callState.setException(e);
            return;
        }

        applyServerSettings();

        // Save the phone book if the url was null or empty and was hit.
        if (saveBook && StringUtils.isNullOrWhiteSpace(value)) {
            PreferenceStore.saveString("Preference_Phonebook_XML", callState.getResponseText());
            // The cache expires one hour after the fetch. For example, fetched at t ms it expires
            // at t + 3,600,000.
            PreferenceStore.saveLong("Preference_Phonebook_Inst", sysTime + (3600 * 1000));
        }

    }

    /**
     * Get the login failure result based on the values in the current call state.
     *
     * @return The login failure result that corresponds to the current call state.
     */
    public final AuthenticationService.LoginResult getLoginFailureResult() {
        AuthenticationService.LoginResult result = AuthenticationService.LoginResult.LoginServerError;
        // An SSL failure takes precedence over a 429 status. Every other failure maps to
        // LoginServerError.
        if (callState.hasSslException()) {
            result = AuthenticationService.LoginResult.SecurityException;
        }
        else if (callState.getStatusCode() == 429) {
            result = AuthenticationService.LoginResult.ServerOverload;
        }

        return result;
    }

    /**
     * Apply the SSL/TLS socket factory to the connection if the protocol is HTTPS and a socket
     * factory has been set otherwise. If there is no set socket factory, or if the protocol isn't
     * HTTPS, this operation does nothing.
     *
     * @param connection The connection to apply the SSL socket factory to.
     */
    public final void applySslSocketFactory(HttpURLConnection connection) {
        //If the connection is HTTPS...
        if (connection instanceof HttpsURLConnection) {
            //Get the filtering socket factory.
            ProtocolFilteringSocketFactory factory = ProtocolFilteringSocketFactory.getInstance();
            if (factory != null) {
                //Apply the custom socket factory to the connection.
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            }
        }
    }

    public final boolean isPhonebookExpired() {
        PreferenceStore.removePreference("Preference_Phonebook_URL");
        // A missing value reads as 0, which is the epoch. A first run therefore always counts as
        // expired. Expiry means "now" is strictly after the stored time.
        long pb_time = PreferenceStore.getLong("Preference_Phonebook_Inst", 0);

        Date inst = new Date();
        Date phonebook_date = new Date(pb_time);
        return inst.after(phonebook_date);
    }

    /**
     * Set the Connection timeout as well as the location for reporting any problems.
     *
     */
    public final void applyServerSettings() {
        // The body must already be the ObjectList<WebServer> parsed by loadPhonebook. Any other
        // body makes this cast throw.
        HashMap<String, String> extraValues = ((ObjectList<WebServer>) callState.getResponseBody()).getExtraElements();

        // Load the values from the extra parameters.
        String reportAddress = "";
        if (extraValues.containsKey("ReportAddress"))
            reportAddress = extraValues.get("ReportAddress");
        // A missing or blank ReportAddress falls back to the built-in report URL.
        PreferenceStore.saveString("Preference_Report_Address", (StringUtils.isNullOrWhiteSpace(reportAddress) ? "https://directory2.example/portal/web/Report" : reportAddress));

        // A missing value, an unparseable value and an explicit "-1" all end up saved as 500.
        int timeout = -1;
        if (extraValues.containsKey("ConnectionTestTimeout")) {
            try {
                timeout = Integer.parseInt(extraValues.get("ConnectionTestTimeout"));
            } catch (Exception ex) {
                timeout = 500;
            }
        }
        PreferenceStore.saveInt("ConnectionTestTimeout", (timeout == -1 ? 500 : timeout));

    }



    public final String joinPath(String[] params) {
        if (params != null) {
            StringBuilder path = new StringBuilder();
            for (String param : params) {
                // Empty parameters are skipped. {"a", "", "b"} becomes "/a/b", and null params
                // give "".
                if (param.length() > 0)
                    path.append("/").append(param);
            }
            return path.toString();
        }

        return "";
    }

    public final URL createUrl(String url, String service, int index, String[] params, CustomAsyncTask.Namespace namespace) {
        // A null or empty base falls back to the web services URL. A non-negative index selects
        // the patient-specific URL.
        if (TextFormatter.isNullOrEmpty(url)) {
            if (index > -1) {
                url = MyChartManager.getUrlForWebServices(index);
            } else {
                url = MyChartManager.getUrlForWebServices();
            }
        }

        String urlString = buildUrlPath(url, service, index, namespace);

        // The URL recorded in callState is taken before params are appended, so it never includes
        // the parameter path.
        callState.setUrl(urlString);
        urlString += joinPath(params);

        URL endpoint = null;
        try {
            endpoint = new URL(urlString);
        } catch (MalformedURLException e) {
            callState.setException(e);
        }
        // Returns null when the string is not a valid URL. getWithTimeout then does nothing,
        // leaving the recorded MalformedURLException as the outcome.
        return endpoint;
    }

    public final String buildUrlPath(String url, String service, int index, CustomAsyncTask.Namespace namespace) {
        if (index > -1) {
            // Locale.US keeps %d in ASCII digits. With index 3 and service "x" this gives url +
            // namespace + "/3/x". An index of -1 leaves out the index segment.
            return String.format(Locale.US, "%s%s/%d/%s", url, namespace.get(), index, service);
        } else {
            return String.format(Locale.US, "%s%s/%s", url, namespace.get(), service);
        }
    }

    public final URL buildWebServiceUrl(String service, int index, String[] params, CustomAsyncTask.Namespace namespace) {
        return createUrl(null, service, index, params, namespace);
    }

    public final void storeLoginResponse(AuthenticateResponse response, String imagePath) {
        SessionManager.put("login_status", response.getLoginResult());

        // The stored authenticate response must already be in the session. authenticate puts it
        // under keep_user before calling this method.
        AuthenticateResponse authResponse = SessionManager.getAuthenticateResponse();
        authResponse.setCachedLocally(false);
        SessionManager.put("keep_sTicket", response.getTicket());

        // Locale.US keeps upper-casing independent of the device locale. valueOf throws
        // IllegalArgumentException if the text matches no TermsConditionsEnum constant.
        SessionManager.put("keep_login_termsconditions", TermsConditionsEnum.valueOf(response.getShowTerms().toUpperCase(Locale.US)));

        SessionManager.put("Keep_allowRxRefill", response.isAllowRxRefill());
        SessionManager.put("keep_features2011", response.getAvailable2011Features());
        SessionManager.put("keep_features2012", response.getAvailable2012Features());
        SessionManager.put("keep_features2013", response.getAvailable2013Features());
        SessionManager.put("keep_features2014", response.getAvailable2014Features());
        SessionManager.put("keep_features2015", response.getAvailable2015Features());
        SessionManager.put("keep_features2016", response.getAvailable2016Features());
        SessionManager.put("keep_features2017", response.getAvailable2017Features());
        SessionManager.put("keep_features2018", response.getAvailable2018Features());
        SessionManager.put("keep_features2019", response.getAvailable2019Features());
        SessionManager.put("keep_features2020", response.getAvailable2020Features());
        SessionManager.put("keep_features2021", response.getAvailable2021Features());
        SessionManager.put("keep_showNonProductionWarning", response.isShowNonProductionWarning());
        SessionManager.put("keep_finlandEnv", response.isFinlandEnv());

        SessionManager.put("keep_isUsingBluetoothBeacons", response.isUsingBluetoothBeacons());

        if (response.getTwoFactorStatus() != null) {
            SessionManager.put("keep_status", response.getTwoFactorStatus());
            SessionManager.put("keep_allowed", response.getTwoFactorAllowedDestinations());
            SessionManager.put("keep_trusted", response.isAllowTrustedDevices());
            if (!StringUtils.isNullOrWhiteSpace(response.getMaskedEmail())) {
                SessionManager.put("keep_maskedemail", response.getMaskedEmail());
            }
            if (!StringUtils.isNullOrWhiteSpace(response.getMaskedPhone())) {
                SessionManager.put("keep_maskedphone", response.getMaskedPhone());
            }
        }

        if (response.getTicketEncryptionMethod() != null) {
            SessionManager.put("keep_selectedMethod", String.valueOf(response.getTicketEncryptionMethod().getValue()));
        } else {
            // With no encryption method in the response, NO_ENCRYPTION is stored.
            // keep_selectedMethod is always set, and getAuthToken sends it as the third part of
            // the token.
            SessionManager.put("keep_selectedMethod", String.valueOf(com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.TicketEncryptionMethod.NO_ENCRYPTION.getValue()));
        }
        IdleTimer.setDeviceTimeout(response.getDeviceTimeout());
        CacheHelper.setTicketTimeout(response.getTicketTimeout());

        // Reset the springboard and alert caches
        SpringboardCache.clearAll();
        AlertManager.getInstance().clear();

        CustomAsyncTask.Namespace namespace = CustomAsyncTask.Namespace.MyChart_2010_Service;
        String[] paramsArray = null;
        if (LocaleUtil.isLocaleSet()) {
            namespace = CustomAsyncTask.Namespace.MyChart_2011_Service;
            paramsArray = new String[]{LocaleUtil.getLocaleTagDefault()};

        }
        if (!StringUtils.isNullOrWhiteSpace(response.getBrandingConfigurationUrl())) {
            callState.reset();
            SessionManager.setBrandingConfiguration(BrandingConfigLoader.loadBrandingConfiguration(response.getBrandingConfigurationUrl(),
                    SessionManager.hasFeature2020(AuthenticateResponse.Available2020Features.BRANDING_PATHS_LOOKUP), LocaleUtil.getLocaleTagDefault()));
        }

        // Each call is reset first so that a result left by the branding load does not decide
        // whether the dictionary parse runs.
        callState.reset();
        fetchDictionary("customStrings", imagePath, namespace, paramsArray);

        // Success is reported even when the custom strings could not be fetched, because
        // fetchDictionary returns quietly on failure.
        callState.setResponseBody(AuthenticationService.LoginResult.Success);

    }

    public final void getStringResponse(String method, int index, CustomAsyncTask.Namespace namespace) {
        getWebService(method, index, null, namespace);
    }

    public final <T extends XmlReader> void getAndSetParsed(String serviceName, String[] params,
                                                       Class<T> aClass, String tagname,
                                                       CustomAsyncTask.Namespace namespace, int index) {
        getWebService(serviceName, index, params, namespace);
        String responseText = callState.getResponseText();

        // The body is set only for a successful, non-blank response. Otherwise it keeps its
        // previous value.
        if (!StringUtils.isNullOrWhiteSpace(responseText) && callState.isSuccessful()) {
            callState.setResponseBody(XmlUtils.parseListFromText(responseText, tagname, aClass));
        }
    }

    public final <T extends XmlReader> void parseResponse(Class<T> tClass, String rootTag) {
        String responseText = callState.getResponseText();
        // On failure or blank text the body is left unchanged.
        if (callState.isSuccessful() && !StringUtils.isNullOrWhiteSpace(responseText)) {
            T result = XmlUtils.parseObject(responseText, rootTag, tClass);
            callState.setResponseBody(result);
        }
    }

    public void fetchCustomStrings(String imagePath) {
        CustomAsyncTask.Namespace namespace = CustomAsyncTask.Namespace.MyChart_2010_Service;
        String[] paramsArray = null;
        if (LocaleUtil.isLocaleSet()) {
            namespace = CustomAsyncTask.Namespace.MyChart_2011_Service;
            paramsArray = new String[]{LocaleUtil.getLocaleTagDefault()};

        }
        fetchDictionary("customStrings", imagePath, namespace, paramsArray);
    }

    /**
     * Gets the response to a GET request to the given URL.
     *
     * @param url The URL to call.
     * @param connectionTimeout  The timeout for the connection; a negative value uses the default.
     */
    public void getFromUrlString(String url, int connectionTimeout) {
        try {
            // Fetched without credentials. A negative timeout uses the 30000 ms default.
            getWithTimeout(new URL(url), false, connectionTimeout);
        } catch (MalformedURLException e) {
            callState.setException(e);
        }
    }

    /**
     * Get the results of the GET request to a URL and decode them to the maximum specified width and height.
     *
     * @param url       The URL to get the results of.
     * @param maxWidth  The maximum desired width of the bitmap to return.
     * @param maxHeight The maximum desired height of the bitmap to return.
     */
    public final void loadImage(String url, int maxWidth, int maxHeight) {
        loadImageWithCallback(url, maxWidth, maxHeight, null);
    }

    /**
     * Get the results of the GET request to a URL and decode them, starting from the given decoded results.
     *
     * @param url             The URL to fetch image results from.
     * @param maxWidth        The maximum desired width of the bitmap to return.
     * @param maxHeight       The maximum desired height of the bitmap to return.
     * @param decodedResults  The decoded results from a previous attempt, or null.
     */
    public final void loadImageWithCallback(String url, int maxWidth, int maxHeight, BitmapDecoder.DecodedBitmap decodedResults) {
        downloadImage(url, maxWidth, maxHeight, decodedResults, false);
    }

    /**
     * Get the results of the GET request to a URL and decode them to fit the specified maximum width and height.
     *
     * @param url             The URL to fetch image results from.
     * @param maxWidth        The maximum desired width of the bitmap to return.
     * @param maxHeight       The maximum desired height of the bitmap to return.
     * @param decodedResults  The decoded results from a previous attempt to load an image.
     * @param reentry         A value indicating whether or not this function is being callled as a reentry.
     */
    public final void downloadImage(String url, int maxWidth, int maxHeight,
                               BitmapDecoder.DecodedBitmap decodedResults, boolean reentry) {
        callState.setUrl(url);
        BufferedInputStream is = null;

        URL fetchUrl = null;
        try {
            fetchUrl = new URL(url);
        } catch (MalformedURLException e) {
            callState.setException(e);
            return;
        }

        HttpURLConnection client = null;
        try {
            client = (HttpURLConnection) fetchUrl.openConnection();
            applySslSocketFactory(client);
            client.setDoInput(true);
            // The connect and read timeouts are both set here, at 30000 ms.
            client.setConnectTimeout(30000);
            client.setReadTimeout(30000);
            addCommonHeaders(client);

            client.connect();

            is = new BufferedInputStream(client.getInputStream(), 16384);
            decodedResults = BitmapDecoder.decodeSampledBitmap(is, maxWidth, maxHeight, decodedResults);
            if (decodedResults == null) {
                // Unsuccessful decode. Throw exception
                throw new Exception("Image could not be decoded");
            }

            if (decodedResults.hasBitmap()) {
                callState.setResponseBody(decodedResults.getBitmap());
                // "goodResult" is set only when a bitmap was actually decoded.
                callState.setResponseText("goodResult", true);
            }
        } catch (Exception ex) {
            callState.setException(ex);
        } finally {
            ViewUtils.closeStream(is);
            if (client != null)
                client.disconnect();
        }

        // The first decode may only work out a sample size without producing a bitmap. In that
        // case the image is downloaded once more with those results, and reentry stops it there,
        // so there are at most two downloads. A second pass that still has no bitmap records an
        // exception.
        if (decodedResults != null && decodedResults.isSampleSizeValid() &&
                !decodedResults.hasBitmap()) {
            // No bitmap was produced; retry once with the results of this attempt.
            if (reentry) {
                callState.setException(new Exception("Image could not be decoded"));
            } else {
                downloadImage(url, maxWidth, maxHeight, decodedResults, true);
            }
        }
    }

    /**
     * Calls a webservice and retrieves the response.
     *
     * @param serviceName  The name of the service to call.
     * @param optionalIndex An optional index for those services that require one.
     * @param params        The values for any parameters used to call the service.
     * @param namespace     The namespace (service) for which to make the call.
     */
    public final void getWebService(String serviceName, int optionalIndex, String[] params, CustomAsyncTask.Namespace namespace) {
        URL endPoint = buildWebServiceUrl(serviceName, optionalIndex, params, namespace);
        getUrl(endPoint, true);
    }

    public void getUrl(URL endPoint, boolean withAuth) {
        getWithTimeout(endPoint, withAuth, 30000);
    }

    public final void authenticate(String user, String password, String secureToken, boolean usePassword, String imagePath, boolean goingToHome, boolean getDeviceId, boolean isSecureTokenAuth){
        String xmlBody;
        URL endPoint;

        try {
            AuthRequest authenticatedRequestInfo;
            CustomAsyncTask.Namespace namespace;

            String urlPath;

            if(usePassword){
                authenticatedRequestInfo = new PasswordAuthRequest(user, password, secureToken);
                namespace = CustomAsyncTask.Namespace.MyChart_2010_Service;
                urlPath = "authenticate";
            }else if (getDeviceId){
                authenticatedRequestInfo = new DeviceAuthRequest(user, password, secureToken);
                namespace = CustomAsyncTask.Namespace.MyChart_2015_Service;
                urlPath = "auth/device/authenticate";
            } else {
                authenticatedRequestInfo = new TokenAuthRequest(user, password, secureToken, isSecureTokenAuth);
                // A token login without a username uses the 2021 namespace, and one with a
                // username uses 2016.
                if(StringUtils.isNullOrWhiteSpace(user)) {
                    namespace = CustomAsyncTask.Namespace.MyChart_2021_Service;
                } else {
                    namespace = CustomAsyncTask.Namespace.MyChart_2016_Service;
                }

                urlPath = "token/authenticate";
            }
            xmlBody = authenticatedRequestInfo.buildXml(namespace);
            endPoint = buildWebServiceUrl(urlPath, -1, null, namespace);
        } catch (Exception e){
            callState.setResponseBody(AuthenticationService.LoginResult.LoginServerError);
            callState.setException(e);
            return;
        }

        // The website name is stored before posting, and it is stored again once login succeeds.
        SessionManager.put("keep_websitename", secureToken);
        postXmlWithHeaders(endPoint, xmlBody, false, null);

        if (!callState.isSuccessful()) {
            callState.setResponseBody(getLoginFailureResult());
            return;
        }

        String responseText = callState.getResponseText();
        if (StringUtils.isNullOrWhiteSpace(responseText)) {
            callState.setResponseBody(AuthenticationService.LoginResult.LoginServerError);
            return;
        }

        AuthenticateResponse authResponse = XmlUtils.parseObject(responseText, "AuthenticateResponse", AuthenticateResponse.class);
        if (authResponse == null) {
            callState.setResponseBody(AuthenticationService.LoginResult.LoginServerError);
            return;
        }

        if (authResponse.getLoginResult() == AuthenticationService.LoginResult.RedirectToHome && goingToHome == false) {
            // Redirect to the correct server.
            MyChartManager.setRedirectToHomeUrl(authResponse.getHomeUrl());
            // goingToHome is true on this second call, so a home server that redirects again is
            // not followed a second time. The resent request keeps getDeviceId and
            // isSecureTokenAuth, so it is built the same way as the first one.
            authenticate(user, password, secureToken, usePassword, imagePath, true, getDeviceId, isSecureTokenAuth);
            return;
        }

        if ((authResponse.getLoginResult() == AuthenticationService.LoginResult.Success) ||
                (authResponse.getLoginResult() == AuthenticationService.LoginResult.PasswordExpired)) {
            // A password-expired login continues only if the PASSWORD_SERVICES bit is set. For a
            // flag value F, (features & F) must equal F. Otherwise the PasswordExpired result is
            // returned without storing a session.
            if (authResponse.getLoginResult() == AuthenticationService.LoginResult.PasswordExpired && ((authResponse.getAvailable2017Features() & AuthenticateResponse.Available2017Features.PASSWORD_SERVICES.getValue()) != AuthenticateResponse.Available2017Features.PASSWORD_SERVICES.getValue())) {
                // Password expired and the server lacks password services: report the result as is
                callState.setResponseBody(authResponse.getLoginResult());
                return;
            }
            if (authResponse.isReadOnlyServer()) {
                // Read-only server
                callState.setResponseBody(AuthenticationService.LoginResult.ReadOnlyServer);
                return;
            }

            // Update the URL for web services just in case.
            if (goingToHome == false)
                MyChartManager.setRedirectToHomeUrl(authResponse.getHomeUrl());

            // The ticket is decrypted before the response is stored, because getAuthToken later
            // reads the ticket from the session.
            authResponse.decryptTicket();
            // The session cache is cleared before keep_user and the other values below are stored,
            // so those values survive. Moving this line later would wipe the new login.
            SessionManager.clearCache();
            CustomAsyncTask.forceRequest = false;

            // Store the login response.
            SessionManager.put("keep_user", authResponse);
            SessionManager.put("keep_auditLog", new AuditLogQueue());
            // The server's username is used for a secure-token login that returns one, or when no
            // username was given.
            if ((isSecureTokenAuth && !StringUtils.isNullOrWhiteSpace(authResponse.getAuthUsername())) || StringUtils.isNullOrWhiteSpace(user)) {
                // Use the username from the response for secure token logins or when no username was given
                SessionManager.put("keep_sPatientUsername", authResponse.getAuthUsername());
            }
            else {
                // Otherwise use the username that was given
                SessionManager.put("keep_sPatientUsername", user);
            }
            // A login counts as SAML when it used neither a password nor a device ID.
            SessionManager.put("keep_userloggedinwithsaml", (!usePassword && !getDeviceId));

            if (SessionManager.isLoggedInWithSaml()) {
                WebServer.setSamlLogin(imagePath);
            }

            CommunityUtil.CommunityConsentStatus gigyaIdTokenStatus = authResponse.getCommunityConsentStatus();
            SessionManager.put("keep_communityconsentstatus", gigyaIdTokenStatus);

            SessionManager.put("keep_websitename", secureToken);
            storeLoginResponse(authResponse, imagePath);
        } else if (authResponse.getLoginResult() == AuthenticationService.LoginResult.Failed) {
            WebServer webServer = MyChartManager.getOrganization();
            // A password-reset redirect is offered only when the organization has a password
            // recovery URL.
            if (authResponse.canRedirectToPasswordReset()) {
                if (!StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl())) {
                    callState.setResponseBody(AuthenticationService.LoginResult.MaxAttemptsExceededCanResetPassword);
                } else {
                    callState.setResponseBody(AuthenticationService.LoginResult.MaxAttemptsExceededCannotResetPassword);
                }
            } else {
                if (authResponse.isMaxPasswordResetTriesReached()) {
                    callState.setResponseBody(AuthenticationService.LoginResult.IncorrectPasswordCannotResetPassword);
                } else {
                    callState.setResponseBody(authResponse.getLoginResult());
                }
            }
        } else {
            callState.setResponseBody(authResponse.getLoginResult());
        }
    }

    public final void authenticateAgain(String user, String password, String secureToken, boolean usePassword, String imagePath, boolean goingToHome) {
        authenticate(user, password, secureToken, usePassword, imagePath, goingToHome, false, false);
    }

    /**
     * Posts XML using the default timeout.
     * @param endpoint Destination endpoint
     * @param xml Xml to be posted
     * @param useCreds Whether to use credentials or not
     * @param headers Headers to be applied
     */
    public final void postXmlWithHeaders(URL endpoint, String xml, boolean useCreds, Map<String,String> headers) {
        postXml(endpoint, xml, useCreds, headers, 30000);
    }

    /**
     * Posts the given XML data with the given credentials to the given URL. All other auxiliary methods, such as
     * {@link #postXmlWithHeaders(URL, String, boolean, Map)} and {@link #postToService(String, String, String, int, CustomAsyncTask.Namespace)}
     * modifies the parameters in the call to this method to suit their needs.
     * @param endpoint          The endpoint to post the XML data to
     * @param xml               The xml data to post.
     * @param useCreds          If true, then credentials will be included (if they exist)
     * @param headers           The headers to include with the request.
     * @param connectionTimeout The timeout for the connection.
     */
    public final void postXml(URL endpoint, String xml, boolean useCreds, Map<String,String> headers,
    int connectionTimeout) {
        HttpURLConnection client = openConnection(endpoint, useCreds, connectionTimeout);
        if (client != null) {
            // Add the headers.
            OutputStream os = null;
            try {
                // Post.
                client.setDoInput(true);
                client.setDoOutput(true);
                // A chunk length of 0 lets HttpURLConnection use its default chunk size, so the
                // body length does not need to be known in advance.
                client.setChunkedStreamingMode(0);
                client.setRequestProperty("Content-Type", "text/xml");
                // Caller headers are applied after Content-Type, so a caller can override it.
                if(headers != null){
                    for(Map.Entry<String, String> entry:headers.entrySet()){
                        client.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                client.setRequestMethod("POST");

                os = new DataOutputStream(client.getOutputStream());
                os.write(TextFormatter.encodeWithCharset(xml));

                // Read the response.
                readResponse(client);
            } catch (Throwable t) {
                callState.setException(t);
            } finally {
                ViewUtils.closeStream(os);
                client.disconnect();
            }
        }
    }

    /**
     * Posts XML to a MyChart service with credentials.
     *
     * @param pathAppend   The name of the method to call.
     * @param xml         The xml data to post.
     * @param imagePath  The base URL of the server, or null or empty for the default web services URL.
     * @param index       The optional Patient index to append to the path.
     * @param namespace   The namespace of the service to call.
     */
    public final void postToService(String pathAppend, String xml, String imagePath, int index, CustomAsyncTask.Namespace namespace) {
        URL endpoint = createUrl(imagePath, pathAppend, index, null, namespace);
        // Then post the data to that service.
        postXmlWithHeaders(endpoint, xml, true, null);
    }

    /**
     * Posts the given XML data with the given device id header, without credentials.
     *
     * @param imagePath The base URL of the server, or null or empty for the default web services URL.
     * @param deviceId  The id of the device.
     * @param pathAppend   The name of the method to call.
     * @param xml         The xml data that is posted.
     * @param namespace   The namespace of the service to call.
     */

    public final void postWithDeviceId(String imagePath, String deviceId, String pathAppend, String xml, CustomAsyncTask.Namespace namespace) {
        URL endpoint = createUrl(imagePath, pathAppend, -1, null, namespace);
        Map<String,String> headers = new HashMap<>();
        headers.put("X-Epic-DeviceID", deviceId);
        // Then post the data to that service.
        int connTimeout = 300000; //ms
        postXml(endpoint, xml, false, headers, connTimeout);
    }

    /**
     * Posts XML data to the given URL without credentials.
     *
     * @param params      The URL to post to.
     * @param imagePath  The xml data to post.
     * @param includeImagePath The headers to include with the request.
     */
    public final void postWithParams(String params, String imagePath, HashMap<String, String> includeImagePath) {
        try {
            // params is parsed as the URL, imagePath is posted as the XML body and
            // includeImagePath supplies the headers.
            URL endpoint = new URL(params);
            // Then post the data to that service.
            postXmlWithHeaders(endpoint, imagePath, false, includeImagePath);
        } catch (MalformedURLException e) {
            callState.setException(e);
        }
    }

    /**
     * Routine establishes a post connection for sending XML to the server.
     *
     * @param serviceName  The name of the service to call.
     * @param writable Xml writable object, has a writeTo() method.
     * @param index       The optional Patient index to append to the path.
     * @param namespace   The namespace of the service to call.
     */
    public void postXmlRequest(String serviceName, Writable writable, int index, CustomAsyncTask.Namespace namespace) {
        URL endPoint = null;
        HttpURLConnection client = null;

        try {
            endPoint = buildWebServiceUrl(serviceName, index, null, namespace);
            client = openDefaultConnection(endPoint, true);
            if (client != null) {
                DataOutputStream os = null;
                try {
                    // Post.
                    client.setDoInput(true);
                    client.setDoOutput(true);
                    client.setChunkedStreamingMode(0);
                    client.setRequestMethod("POST");
                    client.setRequestProperty("Content-Type", "text/xml");
                    // A failure while writing the body is recorded, and the response is still read
                    // afterwards.
                    try {
                        os = new DataOutputStream(client.getOutputStream());
                        writable.writeTo(os);
                    } catch (Throwable t) {
                        callState.setException(t);
                    } finally {
                        ViewUtils.closeStream(os);
                    }

                    // Read the response.
                    readResponse(client);
                } catch (Throwable t) {
                    callState.setException(t);
                } finally {
                    client.disconnect();
                }
            }
        } catch (Exception ex) {
            callState.setException(ex);
        }
    }

    public final <T extends XmlReader> void getAndParse(String serviceName, String[] params,
                                                   Class<T> objClass, String xmlTagName,
                                                   int optionalIndex, CustomAsyncTask.Namespace namespace, String imagePath) {
        getUrl(createUrl(imagePath, serviceName, optionalIndex, params, namespace), true);
        parseResponse(objClass, xmlTagName);
    }

    public void fetchDictionary(String serviceName, String imagePath, CustomAsyncTask.Namespace namespace, String[] params) {
        //get the response text for all dictionary values
        getWebService(serviceName, -1, params, namespace);
        String xml = callState.getResponseText();
        // On failure this returns quietly, and callState keeps the failed result.
        if (!callState.isSuccessful() || StringUtils.isNullOrWhiteSpace(xml)) {
            return;
        }
        CustomStrings strings  = CustomStrings.getInstance(imagePath);
        XmlUtils.parseStringMap("dict", "key", "string", xml, strings);
    }

    public void setSaveResults(boolean value) {
        callState.setSkipReport(value);
    }

    public NetworkCallResult getCallState() { return callState; }
}
