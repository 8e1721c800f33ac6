/*
 * Declares the audit calls for explore-more content, one recording an action on an item and one
 * recording that items were viewed, each in a form taking a patient context and a form taking a
 * user context, four methods in all. The annotations give the URL template with its {PatientIndex}
 * placeholder, the threading flag, the service category and the namespace, and each request body
 * goes out as the parameter named "Request". The factory in this package implements the interface
 * by hand, building the same paths itself.
 */
package com.brivitra.patientengagement.homepage.itemfeed.audit;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.AuditActionPayload;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.AuditActionResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.AuditViewResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.CctIdsPayload;

public interface ExploreMoreService {

    /**
     * Records an action taken on an item; the server's reply is read as an AuditActionResponse.
     */
    @WebRequest(uriTemplate = "homepage/{PatientIndex}/AuditExploreMoreAction", isThreaded = true, serviceCategory = WebServiceCategory.MyChartMobile, myChartNamespace = MyChartNamespace.Namespace_2019)
    IWebService<AuditActionResponse> auditExploreMoreAction(@Context PatientContext patientContext, @Parameter(name = "Request") AuditActionPayload auditActionRequest);

    /**
     * Records that items were viewed, identified by the ids carried in the payload, with the reply
     * read as an AuditViewResponse.
     */
    @WebRequest(uriTemplate = "homepage/{PatientIndex}/AuditExploreMoreView", isThreaded = true, serviceCategory = WebServiceCategory.MyChartMobile, myChartNamespace = MyChartNamespace.Namespace_2019)
    IWebService<AuditViewResponse> auditExploreMoreView(@Context PatientContext patientContext, @Parameter(name = "Request") CctIdsPayload cctIdsPayload);

    /**
     * Same endpoint as the patient form; the implementation fills in a real index only when the
     * given user context is also a patient context.
     */
    @WebRequest(uriTemplate = "homepage/{PatientIndex}/AuditExploreMoreAction", isThreaded = true, serviceCategory = WebServiceCategory.MyChartMobile, myChartNamespace = MyChartNamespace.Namespace_2019)
    IWebService<AuditActionResponse> auditExploreMoreAction(@Context UserContext userContext, @Parameter(name = "Request") AuditActionPayload auditActionRequest);

    @WebRequest(uriTemplate = "homepage/{PatientIndex}/AuditExploreMoreView", isThreaded = true, serviceCategory = WebServiceCategory.MyChartMobile, myChartNamespace = MyChartNamespace.Namespace_2019)
    IWebService<AuditViewResponse> auditExploreMoreView(@Context UserContext userContext, @Parameter(name = "Request") CctIdsPayload cctIdsPayload);
}
