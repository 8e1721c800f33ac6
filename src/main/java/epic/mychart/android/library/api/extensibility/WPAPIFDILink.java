package epic.mychart.android.library.api.extensibility;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureRequests;
import epic.mychart.android.library.springboard.GetExtensibleLinkResponse;

import java.util.Map;

/**
 * Contains a method to easily fetch an FDI Link
 */
public class WPAPIFDILink {

    /**
     * Interface with callbacks for the result of a FDI get url call
     */
    public interface IWPOnGetFDILink {
        /**
         * The get FDI link call was successful, and provides the URL
         *
         * @param url the URL obtained from the server call
         */
        void onSucceeded(@Nullable String url);

        /**
         * The get FDI link call failed
         *
         * @param error an object describing the error which occurred
         */
        void onFailed(@NonNull WPError error);
    }

    /**
     * Calls the server for an FDI link
     *
     * @param context the context to use for this request
     * @param patient the patient to fetch the url for. Pass in null to fetch for the current user
     * @param extensionId the FDI identifier
     * @param onGetFDILink the interface to receive callbacks from the get FDI call
     *
     * @return the asynctask making the network call
     */
    @NonNull
    public static AsyncTask getUrlString(@NonNull Context context, @Nullable IWPPatient patient, @NonNull String extensionId, IWPOnGetFDILink onGetFDILink) {
        // Convenience overload that sends no custom parameters.
        return getUrlString(context, patient, extensionId, null, onGetFDILink);
    }

    /***
     * Calls the server for an FDI link
     *
     * @param context the context to use for this request
     * @param patient the patient to fetch the url for. Pass in null to fetch for the current user
     * @param extensionId the FDI identifier
     * @param customParams extra parameters to send to the server (optional)
     * @param onGetFDILink the interface to receive callbacks from the get FDI call
     *
     * @return the asynctask making the network call
     */
    @NonNull
    public static AsyncTask getUrlString(@NonNull Context context, @Nullable IWPPatient patient, @NonNull String extensionId, Map<String,String> customParams, @NonNull final IWPOnGetFDILink onGetFDILink) {
        // The feature is made from extensionId alone. The returned task lets callers track or
        // cancel the network call.
        CustomFeature feature = CustomFeature.createFeature(extensionId, false);
        // A null patient fetches for the current user, and customParams may be null.
        return CustomFeatureRequests.fetchExtensibleLinkFromMap(context, patient, feature, customParams, new CustomFeatureRequests.ExtensibleLinkCallback() {
            @Override
            public void onFailGetExtensibleLink(NetworkCallResult result) {
                // The network result is dropped, so every failure reaches the caller as
                // GENERIC_FAILURE with the same message.
                onGetFDILink.onFailed(new WPError("Failed to get extensible link", WPError.WPErrorType.GENERIC_FAILURE));
            }

            @Override
            public void onGetExtensibleLink(GetExtensibleLinkResponse response) {
                // The URL is passed on as returned, which the listener contract allows to be null.
                onGetFDILink.onSucceeded(response.getUrl());
            }
        }, null);

    }
}
