/*
 * Builds ready-to-run JSON web service requests for three video endpoints that differ only in the
 * last path segment. getApi hands out one shared implementation. Each of its methods builds a URL
 * from a base address plus a patient-index path, sets the user agent, authorization and
 * identifying headers from the caller's context, attaches JSON request and response processors,
 * and stores Platform and Name as parameters. The returned service is not started: the caller adds
 * listeners and calls run, which passes the parameters to the request processor before the task
 * executes.
 */
package com.brivitra.patientengagement.core.webservice;

import android.net.Uri;

import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * Builds webservice requests for the VideoWebService service.
 */
public class GeneratedVideoWebServiceAPI {
    /**
     * The shared implementation, created on the first getApi call and returned unchanged after
     * that.
     */
    private static IVideoWebServiceAPI _instance;

    /**
     * Creates the implementation lazily, so every later call returns the same object.
     */
    public static IVideoWebServiceAPI getApi() {
        if (_instance == null) {
            _instance = new VideoWebServiceAPIImpl();
        }

        return _instance;
    }

    /**
     * The private constructor means instances come only from getApi.
     */
    public static class VideoWebServiceAPIImpl implements IVideoWebServiceAPI {
        private VideoWebServiceAPIImpl(){}

        /**
         * Requests the video link for the current patient; the JSON request processor serializes
         * the Platform and Name parameters, and the response is parsed into a VideoResponse.
         */
        public IWebService<VideoResponse> getVideoLink(UserContext context, String platform, String name){
            // Passing true makes run submit the task to a shared executor with an unbounded queue
            // instead of calling plain AsyncTask.execute.
            IWebService<VideoResponse> webService = new WebService<>(true);
            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            // The user's own Interconnect URL is looked up only when a context and a user exist;
            // otherwise baseUrl stays null.
            if (context != null && StringUtils.isNullOrWhiteSpace(null)){
                if (context.getUser() != null){
                    baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            // A null or blank per-user URL falls back to the provider's default Interconnect URL,
            // and in both cases "_2020" is appended to form the base path.
            builder.encodedPath(
                StringUtils.isNullOrWhiteSpace(baseUrl)
                ? UrlProvider.getInstance().getUrlString(UrlType.Interconnect) + "_2020"
                : baseUrl + "_2020");
            // A template whose placeholder is replaced by the patient index when one is known.
            String pathString = "{PatientIndex}/GetVideoLink";
            if (context != null){
                if (context instanceof PatientContext){
                    PatientContext castContext = (PatientContext)context;
                    // Only a patient context whose patient exposes an index fills in the
                    // placeholder; for example, index 3 gives "3/GetVideoLink".
                    if (castContext.getPatient() instanceof IPEPatientIndex){
                        pathString = "{PatientIndex}/GetVideoLink".replace("{PatientIndex}", "" + ((IPEPatientIndex)castContext.getPatient()).getPatientIndex());
                    }

                }

            }
            // A placeholder that is still present, as with a plain user context, becomes -1,
            // giving "-1/GetVideoLink"; after a real substitution this replace finds nothing.
            pathString = pathString.replace("{PatientIndex}", -1 + "");
            // The path is appended as already-encoded text, so it is used as is after the base.
            builder.appendEncodedPath(pathString);

            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // The authorization value is a fixed scheme word, a space and the user's token; these
            // header lines need a non-null context that has both a user and an organization.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            // addHeader drops entries whose value is null, so a missing locale, device ID or
            // website name simply leaves that header out.
            webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The context is handed to the response processor along with the target type.
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, VideoResponse.class, context));

            // Post body handled by request processor

            webService.addParameter("Platform", platform);
            // Parameters are only stored here; run later hands them to the request processor,
            // which builds the body.
            webService.addParameter("Name", name);

            return webService;
        }
        /**
         * Uses the same construction as getVideoLink but targets the LogVideoView path.
         */
        public IWebService<VideoResponse> logVideoView(UserContext context, String platform, String name){
            IWebService<VideoResponse> webService = new WebService<>(true);
            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (context != null && StringUtils.isNullOrWhiteSpace(null)){
                if (context.getUser() != null){
                    baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            builder.encodedPath(
                StringUtils.isNullOrWhiteSpace(baseUrl)
                ? UrlProvider.getInstance().getUrlString(UrlType.Interconnect) + "_2020"
                : baseUrl + "_2020");
            String pathString = "{PatientIndex}/LogVideoView";
            if (context != null){
                if (context instanceof PatientContext){
                    PatientContext castContext = (PatientContext)context;
                    if (castContext.getPatient() instanceof IPEPatientIndex){
                        pathString = "{PatientIndex}/LogVideoView".replace("{PatientIndex}", "" + ((IPEPatientIndex)castContext.getPatient()).getPatientIndex());
                    }

                }

            }
            // An unfilled placeholder becomes -1, as in getVideoLink.
            pathString = pathString.replace("{PatientIndex}", -1 + "");
            builder.appendEncodedPath(pathString);

            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, VideoResponse.class, context));

            // Post body handled by request processor

            webService.addParameter("Platform", platform);
            webService.addParameter("Name", name);

            return webService;
        }
        /**
         * Uses the same construction again but targets the SetVideoHandled path; any change to the
         * shared URL or header logic has to be made in all three methods.
         */
        public IWebService<VideoResponse> setVideoHandled(UserContext context, String platform, String name){
            IWebService<VideoResponse> webService = new WebService<>(true);
            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (context != null && StringUtils.isNullOrWhiteSpace(null)){
                if (context.getUser() != null){
                    baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            builder.encodedPath(
                StringUtils.isNullOrWhiteSpace(baseUrl)
                ? UrlProvider.getInstance().getUrlString(UrlType.Interconnect) + "_2020"
                : baseUrl + "_2020");
            String pathString = "{PatientIndex}/SetVideoHandled";
            if (context != null){
                if (context instanceof PatientContext){
                    PatientContext castContext = (PatientContext)context;
                    if (castContext.getPatient() instanceof IPEPatientIndex){
                        pathString = "{PatientIndex}/SetVideoHandled".replace("{PatientIndex}", "" + ((IPEPatientIndex)castContext.getPatient()).getPatientIndex());
                    }

                }

            }
            // An unfilled placeholder becomes -1, as in the other two methods.
            pathString = pathString.replace("{PatientIndex}", -1 + "");
            builder.appendEncodedPath(pathString);

            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, VideoResponse.class, context));

            // Post body handled by request processor

            webService.addParameter("Platform", platform);
            webService.addParameter("Name", name);

            return webService;
        }

    }
}
