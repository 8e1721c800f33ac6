package epic.mychart.android.library.webapp;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.HttpHeaderFieldsManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens portal web pages inside the app: asks the server (2015 service GetMyChartLoginToken,
 * patient index in the path) for a page URL that carries a one-time login token for the current
 * session, and says whether the server offers the mobile-optimized web pages at all.
 */
public final class WebSessionLauncher {

    /** Mobile-optimized page access, as the server expects it in Access. */
    private static final String MOBILE_ACCESS = "2";

    public interface LoginTokenCallback {
        /**
         * @param xmlResponse         the GetMyChartLoginTokenResponse XML
         * @param isProtectedResource whether the page needs the logged-in session
         */
        void onSuccess(String xmlResponse, boolean isProtectedResource);

        void onFailure(NetworkCallResult result);
    }

    public interface UrlCreationCallback {
        void onUrlCreated(LoginTokenResult tokenResult);

        void onUrlCreationFailed(NetworkCallResult result);
    }

    /**
     * A page URL made for the session.
     */
    public static class LoginTokenResult {
        private final GetLoginTokenResponse response;

        public LoginTokenResult(GetLoginTokenResponse response) {
            this.response = response;
        }

        public String getMyChartUrl() {
            return response.getUrl();
        }

        public List<String> getAllowedHosts() {
            return response.getAllowedHosts();
        }

        public boolean isSsoPost() {
            return response.isSsoPost();
        }

        public String getUriEncodedSsoPostData() {
            return response.getUriEncodedSsoPostData();
        }
    }

    /**
     * The extra HTTP header fields the portal's web pages are loaded with (the allow-listed ones that
     * HttpHeaderFieldsManager keeps).
     */
    public static Map<String, String> getHttpHeaders() {
        return HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields();
    }

    /**
     * @return whether the server offers its web pages in the mobile-optimized form
     */
    public static boolean isMobileOptimizedWeb() {
        return Session.hasFeature2015(AuthenticateResponse.Available2015Features.MobileOptimizedWeb);
    }

    /**
     * @param nonPatientLogin whether the logged-in user is not a patient (proxy only); such users
     *                        need the server's non-patient jump as well
     * @return whether features may jump to mobile-optimized web pages
     */
    public static boolean isMobileOptimizedJump(boolean nonPatientLogin) {
        return isMobileOptimizedWeb()
                && (!nonPatientLogin || Session.hasFeature2018(AuthenticateResponse.Available2018Features.NPP_MOBILE_OPTIMIZED_JUMP));
    }

    /**
     * @return whether linked organizations are managed in the organization's web pages
     */
    public static boolean supportsWebCommunity(WebServer server) {
        return server != null && isMobileOptimizedWeb()
                && Session.hasFeature2018(AuthenticateResponse.Available2018Features.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS);
    }

    /**
     * Asks for a page of the given mode for the patient at patientIndex.
     *
     * @param activity    the screen that shows the progress dialog, or null for none
     * @param autoLogin   whether the page is opened inside the logged-in session
     * @param skipSession whether a fresh web session is wanted instead of the running one
     * @param contextHost the host the page is shown for, or "" for the organization's own
     */
    public static CustomAsyncTask<String> createLoginTokenTask(MyChartActivity activity, String mode, List<Parameter> parameters,
                                                              final boolean autoLogin, int patientIndex, final LoginTokenCallback callback,
                                                              boolean skipSession, String contextHost) throws IOException {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(activity, new AsyncCallback<String>() {
            @Override
            public void onSuccess(String xmlResponse) {
                callback.onSuccess(xmlResponse, autoLogin);
            }

            @Override
            public void onError(NetworkCallResult info) {
                callback.onFailure(info);
            }
        });
        task.setShowDialog(activity != null);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        task.postWithCount("GetMyChartLoginToken", buildRequest(mode, parameters, autoLogin, skipSession, contextHost), patientIndex);
        return task;
    }

    /**
     * Asks for a page of the given mode and hands back its URL.
     */
    public static void launchWebSession(Context context, String mode, String contextHost, Map<String, String> parameters,
                                        int patientIndex, final UrlCreationCallback callback) {
        List<Parameter> list = new ArrayList<>();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                list.add(new Parameter(entry.getKey(), entry.getValue()));
            }
        }
        LoginTokenCallback tokenCallback = new LoginTokenCallback() {
            @Override
            public void onSuccess(String xmlResponse, boolean isProtectedResource) {
                GetLoginTokenResponse response = XmlUtils.parseObject(xmlResponse, "GetMyChartLoginTokenResponse", GetLoginTokenResponse.class);
                if (response == null) {
                    callback.onUrlCreationFailed(new NetworkCallResult());
                } else {
                    callback.onUrlCreated(new LoginTokenResult(response));
                }
            }

            @Override
            public void onFailure(NetworkCallResult result) {
                callback.onUrlCreationFailed(result);
            }
        };
        try {
            createLoginTokenTask(null, mode, list, true, patientIndex, tokenCallback, false, contextHost);
        } catch (IOException e) {
            NetworkCallResult result = new NetworkCallResult();
            result.setException(e);
            callback.onUrlCreationFailed(result);
        }
    }

    /**
     * A page the host app names by mode, for the selected patient; each postData entry is sent to
     * the page as a parameter (none when postData is null).
     */
    public static void launchCustomWebSession(Context context, String mode, Map<String, String> postData, UrlCreationCallback callback) {
        launchWebSession(context, mode, "", postData, Session.getLocalUserIndex(), callback);
    }

    private static String buildRequest(String mode, List<Parameter> parameters, boolean autoLogin, boolean skipSession, String contextHost) throws IOException {
        XmlWriter xml = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2015_Service);
        xml.startDocumentUtf8();
        xml.startDefaultNamespaceTag("GetMyChartLoginTokenRequest");
        xml.writeDefaultElementSimple("Mode", mode);
        xml.startDefaultNamespaceTag("Parameters");
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                xml.startDefaultNamespaceTag("Parameter");
                xml.writeDefaultElementSimple("Name", parameter.getName());
                xml.writeDefaultElementSimple("Value", parameter.getValue());
                xml.endDefaultNamespaceTag("Parameter");
            }
        }
        xml.endDefaultNamespaceTag("Parameters");
        xml.writeDefaultElementSimple("Access", MOBILE_ACCESS);
        xml.writeDefaultElementSimple("AutoLogin", Boolean.toString(autoLogin));
        xml.writeDefaultElementSimple("NewSession", Boolean.toString(skipSession));
        xml.writeDefaultElementSimple("WebsiteName", Session.getWebsiteName());
        xml.writeDefaultElementSimple("ContextHost", contextHost == null ? "" : contextHost);
        xml.endDefaultNamespaceTag("GetMyChartLoginTokenRequest");
        xml.endDocument();
        return xml.toString();
    }
}
