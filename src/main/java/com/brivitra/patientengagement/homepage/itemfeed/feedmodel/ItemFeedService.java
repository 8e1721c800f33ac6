/*
 * Declares the item feed web requests as annotated methods. Each method returns an IWebService set
 * up for one homepage endpoint rather than a result, with the URI template, category, namespace
 * and threading given in @WebRequest. ItemFeedWebServices.ItemFeedServiceImpl implements it by
 * building the same URLs and headers by hand. The two action methods share one template and differ
 * in context type and response class.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.QueryStringParameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

public interface ItemFeedService {

    /**
     * Takes a PatientContext and parses into FastPassResponse. The action name and its query
     * string are passed as a single value that fills one segment of the template.
     */
    @WebRequest(uriTemplate = "homepage/{PatientIndex}/{actionAndQuerystring}",
                serviceCategory = WebServiceCategory.MyChartMobile,
                myChartNamespace = MyChartNamespace.Namespace_2019,
                isThreaded = true)
    IWebService<FastPassResponse> getPatientFeedAction(@Context PatientContext patientContext,
                                                       @QueryStringParameter(name = "actionAndQuerystring") String actionAndQuerystring);

    /**
     * Builds the service call to track user engaging with feed item
     *
     * @param userContext The user context
     * @return The service request
     */
    @WebRequest(uriTemplate = "homepage/{PatientIndex}/AuditFeedItemAction",
            serviceCategory = WebServiceCategory.MyChartMobile,
            myChartNamespace = MyChartNamespace.Namespace_2019,
            isThreaded = true)
    IWebService<AuditFeedItemResponse> auditFeedItem(@Context UserContext userContext,
                                              @Parameter(name = "Request") TopicPayload request);

    /**
     * Builds the service call to get the mixed item feed
     *
     * @param userContext The user context
     * @return The service request
     */
    @WebRequest(uriTemplate = "homepage/getmixeditemfeed",
            serviceCategory = WebServiceCategory.MyChartMobile,
            myChartNamespace = MyChartNamespace.Namespace_2019,
            isThreaded = true)
    IWebService<MixedFeedResponse> getMixedFeed(@Context UserContext userContext,
                                                @Parameter(name = "Request") MixedFeedRequest request);


    /**
     * Uses the same URI template as getPatientFeedAction but accepts any UserContext and parses
     * into FeedActionResponse. In the implementation, {PatientIndex} is filled only when the
     * context is a PatientContext.
     */
    @WebRequest(uriTemplate = "homepage/{PatientIndex}/{actionAndQuerystring}",
            serviceCategory = WebServiceCategory.MyChartMobile,
            myChartNamespace = MyChartNamespace.Namespace_2019,
            isThreaded = true)
    IWebService<FeedActionResponse> getFeedAction(@Context UserContext userContext,
                                         @QueryStringParameter(name = "actionAndQuerystring") String actionAndQuerystring);

}
