/*
 * Declares three video calls whose shape is set entirely by annotations. Each is a threaded
 * MyChartMobile request under the 2020 namespace, sends the Platform and Name strings as body
 * parameters and answers with a VideoResponse. Each method returns an IWebService that the caller
 * may still configure before calling run().
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

/**
 * Web service endpoints for the how-to videos; built by GeneratedVideoWebServiceAPI.
 */
public interface IVideoWebServiceAPI {

    /**
     * The three methods carry identical annotation values and parameters and differ only in the
     * last segment of the URI template, so only the path tells the server which action is meant.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/GetVideoLink",
            myChartNamespace = MyChartNamespace.Namespace_2020,
            isThreaded = true)
    IWebService<VideoResponse> getVideoLink(@Context UserContext context,
                                            @Parameter(name = "Platform") String platform,
                                            @Parameter(name = "Name") String name);

    /**
     * Takes the same arguments as getVideoLink, so a caller can log a view with the values it used
     * to fetch the link.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/LogVideoView",
            myChartNamespace = MyChartNamespace.Namespace_2020,
            isThreaded = true)
    IWebService<VideoResponse> logVideoView(@Context UserContext context,
                                            @Parameter(name = "Platform") String platform,
                                            @Parameter(name = "Name") String name);

    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/SetVideoHandled",
            myChartNamespace = MyChartNamespace.Namespace_2020,
            isThreaded = true)
    IWebService<VideoResponse> setVideoHandled(@Context UserContext context,
                                               @Parameter(name = "Platform") String platform,
                                               @Parameter(name = "Name") String name);
}
