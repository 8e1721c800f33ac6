package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;

import insurancemodel.CoveragesResponse;
import insurancemodel.IdCardInfo;

import java.util.Objects;

/**
 * Contains web requests used in the insurance (health coverage) feature: fetching the
 * user's coverages and fetching the ID card for a specific coverage.
 *
 */

public class InsuranceRequests {
    /**
     * Loads a list of coverages for the current authenticated user.
     *
     * @param callback Callback used to handle the network call's result.
     */
    public static void fetchCoverages(CoveragesCallback callback) {
        // A null callback throws NullPointerException here, before any request starts.
        Objects.requireNonNull(callback, "Callback interface is a required parameter.");

        // Each call builds a new task that only forwards the result to the caller's callback.
        CustomAsyncTask<CoveragesResponse> getCoveragesAsyncTask = new CustomAsyncTask<>(new AsyncCallback<CoveragesResponse>() {
            @Override
            public void onError(NetworkCallResult result) {
                callback.onError(result);
            }

            @Override
            public void onSuccess(CoveragesResponse response) {
                callback.onSuccess(response);
            }
        });
        getCoveragesAsyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        // No parameters are sent. The response is read under "CoveragesResponse" for the user at
        // Session.getLocalUserIndex().
        getCoveragesAsyncTask.getObjectWithCount("insurance/getcoverages", null,
                CoveragesResponse.class, "CoveragesResponse", Session.getLocalUserIndex());
    }

    /**
     * Loads the ID card information for the given coverage id.
     *
     * @param coverageId the id of the coverage to retrieve an ID card for.
     * @param callback Callback used to handle the network call's result.
     */
    public static void fetchIdCard(String coverageId, IdCardCallback callback) {
        // Unlike fetchCoverages, a null callback silently skips the request and nothing is
        // reported.
        if (callback == null) {
            return;
        }
        CustomAsyncTask<IdCardInfo> getIdCardAsyncTask = new CustomAsyncTask<>(new AsyncCallback<IdCardInfo>() {
            @Override
            public void onError(NetworkCallResult result) {
                callback.onError(result);
            }

            @Override
            public void onSuccess(IdCardInfo idCard) {
                callback.onSuccess(idCard);
            }
        });
        getIdCardAsyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        // The coverage id is the only parameter and is passed through unchecked, including null.
        getIdCardAsyncTask.getObjectWithCount("insurance/getidcard", new String[] { coverageId },
                IdCardInfo.class, "IDCardResponse", Session.getLocalUserIndex());
    }

    /**
     * Asynchronous callback used to retrieve and process the result of a coverages request.
     */
    public interface CoveragesCallback {
        /**
         * Called when the task was successful and the coverages data was retrieved.
         * @param response the coverages data.
         */
        void onSuccess(CoveragesResponse response);

        /**
         * Called when the task experienced an error.
         * @param result the network call result.
         */
        void onError(NetworkCallResult result);
    }

    /**
     * Asynchronous callback used to retrieve and process the result of an ID card request.
     */
    public interface IdCardCallback {
        /**
         * Called when the task was successful and the ID card data was retrieved.
         * @param idCard the ID card data.
         */
        void onSuccess(IdCardInfo idCard);

        /**
         * Called when the task experienced an error.
         * @param result the network call result.
         */
        void onError(NetworkCallResult result);
    }
}
