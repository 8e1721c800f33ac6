/*
 * Builds, without sending, the web service objects that request an inline education link as a JSON
 * WebUrl. getApi hands out one shared implementation, created on its first call. Both methods find
 * a base server address through a fallback chain, append a fixed suffix and a path keyed by the
 * patient index, then attach the user agent, an authorization token and the locale, device and
 * website headers taken from the context's user and organization. The two methods differ only in
 * where the chain starts: the encounter form tries the encounter before the patient. Callers run
 * the returned service themselves.
 */
package com.brivitra.patientengagement.core.inlineeducation;

import android.net.Uri;

import com.brivitra.patientengagement.core.model.WebUrl;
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

public class GeneratedInlineEducationWebServiceAPI
{
    /**
     * Shared implementation, set lazily by getApi; it stays null until the first call.
     */
    private static IInlineEducationWebServiceAPI _instance = null;

    public static IInlineEducationWebServiceAPI getApi(){
        if(_instance == null){
             _instance = new InlineEducationWebServiceAPIImpl();
        }
        return _instance;
    }

    public static class InlineEducationWebServiceAPIImpl implements IInlineEducationWebServiceAPI
    {

        private InlineEducationWebServiceAPIImpl() {
            // Empty Private Constructor
        }

        @Override
        public IWebService<WebUrl> getInlineEducationLinkEncounterContext(
                EncounterContext context) {
            IWebService<WebUrl> service = new WebService<WebUrl>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String foundUrl = null;
            // Each level is tried only while the found address is still null or blank, so the
            // first nonblank value among encounter, patient and user wins; a null context skips
            // them all.
            if(context != null){

                if(context.getEncounter() != null) {
                    foundUrl = context.getEncounter().getWebServiceUrl(UrlType.Interconnect);
                }


                if(StringUtils.isNullOrWhiteSpace(foundUrl) && context.getPatient()!=null) {
                    foundUrl= context.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if(StringUtils.isNullOrWhiteSpace(foundUrl) && context.getUser()!=null){
                    foundUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            // Last resort when no context level supplied an address, including when context is
            // null.
            if(StringUtils.isNullOrWhiteSpace(foundUrl)){
                foundUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            // The suffix is joined directly onto the address with no separator, so a base of
            // /api/x becomes /api/x_2016 before the path is appended.
            String finalUrl = foundUrl + "_2016";
            uriBuilder.encodedPath(finalUrl);

            String path = "{PatientIndex}/Extensibility/GetExtensibleLink";
            // The placeholder is replaced only when the patient implements IPEPatientIndex; the
            // index becomes text by concatenation, so index 3 gives the path
            // 3/Extensibility/GetExtensibleLink.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getPatientIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);
            service.setUrl( uriBuilder.build().toString() );
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // These lines read the user and organization straight from the context, so callers
            // must pass a context that has both a user and an organization.
            service.setAuthorization( "MyChart " +  context.getUser().getToken( TokenType.MyChart ));
            service.addHeader("X-Epic-Locale", context.getUser().getLocaleString()  );
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID()  );
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName()  );
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The context is also handed to the response processor, which parses the JSON body
            // into a WebUrl.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, WebUrl.class, context));
            return service;
        }


        @Override
        public IWebService<WebUrl> getInlineEducationLinkPatientContext(
                PatientContext context) {
            IWebService<WebUrl> service = new WebService<WebUrl>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String foundUrl = null;
            // Same chain as the encounter form minus the encounter step: patient first, then user,
            // then the global provider.
            if(context != null){

                if(context.getPatient() != null) {
                    foundUrl = context.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }


                if(StringUtils.isNullOrWhiteSpace(foundUrl) && context.getUser()!=null){
                    foundUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            if(StringUtils.isNullOrWhiteSpace(foundUrl)){
                foundUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            String finalUrl = foundUrl + "_2016";
            uriBuilder.encodedPath(finalUrl);

            String path = "{PatientIndex}/Extensibility/GetExtensibleLink";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getPatientIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);
            service.setUrl( uriBuilder.build().toString() );
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            service.setAuthorization( "MyChart " +  context.getUser().getToken( TokenType.MyChart ));
            service.addHeader("X-Epic-Locale", context.getUser().getLocaleString()  );
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID()  );
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName()  );
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, WebUrl.class, context));
            return service;
        }

    }
}
