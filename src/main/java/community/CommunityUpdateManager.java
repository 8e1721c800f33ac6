/*
 * Coordinates two server calls. One is an XML request listing organizations with access to a
 * feature, whose result goes to a callback. The other is a JSON status request whose outcome is
 * broadcast through CommunityUtil. A shared instance holds a state flag and the feature string:
 * sendStatusRequest sets state to 1, refresh returns early while it is 1, and the missing-context
 * path or setState moves it back to -1. Setting -1 through setState also clears the updating
 * preferences whose keys feed the status request.
 */
package community;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps an in-memory state for the community update status request and the
 * feature used to filter the organizations that are requested.
 */
public final class CommunityUpdateManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static CommunityUpdateManager instance;

    /**
     * -1 is the idle value, set when no patient context is found or through setState. 1 marks a
     * status request as sent and makes refresh return early.
     */
    public AtomicInteger state = new AtomicInteger(-1);
    /**
     * Sent as the Feature parameter of the status request, and reset to "-1" when no patient
     * context is available.
     */
    public String feature = "-1";

    public static CommunityUpdateManager getInstance() {
        if (instance == null) {
            instance = new CommunityUpdateManager();
        }
        return instance;
    }

    /**
     * Builds a UTF-8 XML body whose GetOrganizationsWithAccessToFeatureRequest root, in the 2019
     * service namespace, holds a single Feature element. An IOException from the writer propagates
     * to fetchOrganizations, which turns it into onFailure.
     */
    public static String buildOrganizationsRequest(String feature) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2019_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetOrganizationsWithAccessToFeatureRequest");
        writer.writeDefaultElementSimple("Feature", feature);
        writer.endDefaultNamespaceTag("GetOrganizationsWithAccessToFeatureRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Posts the XML request asynchronously. The callback may be null, in which case results and
     * failures are dropped.
     */
    public static void fetchOrganizations(final CommunityUpdateCallback callback, String feature) {
        @SuppressWarnings({"rawtypes", "unchecked"})
        CustomAsyncTask postTask = new CustomAsyncTask<String>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult networkCallResult) {
                // Errors flagged to skip reporting never reach the callback, so the caller gets
                // neither onSuccess nor onFailure for them.
                if (callback != null && !networkCallResult.isSkipReport()) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String response) {
                // Parses the body under the response root element, then copies the parsed list
                // into a new ArrayList so the callback gets a list apart from the parser's field.
                OrganizationListParser parser = XmlUtils.parseObject(response, "GetOrganizationsWithAccessToFeatureResponse", OrganizationListParser.class);
                if (callback != null) {
                    callback.onSuccess(new ArrayList<>(parser.getOrganizations()));
                }
            }
        });
        try {
            postTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
            // The service name and built body are posted with the local user index taken from
            // Session.
            postTask.postWithCount("getOrganizationsWithAccessToFeature",
                    buildOrganizationsRequest(feature), Session.getLocalUserIndex());
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Avoids a second status request while state is 1. Otherwise it sends one using the manager's
     * current feature.
     */
    public static void refresh(Context context) {
        CommunityUpdateManager manager = getInstance();
        if (manager.state.get() == 1) {
            return;
        }
        manager.sendStatusRequest(context);
    }

    /**
     * Marking the request first means a refresh arriving in the meantime returns early.
     */
    public final void sendStatusRequest(Context context) {
        state.set(1);

        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(),
                Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        // With no patient context no request can be built, so this broadcasts a failed status and
        // returns the manager to idle with the feature reset.
        if (patientContext == null) {
            CommunityUtil.broadcastUpdatingStatus(context, null, false);
            state.set(-1);
            feature = "-1";
            return;
        }

        // The keys stored in the updating preferences are sent as DxoIds, so setState(-1), which
        // clears those preferences, leaves this list empty on the next call.
        List<String> dxoIds = CommunityUtil.getUpdatingPrefKeys(context);

        // A non-null response is broadcast as a success, while a null response or a service error
        // is broadcast as a failure. Neither listener changes state.
        CommunityUpdateProvider.getApi().fetchCommunityUpdateStatus(patientContext,
                dxoIds, feature).setCompleteListener(new OnWebServiceCompleteListener<CommunityUpdateResponse>() {
            @Override
            public void onWebServiceComplete(CommunityUpdateResponse response) {
                if (response != null) {
                    CommunityUtil.broadcastUpdatingStatus(context, response, true);
                } else {
                    CommunityUtil.broadcastUpdatingStatus(context, null, false);
                }
            }

        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException e) {
                CommunityUtil.broadcastUpdatingStatus(context, null, false);
            }
        }).run();
    }

    /**
     * Stores the state. When it is -1, it also removes every entry in the updating preferences
     * file, written asynchronously through apply.
     */
    public void setState(Context context, int state) {
        this.state.set(state);
        if (this.state.get() == -1) {
            SharedPreferences prefs = context.getSharedPreferences(CommunityUtil.getUpdatingPrefsName(), Context.MODE_PRIVATE);
            prefs.edit().clear().apply();
        }
    }
    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Receives either the organization list or a failure signal from fetchOrganizations.
     */
    public interface CommunityUpdateCallback {
        void onSuccess(List<OrganizationInfo> orgFocusPairs);
        void onFailure();
    }
}
