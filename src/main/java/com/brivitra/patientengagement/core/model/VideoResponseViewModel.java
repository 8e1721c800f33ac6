/*
 * Keeps one LiveData holder for the last requested video name and fills it from the video link web
 * service. Two static calls report a viewed or handled video for the current user. A request is
 * sent only when the user's organization exists and has the HOW_TO_VIDEOS feature. The static
 * calls also do nothing when the component provider gives no user context.
 */
package com.brivitra.patientengagement.core.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.GeneratedVideoWebServiceAPI;
import com.brivitra.patientengagement.core.webservice.WebService;

/**
 * A ViewModel for getting video link response and notifying the observer when the model
 * is updated/
 */

public class VideoResponseViewModel extends ViewModel{

    private MutableLiveData<VideoResponse> _videoResponse;

    /**
     * Holds the name the current holder was requested for. It is compared with Objects.equals, so
     * two null names count as equal.
     */
    private String _requestedVideoName;

    private void getVideoLink(UserContext context, String videoName) {
        // When this check fails, no request is sent and the newly created holder never receives a
        // value.
        if(context.getOrganization() != null && context.getOrganization().isFeatureAvailable(SupportedFeature.HOW_TO_VIDEOS)){
            WebService<VideoResponse> voiidWebService = VideoResponse.getWebService(context, videoName);
            // The local copy lets a late response fill the holder it was requested for. Without
            // it, the response could land in a newer holder made by a later call with another
            // name.
            MutableLiveData<VideoResponse> target = _videoResponse;
            // Because LiveData.setValue is used, the web service must call these listeners on the
            // main thread.
            voiidWebService.setCompleteListener(result -> target.setValue(result));
            // A failure sets null, so observers must handle a null response as well as a real one.
            voiidWebService.setErrorListener(e -> target.setValue(null));
            voiidWebService.run();
        }
    }

    public LiveData<VideoResponse> loadVideoLink(UserContext context, String videoName) {
        // The holder is rebuilt only when none exists or it was requested for a different name.
        // A call with the same name reuses that holder and starts no request.
        if(_videoResponse==null || !Objects.equals(_requestedVideoName, videoName)) {
            // For example, loading "a" twice returns one holder. Loading "b" then returns a new
            // holder, while a pending "a" response still fills the old one.
            _videoResponse = new MutableLiveData<>();
            _requestedVideoName = videoName;
            getVideoLink(context, videoName);
        }
        return _videoResponse;
    }

    public static void logVideoView(String videoName)
    {
        IApplicationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // The user context is looked up again for each call, so no ViewModel state is used.
        if(componentAPI != null && componentAPI.getCurrentUserContext() != null) {
            UserContext currentUser = componentAPI.getCurrentUserContext();

            // The request is run without listeners, so its result and any error are ignored.
            if (currentUser.getOrganization() != null && currentUser.getOrganization().isFeatureAvailable(SupportedFeature.HOW_TO_VIDEOS)) {
                ((WebService) GeneratedVideoWebServiceAPI.getApi().logVideoView(currentUser, "Android", videoName)).run();
            }
        }
    }

    /**
     * The user comes from the component provider, and the userContext string is passed on
     * unchanged as the request's third argument.
     */
    public static void setVideoHandled(String userContext) {
        IApplicationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if(componentAPI != null && componentAPI.getCurrentUserContext() != null) {
            UserContext currentUser = componentAPI.getCurrentUserContext();

            if (currentUser.getOrganization() != null && currentUser.getOrganization().isFeatureAvailable(SupportedFeature.HOW_TO_VIDEOS)) {
                ((WebService) GeneratedVideoWebServiceAPI.getApi().setVideoHandled(currentUser,
                        "Android", userContext)).run();
            }
        }
    }

}
