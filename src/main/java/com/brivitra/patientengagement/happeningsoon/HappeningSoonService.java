/*
 * Builds the request for the medication administration details of a hospital stay. A lazily
 * created, stateless implementation of IHappeningSoonWebServiceAPI makes a new web service on
 * every call. It resolves the URL from the context, sets the user agent, authorization, headers
 * and JSON processors, and adds the encounter identifiers and order ID as parameters; the caller
 * runs the request.
 */
package com.brivitra.patientengagement.happeningsoon;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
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
import com.brivitra.patientengagement.happeningsoon.model.MedicationListResponse;

/**
 * The happening soon web services of a hospital stay (JSON posts in the 2019 namespace, built like the generated
 * web service APIs); each call is returned configured but not started.
 */
public class HappeningSoonService {

    public interface IHappeningSoonWebServiceAPI {
        IWebService<MedicationListResponse> getMedAdminDetails(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI, String orderID);
    }

    /**
     * Created on the first getWebServiceAPI call and reused afterwards; it keeps no state between
     * calls.
     */
    private static IHappeningSoonWebServiceAPI api;

    public static IHappeningSoonWebServiceAPI getWebServiceAPI() {
        if (api == null) {
            api = new IHappeningSoonWebServiceAPI() {
                @Override
                public IWebService<MedicationListResponse> getMedAdminDetails(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI, String orderID) {
                    IWebService<MedicationListResponse> webService = new WebService<>(true);
                    // The base URL is the patient's, then the user's, then the app-wide
                    // provider's, taking the first that is neither null nor blank.
                    String baseUrl = context.getPatient() != null ? context.getPatient().getWebServiceUrl(UrlType.Interconnect) : null;
                    if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
                        baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                        baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
                    }
                    // The index is -1 when the patient is null or does not implement
                    // IPEPatientIndex, and it goes into the path either way; for example, index 4
                    // gives 4/HappeningSoon/GetMedAdminDetails.
                    int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
                    Uri.Builder builder = new Uri.Builder();
                    // With only a path set, the built string is that path as given, so the base
                    // URL's own scheme and host stay; appendEncodedPath adds the slash after the
                    // suffix.
                    builder.encodedPath(baseUrl + "_2019");
                    builder.appendEncodedPath(patientIndex + "/HappeningSoon/GetMedAdminDetails");
                    webService.setUrl(builder.build().toString());
                    webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
                    // The user and organization are read here without null checks, so the context
                    // must hold both.
                    webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
                    webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
                    webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
                    webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
                    webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
                    webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, MedicationListResponse.class, context));
                    // The parameter names are the keys sent to the server, and all three values
                    // are added as given.
                    webService.addParameter("NowEncounterCSN", nowEncounterCSN);
                    webService.addParameter("NowEncounterUCI", nowEncounterUCI);
                    webService.addParameter("OrderID", orderID);
                    return webService;
                }
            };
        }
        return api;
    }

    private HappeningSoonService() {
    }
}
