/*
 * Declares the web request that saves a list of personalized people and a helper that runs it.
 * savePreferences builds a user context from the session's server and authenticate response, gets
 * a service from PersonalPreferencesServiceProvider, and attaches completion and error listeners.
 * Those listeners turn each outcome into one SaveCallback call before the request runs. onSuccess
 * fires only when the server result reports success; a null context, a null result, a false
 * success flag or a service error all lead to onFailure.
 */
package epic.mychart.android.library.personalize;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;

import epic.mychart.android.library.utilities.SessionManager;

import java.util.List;

/**
 * Service for uploading personal preferences data.
 */
public interface PersonalPreferencesService {

    /**
     * Creates a service to save the given Personal Preferences.
     */
    @WebRequest(myChartNamespace = MyChartNamespace.Namespace_2019, serviceCategory = WebServiceCategory.MyChartMobile, uriTemplate = "Preferences/SavePersonalPreferences")
    IWebService<SuccessResult> createSaveService(@Context UserContext userContext,
                                                 @Parameter(name = "UpdatedPersonalPreferencesList") List<PersonalizedPerson> personalPreferences);

    /**
     * Saves data for a list of PersonalizedPersons.
     */
    class PersonalPreferencesSaver {

        /**
         * Saves personalization data (nickname, photo, color) for a list of PersonalizedPersons
         * and performs a callback dependent on success or failure of the server request.
         */
        public static void savePreferences(final List<PersonalizedPerson> personalPreferences, final SaveCallback callback) {
            final UserContext userContext = ContextProvider.get().getContext(SessionManager.getServer(),
                    SessionManager.getAuthenticateResponse());
            // With no context there is no session to send with the request, so the helper fails at
            // once and never builds or runs a service.
            if (userContext == null) {
                callback.onFailure();
                return;
            }
            // Going through the provider means any implementation assigned to its public instance
            // field is used instead of the default.
            IWebService<SuccessResult> service = PersonalPreferencesServiceProvider.getInstance()
                    .createSaveService(userContext, personalPreferences);
            service.setCompleteListener(new OnWebServiceCompleteListener<SuccessResult>() {
                @Override
                public void onWebServiceComplete(SuccessResult result) {
                    // A null result counts as a failure rather than a success.
                    if (result == null) {
                        callback.onFailure();
                        return;
                    }
                    if (result.getSuccess()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            });
            service.setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException exception) {
                    callback.onFailure();
                }
            });
            // The callback is reached only through the listeners, so both must be attached before
            // the request is started here.
            service.run();
        }
    }

    /**
     * Receives the result of savePreferences, and the caller cannot tell a local failure from a
     * server failure.
     */
    interface SaveCallback {
        void onFailure();
        void onSuccess();
    }
}
