package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;
import screenings.ScreeningsService;

import java.io.IOException;
import java.util.List;

/**
 * A helper class to contain requests related to the Health Summary pages.
 */
public final class HealthSummaryRequests {
    /**
     * Listens for the allergies.
     */
    public interface AllergiesListener {
        void onError(NetworkCallResult error);
        void onSuccess(List<Allergy> allergies, List<OrganizationInfo> organizations, boolean hasExternalData);
    }

    /**
     * Listens for the current health issues.
     */
    public interface HealthIssuesListener {
        void onError(NetworkCallResult error);
        void onSuccess(List<HealthIssue> healthIssues, List<OrganizationInfo> organizations, boolean hasExternalData);
    }

    /**
     * Listens for a list of immunizations.
     */
    public interface ImmunizationsListener {
        void onError(NetworkCallResult error);
        void onSuccess(List<Immunization> immunizations);
    }

    /**
     * Listens for the screenings.
     */
    public interface ScreeningsListener {
        void onError(WebServiceFailedException error);
        void onSuccess(List<Screening> screenings);
    }

    /**
     * Loads the list of allergies for the current patient.
     *
     * @param listener a listener for the result of the http call.
     */
    public static void loadAllergies(final AllergiesListener listener) {
        // With H2G, this POSTs an XML body asking for external data. Otherwise it uses the list
        // call, whose listener always gets null organizations and false for external data.
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
                @Override
                public void onError(NetworkCallResult error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onSuccess(ServiceResponse response) {
                    // Parses under the GetAllergiesResponse root; this runs even when listener is
                    // null.
                    final AllergiesParser parser = XmlUtils.parseObject(response.getBody(), "GetAllergiesResponse", AllergiesParser.class);
                    if (listener != null) {
                        listener.onSuccess(parser.getAllergies(), response.getOrganizations(), response.hasDxrLink());
                    }
                }
            });

            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);

            // If building the request throws IOException, it is swallowed, nothing is sent, and
            // neither listener method is called.
            try {
                task.setResultClass(ServiceResponse.class);
                // (false, true): leave out patient-entered allergies and include external ones.
                task.postWithCount("ClinicalInfo/allergies", buildAllergiesRequest(false, true), Session.getLocalUserIndex());
            } catch (IOException ex) {
                // ignore
            }
        } else {
            new CustomAsyncTask<>(new AsyncCallback<ObjectList<Allergy>>() {
                @Override
                public void onError(NetworkCallResult error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onSuccess(final ObjectList<Allergy> result) {
                    if (listener != null) {
                        listener.onSuccess(result.getObjectList(), null, false);
                    }
                }
            }).getListDefault("allergies", null, Allergy.class, "Allergy");
        }
    }

    /**
     * Loads the list of health issues for the current patient.
     *
     * @param listener a listener for the result of the http call.
     */
    public static void loadHealthIssues(final HealthIssuesListener listener) {
        // Same split as loadAllergies, using the current health issues endpoint, root names and
        // element name.
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
                @Override
                public void onError(NetworkCallResult error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onSuccess(ServiceResponse response) {
                    final HealthIssuesParser parser = XmlUtils.parseObject(response.getBody(), "GetCurrentHealthIssuesResponse", HealthIssuesParser.class);
                    if (listener != null) {
                        listener.onSuccess(parser.getHealthIssues(), response.getOrganizations(), response.hasDxrLink());
                    }
                }
            });

            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);

            try {
                task.setResultClass(ServiceResponse.class);
                // (false, true): leave out patient-entered issues and include external ones.
                task.postWithCount("ClinicalInfo/currentHealthIssues", buildHealthIssuesRequest(false, true), Session.getLocalUserIndex());
            } catch (IOException ex) {
                // ignore
            }
        } else {
            new CustomAsyncTask<>(new AsyncCallback<ObjectList<HealthIssue>>() {
                @Override
                public void onError(NetworkCallResult error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onSuccess(ObjectList<HealthIssue> result) {
                    if (listener != null) {
                        listener.onSuccess(result.getObjectList(), null, false);
                    }
                }
            }).getListDefault("currentHealthIssues", null, HealthIssue.class, "CurrentHealthIssue");
        }
    }

    /**
     * Loads the list of immunizations for the current patient.
     *
     * @param listener a listener for the result of the http call.
     */
    public static void loadImmunizations(final ImmunizationsListener listener) {
        // A single path regardless of the H2G feature; no organization data is reported.
        new CustomAsyncTask<>(new AsyncCallback<ObjectList<Immunization>>() {
            @Override
            public void onError(NetworkCallResult error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(ObjectList<Immunization> result) {
                if (listener != null) {
                    listener.onSuccess(result.getObjectList());
                }
            }
        }).getListDefault("immunizations", null, Immunization.class, "Immunization");
    }

    /**
     * Loads the list of screenings for the current patient.
     *
     * @param listener a listener for the result of the web service call.
     */
    public static void loadScreenings(final ScreeningsListener listener) {
        // Errors arrive as WebServiceFailedException rather than NetworkCallResult. The patient
        // context is taken from Session at call time.
        ScreeningsService.getInstance().getScreenings(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess()))
                .setCompleteListener(new OnWebServiceCompleteListener<ScreeningsResponse>() {
                    @Override
                    public void onWebServiceComplete(ScreeningsResponse response) {
                        if (listener != null) {
                            listener.onSuccess(response.getScreenings());
                        }
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        })
                .run();
    }

    /**
     * Constructs an XML String for allergies request.
     *
     * @param addPatientEntered true to add patient entered allergies, false otherwise.
     * @param showExternal true to show external allergies, false otherwise.
     * @return An XML request string.
     * @throws IOException on problem writing the request.
     */
    public static String buildAllergiesRequest(Boolean addPatientEntered, Boolean showExternal) throws IOException {
        // Boolean objects: a null argument throws NullPointerException at toString. Element order
        // is fixed: addPatientEntered, showExternal, then loadCachedH2GData, which is always true.
        // For example, (false, true) writes false, true, true.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetAllergiesRequest");
        writer.writeDefaultElementSimple("addPatientEntered", addPatientEntered.toString());
        writer.writeDefaultElementSimple("showExternal", showExternal.toString());
        writer.writeDefaultElementSimple("loadCachedH2GData", Boolean.toString(true));
        writer.endDefaultNamespaceTag("GetAllergiesRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Constructs an XML String for health issues request.
     *
     * @param addPatientEntered true to add patient entered health issues, false otherwise.
     * @param showExternal true to show external health issues, false otherwise.
     * @return An XML request string.
     * @throws IOException on problem writing the request.
     */
    public static String buildHealthIssuesRequest(Boolean addPatientEntered, Boolean showExternal) throws IOException {
        // Same shape as buildAllergiesRequest, under the GetCurrentHealthIssuesRequest root.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetCurrentHealthIssuesRequest");
        writer.writeDefaultElementSimple("addPatientEntered", addPatientEntered.toString());
        writer.writeDefaultElementSimple("showExternal", showExternal.toString());
        writer.writeDefaultElementSimple("loadCachedH2GData", Boolean.toString(true));
        writer.endDefaultNamespaceTag("GetCurrentHealthIssuesRequest");
        writer.endDocument();

        return writer.toString();
    }
}
