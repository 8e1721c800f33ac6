/*
 * Builds JSON web services for the care team endpoints, configured but not yet run. Each public
 * method passes a namespace suffix, a path template and a response class to build, then adds its
 * own request parameters through chained addParameter calls. build takes the base URL from the
 * patient, then the user, then the app-wide URL provider. It fills the patient index into the path
 * and sets the user agent, authorization, headers and JSON processors. The manager keeps no state
 * apart from its singleton.
 */
package com.brivitra.patientengagement.careteam;

import android.net.Uri;

import com.brivitra.patientengagement.careteam.provider.ProviderProfile;
import com.brivitra.patientengagement.careteam.visibility.VisibilityStatus;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * Builds the care team web services (JSON posts, built like the generated web service APIs). Each call is
 * returned configured but not started.
 */
public class CareTeamManager {
    private static CareTeamManager instance;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static CareTeamManager getInstance() {
        if (instance == null) {
            instance = new CareTeamManager();
        }
        return instance;
    }

    private CareTeamManager() {
    }

    /**
     * Uses the 2019 namespace, and sends both ID arrays and both flags as request parameters.
     */
    public IWebService<CareTeamResponses.PatientCareTeamResponse> getPatientCareTeam(PatientContext context, String[] providerIDs, String[] organizationIDs, boolean includeHidden, boolean loadExternal) {
        return build(context, "_2019", "{PatientIndex}/CareTeam/GetPatientCareTeam", CareTeamResponses.PatientCareTeamResponse.class)
                .addParameter("ProviderIDs", providerIDs)
                .addParameter("OrganizationIDs", organizationIDs)
                .addParameter("IncludeHidden", includeHidden)
                .addParameter("LoadExternal", loadExternal);
    }

    public IWebService<CareTeamResponses.EncounterCareTeamResponse> getEncounterCareTeam(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI, boolean includePhotos) {
        return build(context, "_2019", "{PatientIndex}/CareTeam/GetEncounterCareTeam", CareTeamResponses.EncounterCareTeamResponse.class)
                .addParameter("NowEncounterCSN", nowEncounterCSN)
                .addParameter("NowEncounterUCI", nowEncounterUCI)
                .addParameter("IncludePhotos", includePhotos);
    }

    /**
     * Takes the same parameters as getEncounterCareTeam, but calls the 2017 namespace and the
     * GetTreatmentTeam path and reads the legacy response type.
     */
    public IWebService<CareTeamResponses.LegacyEncounterCareTeamResponse> getLegacyEncounterCareTeam(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI, boolean includePhotos) {
        return build(context, "_2017", "{PatientIndex}/CareTeam/GetTreatmentTeam", CareTeamResponses.LegacyEncounterCareTeamResponse.class)
                .addParameter("NowEncounterCSN", nowEncounterCSN)
                .addParameter("NowEncounterUCI", nowEncounterUCI)
                .addParameter("IncludePhotos", includePhotos);
    }

    /**
     * ProviderDrilldownFragment supplies the encounter's identifier and universal identifier along
     * with the provider ID.
     */
    public IWebService<ProviderProfile> getProviderProfile(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI, String providerID) {
        return build(context, "_2019", "{PatientIndex}/CareTeam/GetProviderProfile", ProviderProfile.class)
                .addParameter("NowEncounterCSN", nowEncounterCSN)
                .addParameter("NowEncounterUCI", nowEncounterUCI)
                .addParameter("ProviderID", providerID);
    }

    /**
     * status.getValue() is called here, so status must not be null.
     */
    public IWebService<CareTeamResponses.ProviderUpdateResponse> updateProviderVisibility(PatientContext context, String providerID, VisibilityStatus status) {
        return build(context, "_2019", "{PatientIndex}/CareTeam/UpdateProviderVisibility", CareTeamResponses.ProviderUpdateResponse.class)
                .addParameter("ProviderID", providerID)
                .addParameter("Status", status.getValue());
    }

    /**
     * The context must not be null, and its user and organization must not be null either. The URL
     * lookup tolerates a missing patient or user, but the authorization and headers below use both
     * without any check.
     */
    private static <T> IWebService<T> build(PatientContext context, String namespace, String path, Class<T> responseType) {
        IWebService<T> webService = new WebService<>(true);
        String baseUrl = context.getPatient() != null ? context.getPatient().getWebServiceUrl(UrlType.Interconnect) : null;
        // Blank counts as missing at each step, so an empty patient URL falls through to the
        // user's URL, then to the app-wide one.
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
            baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        // A patient that is not an IPEPatientIndex gives -1. For example, index 2 turns the
        // template into "2/CareTeam/GetPatientCareTeam", and a non-indexed patient gives
        // "-1/CareTeam/GetPatientCareTeam".
        int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
        Uri.Builder builder = new Uri.Builder();
        // The namespace is joined straight onto the base URL with no separator, so a base ending
        // in "Service" becomes "Service_2019". The whole string is set as an encoded path, so the
        // path template is then appended after it with a slash.
        builder.encodedPath(baseUrl + namespace);
        builder.appendEncodedPath(path.replace("{PatientIndex}", String.valueOf(patientIndex)));
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // The header is a fixed scheme word, a space, and then the user's token of that token
        // type.
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        // The response processor receives the endpoint's response class and the context, so each
        // endpoint's JSON is read into its own type.
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, responseType, context));
        return webService;
    }
}
