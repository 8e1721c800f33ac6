/*
 * Declares four server calls for portal web pages: two fetch a login token and two fetch a page
 * URL. Each method carries its endpoint and namespace in a WebRequest annotation and its session
 * context in the Context-annotated argument. The request fields are named by Parameter
 * annotations. Each call returns an IWebService typed by its response. The user-context variants
 * serve a caller with no chosen patient, and the patient-context ones serve one specific patient.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

import java.util.List;

/**
 * Login tokens and URLs for portal web pages; built by GeneratedWebSessionWebServiceAPI.
 */
public interface IWebSessionWebServiceAPI {

    /**
     * Token request for a user context: the path has no patient segment, and it uses the 2018
     * namespace. The list argument names this package's Parameter class in full because the simple
     * name Parameter already refers to the imported annotation.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "GetMyChartLoginTokenForNpp",
            myChartNamespace = MyChartNamespace.Namespace_2018)
    IWebService<GetLoginTokenResponse> getLoginTokenForNPP(@Context UserContext userContext,
                                                           @Parameter(name = "Mode") String mode,
                                                           @Parameter(name = "Parameters") List<com.brivitra.patientengagement.core.mychartweb.Parameter> parameters,
                                                           @Parameter(name = "Access") String access,
                                                           @Parameter(name = "WebsiteName") String websiteName,
                                                           @Parameter(name = "IsExternal") boolean isExternal,
                                                           @Parameter(name = "OrgID") String orgID);

    /**
     * Token request for one patient: the path starts with a {PatientIndex} placeholder. It uses
     * the 2015 namespace, unlike the other three calls, which use 2018.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/GetMyChartLoginToken",
            myChartNamespace = MyChartNamespace.Namespace_2015)
    IWebService<GetLoginTokenResponse> getLoginTokenForPatient(@Context PatientContext patientContext,
                                                               @Parameter(name = "Mode") String mode,
                                                               @Parameter(name = "Parameters") List<com.brivitra.patientengagement.core.mychartweb.Parameter> parameters,
                                                               @Parameter(name = "Access") String access,
                                                               @Parameter(name = "WebsiteName") String websiteName,
                                                               @Parameter(name = "IsExternal") boolean isExternal,
                                                               @Parameter(name = "OrgID") String orgID);

    /**
     * Asks for a page URL for a patient. It has the same endpoint and namespace as
     * requestMyChartUrlForUser, and the two differ only in their context argument, so even this
     * path has no patient placeholder. Its fields are declared in a different order from the token
     * calls: mode, website name, access, then parameters.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "GetMyChartUrl",
            myChartNamespace = MyChartNamespace.Namespace_2018)
    IWebService<GetMyChartUrlResponse> requestMyChartUrlForPatient(@Context PatientContext patientContext,
                                                                   @Parameter(name = "Mode") String mode,
                                                                   @Parameter(name = "WebsiteName") String websiteName,
                                                                   @Parameter(name = "Access") String access,
                                                                   @Parameter(name = "Parameters") List<com.brivitra.patientengagement.core.mychartweb.Parameter> parameters);

    /**
     * User-level twin of requestMyChartUrlForPatient, for callers that have a user but no patient
     * context.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "GetMyChartUrl",
            myChartNamespace = MyChartNamespace.Namespace_2018)
    IWebService<GetMyChartUrlResponse> requestMyChartUrlForUser(@Context UserContext userContext,
                                                                @Parameter(name = "Mode") String mode,
                                                                @Parameter(name = "WebsiteName") String websiteName,
                                                                @Parameter(name = "Access") String access,
                                                                @Parameter(name = "Parameters") List<com.brivitra.patientengagement.core.mychartweb.Parameter> parameters);
}
