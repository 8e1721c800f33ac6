/*
 * Declares the web request for asking the server about community update status for a patient
 * context, a list of ids and a feature string. CommunityUpdateProvider supplies the
 * implementation, which builds the call by hand.
 */
package community;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

import java.util.List;

public interface CommunityUpdateApi {

    /**
     * The parameter names "DxoIds" and "Feature" match the keys that the hand-written
     * implementation adds as request parameters.
     */
    @WebRequest(myChartNamespace = MyChartNamespace.Namespace_2019, serviceCategory = WebServiceCategory.MyChartMobile, uriTemplate = "getCommunityUpdateStatus")
    IWebService<CommunityUpdateResponse> fetchCommunityUpdateStatus(
            @Context PatientContext context,
            @Parameter(name = "DxoIds") List<String> dxoIds,
            @Parameter(name = "Feature") String feature);

}
