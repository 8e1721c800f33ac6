/*
 * Declares two web requests to the MyChartMobile service that each return a WebUrl for education
 * about an item.
 */
package com.brivitra.patientengagement.core.inlineeducation;

import com.brivitra.patientengagement.core.model.WebUrl;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

/**
 * Gets the link to education about an item; built by GeneratedInlineEducationWebServiceAPI.
 */
public interface IInlineEducationWebServiceAPI {

    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/Extensibility/GetExtensibleLink",
            myChartNamespace = MyChartNamespace.Namespace_2016)
    IWebService<WebUrl> getInlineEducationLinkEncounterContext(@Context EncounterContext context);

    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/Extensibility/GetExtensibleLink",
            myChartNamespace = MyChartNamespace.Namespace_2016)
    IWebService<WebUrl> getInlineEducationLinkPatientContext(@Context PatientContext context);
}
