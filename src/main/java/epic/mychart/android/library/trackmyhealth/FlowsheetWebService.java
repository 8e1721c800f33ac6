package epic.mychart.android.library.trackmyhealth;

import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Web service class for all Flowsheet and Reading related communication with the server.
 */
public final class FlowsheetWebService {

    /**
     * @return True if get flowsheets call is allowable at this time, false otherwise.
     */
    public static boolean isAvailable() {
        // Both the patient key and the 2014 feature are required; if either is missing, callers
        // should not request flowsheets.
        return Session.currentPatientHasKey("PTENTDFLSH") && Session.hasFeature2014(AuthenticateResponse.Available2014Features.PatientEnteredFlowsheets);
    }

    /**
     * Gets the user's flowsheets.
     *
     * @param callback The callback to be executed after getting the the user's flowsheets.
     * @return AsyncTask
     */
    public static AsyncTask getFlowsheets(final FlowsheetsCallback callback) {
        // The returned task lets the caller cancel the request. Each outcome reaches exactly one
        // of onSuccess, onEmpty or onError.
        CustomAsyncTask<ObjectList<Flowsheet>> task = new CustomAsyncTask<ObjectList<Flowsheet>>(new AsyncCallback<ObjectList<Flowsheet>>() {

            @Override
            public void onSuccess(ObjectList<Flowsheet> response) {
                // The status is upper-cased before comparing, so any letter case of SUCCESS
                // passes. A null response or any other status is reported as onError with no
                // NetworkCallResult.
                if (response == null || !TextFormatter.toUpperSafe(response.getExtraElements().get("Status")).equals("SUCCESS")) {
                    callback.onError(null);
                    return;
                }

                List<Flowsheet> flowsheetsResponse = response.getObjectList();
                // A successful status with a null or empty list goes to onEmpty, so onSuccess
                // always gets at least one flowsheet.
                if(flowsheetsResponse != null && !flowsheetsResponse.isEmpty()){
                    callback.onSuccess(flowsheetsResponse);
                } else{
                    callback.onEmpty();
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                callback.onError(error);
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        // There is no request body; each "Flowsheet" element in the reply is parsed into a
        // Flowsheet.
        task.getListDefault("Flowsheets", null, Flowsheet.class, "Flowsheet");
        return task;
    }

    /**
     * Gets the flowsheet info for an episode.
     * @param episodeId The id of the episode.
     * @param callback The callback to call.
     * @return The CustomAsyncTask making the call, or null if there was a failure before making a call.
     */
    public static AsyncTask getFlowsheetInfo(String episodeId, final FlowsheetInfoCallback callback) {
        CustomAsyncTask<String> task = new CustomAsyncTask<String>(new AsyncCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // A blank reply is rejected before parsing and is reported like a failed status,
                // with a null error.
                if (StringUtils.isNullOrWhiteSpace(response)) {
                    callback.onError(null);
                    return;
                }

                GetFlowsheetInfoResponse wsResponse = XmlUtils.parseObject(response, "GetFlowsheetInfoResponse", GetFlowsheetInfoResponse.class);
                if (!wsResponse.isSuccess()) {
                    callback.onError(null);
                    return;
                }

                Flowsheet flowsheet = wsResponse.getFlowsheet();
                callback.onSuccess(flowsheet);
            }

            @Override
            public void onError(NetworkCallResult error) {
                callback.onError(error);
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);

        // Create and compose request body.
        String requestBody;
        // If building the body throws, the error goes to the callback, no request is sent, and
        // null is returned. Callers must accept a null task.
        try {
            requestBody = buildFlowsheetInfoRequest(episodeId);
        } catch (IOException e) {
            callback.onError(new NetworkCallResult(e));
            return null;
        }

        task.postWithCount("FlowsheetInfo", requestBody, Session.getLocalUserIndex());
        return task;
    }

    /**
     * Gets the user's readings.
     * @param episodeId The id of the episode.
     * @param startTime The start time of the range for which to obtain readings.
     * @param endTime The end time of the range for which to obtain readings.
     * @param callback The callback to call.
     * @return The CustomAsyncTask making the call, or null if there was a failure before making a call.
     */
    public static AsyncTask getReadings(String episodeId, Date startTime, Date endTime, final ReadingsCallback callback) {
        CustomAsyncTask<String> task = new CustomAsyncTask<String>(new AsyncCallback<String>() {

            @Override
            public void onSuccess(String response) {
                if (StringUtils.isNullOrWhiteSpace(response)) {
                    callback.onError(null);
                    return;
                }

                GetReadingsResponse wsResponse = XmlUtils.parseObject(response, "GetReadingsResponse", GetReadingsResponse.class);
                if (!wsResponse.isSucceeded()) {
                    callback.onError(null);
                    return;
                }

                // The whole response is passed on, not only its readings.
                callback.onSuccess(wsResponse);
            }

            @Override
            public void onError(NetworkCallResult error) {
                callback.onError(error);
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);

        // Create and compose request body.
        String requestBody;
        try {
            requestBody = buildReadingsRequest(episodeId, startTime, endTime);
        } catch (IOException e) {
            callback.onError(new NetworkCallResult(e));
            return null;
        }

        task.postWithCount("Flowsheets/GetReadings", requestBody, Session.getLocalUserIndex());
        return task;
    }

    /**
     * Produces a UTF-8 XML document in the 2014 service namespace whose root holds only EpisodeID.
     */
    public static String buildFlowsheetInfoRequest(String episodeId) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2014_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetFlowsheetInfoRequest");
        writer.writeDefaultElementSimple("EpisodeID", episodeId);
        writer.endDefaultNamespaceTag("GetFlowsheetInfoRequest");
        writer.endDocument();
        return writer.toString();
    }


    /**
     * Both instants use the SERVER date format. The method does not check that startTime comes
     * before endTime.
     */
    public static String buildReadingsRequest(String episodeId, Date startTime, Date endTime) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2014_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetReadingsRequest");
        writer.writeDefaultElementSimple("EpisodeID", episodeId);
        // No Context is passed when formatting in the SERVER type.
        writer.writeDefaultElementSimple("StartInstant", DateUtil.formatDateOfType(null, startTime, DateUtil.DateFormatType.SERVER));
        writer.writeDefaultElementSimple("EndInstant", DateUtil.formatDateOfType(null, endTime, DateUtil.DateFormatType.SERVER));
        writer.endDefaultNamespaceTag("GetReadingsRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Adds new flowsheet readings to the server.
     * @param xml A xml representation of the readings to add.
     * @param callback The callback to call.
     */
    public static void addReadings(String xml, final AddReadingsCallback callback) {
        // The caller supplies the complete request XML. No task is returned, so this call cannot
        // be cancelled through this method.
        CustomAsyncTask<String> task = new CustomAsyncTask<String>(new AsyncCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The status is upper-cased, so any letter case matches. Anything other than
                // SUCCESS or PARTIAL-SUCCESS, including a missing status, goes to onError with
                // null.
                String status = TextFormatter.toUpperSafe(XmlUtils.readElementText(response, "Status"));
                if ("SUCCESS".equals(status)) {
                    callback.onSuccess();
                } else if ("PARTIAL-SUCCESS".equals(status)) {
                    callback.onPartialSuccess();
                } else {
                    callback.onError(null);
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                callback.onError(error);
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        task.postWithCount("Flowsheets/AddReadings", xml, Session.getLocalUserIndex());
    }

    // Inner interfaces

    /**
     * Callback for {@link #getFlowsheetInfo(String, FlowsheetInfoCallback)}.
     */
    public interface FlowsheetInfoCallback {
        void onSuccess(Flowsheet flowsheet);
        void onError(NetworkCallResult error);
    }

    /**
     * Callback for {@link #getReadings(String, Date, Date, ReadingsCallback)}
     */
    public interface ReadingsCallback {
        void onSuccess(GetReadingsResponse response);
        void onError(NetworkCallResult error);
    }

    /**
     * Callback for {@link #addReadings(String, AddReadingsCallback)}.
     */
    public interface AddReadingsCallback {
        void onSuccess();

        void onPartialSuccess();

        void onError(NetworkCallResult error);
    }

    /**
     * Callback for getFlowsheets; onEmpty means the call succeeded but returned no flowsheets.
     */
    public interface FlowsheetsCallback {
        void onSuccess(List<Flowsheet> response);
        void onEmpty();
        void onError(NetworkCallResult error);
    }
}
