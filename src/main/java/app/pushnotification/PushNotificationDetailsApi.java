/*
 * Declares the request that fetches details for one push notification, using the 2019 namespace,
 * the MyChartMobile category and the pushnotification/pushnotificationDetails path.
 */
package app.pushnotification;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

/**
 * An API service class for fetching push notification details.
 */
public interface PushNotificationDetailsApi {

    /**
     * The body argument carries the notification id rather than a request body, because it is
     * bound to the PushNotificationID parameter.
     */
    @WebRequest(myChartNamespace = MyChartNamespace.Namespace_2019, serviceCategory = WebServiceCategory.MyChartMobile, uriTemplate = "pushnotification/pushnotificationDetails")
    IWebService<PushNotificationDetailsResponse> fetchDetails(@Context UserContext userContext, @Parameter(name = "PushNotificationID") String body);
}
