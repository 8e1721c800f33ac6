/*
 * Builds the web-service tasks for loading health advisories and for marking one complete, and
 * adapts their results to two listener interfaces. createAdvisoriesTask sends its request against
 * one of two service namespaces depending on whether mark-complete is enabled, and either result
 * shape ends in the same onAdvisoriesLoaded call. markAdvisoryComplete serializes the request body
 * with buildMarkCompleteRequest and posts it, and its callback parses the returned string into a
 * MarkCompleteResponse. Null results, request-building errors and parse failures are all reported
 * through the listener's onError.
 */
package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that collects all the webservice tasks relating to health advisories.
 */
public final class HealthAdvisoryTasks {
    /**
     * Both tasks are built, but only the one matching the feature flag gets a namespace and a
     * request and is returned; the return type is CustomAsyncTask<?> because the result type
     * differs between the two branches.
     */
    public static CustomAsyncTask<?> createAdvisoriesTask(HealthAdvisoriesListener listener) {
        CustomAsyncTask<ObjectList<HealthAdvisory>> listWsTask = new CustomAsyncTask<>(new HealthAdvisoryListCallback(listener));
        CustomAsyncTask<GetHealthAdvisoriesResponse> responseWsTask = new CustomAsyncTask<>(new HealthAdvisoriesCallback(listener));
        CustomAsyncTask.Namespace namespace = CustomAsyncTask.Namespace.MyChart_2013_Service;
        // With mark-complete enabled, the newer namespace returns a wrapper object read from a
        // GetHealthAdvisoriesResponse element; otherwise the older namespace returns a bare list
        // of HealthAdvisory elements. Both go to the same listener.
        if (HealthAdvisoryUtils.isMarkCompleteFeatureEnabled()) {
            responseWsTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            responseWsTask.getObjectDefault("healthAdvisory", null, GetHealthAdvisoriesResponse.class, "GetHealthAdvisoriesResponse");
            return responseWsTask;
        } else {
            listWsTask.setNamespace(namespace);
            listWsTask.getListDefault("healthAdvisory", null, HealthAdvisory.class, "HealthAdvisory");
            return listWsTask;
        }
    }

    /**
     * The task is returned even when building or posting the request throws IOException; in that
     * case the listener, if there is one, has already received onError with the exception wrapped
     * in a NetworkCallResult.
     */
    public static CustomAsyncTask<String> markAdvisoryComplete(String procedureId, String completeDate, MarkCompleteListener listener) {
        CustomAsyncTask<String> getTask = new CustomAsyncTask<>(new MarkCompleteCallback(listener));
        getTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        String MARK_COMPLETE_ACTION = "healthAdvisory/MarkComplete";

        try {
            // The request is posted for the current local user index, and the response arrives as
            // a raw string in MarkCompleteCallback.onSuccess.
            getTask.postWithCount(MARK_COMPLETE_ACTION, buildMarkCompleteRequest(procedureId, completeDate), Session.getLocalUserIndex());
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(new NetworkCallResult(e));
            }
        }
        return getTask;
    }

    /**
     * Produces a UTF-8 document whose MarkCompleteRequest root, in the newer default namespace,
     * holds TopicID and then DateCompleted as simple text elements; for procedureId "42" the
     * TopicID element carries 42. The date is written exactly as given.
     */
    public static String buildMarkCompleteRequest(String procedureId, String completeDate) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);

        String MARK_COMPLETE_REQ_TAG = "MarkCompleteRequest";
        String TOPIC_ID_TAG = "TopicID";
        String DATE_COMPLETED_TAG = "DateCompleted";

        // The start and end calls must stay paired and in this order, or the root element is left
        // unclosed.
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag(MARK_COMPLETE_REQ_TAG);
        writer.writeDefaultElementSimple(TOPIC_ID_TAG, procedureId);
        writer.writeDefaultElementSimple(DATE_COMPLETED_TAG, completeDate);
        writer.endDefaultNamespaceTag(MARK_COMPLETE_REQ_TAG);
        writer.endDocument();
        return writer.toString();
    }

    public static class HealthAdvisoryListCallback implements AsyncCallback<ObjectList<HealthAdvisory>> {
        public HealthAdvisoriesListener listener;
        public HealthAdvisoryListCallback(HealthAdvisoriesListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(ObjectList<HealthAdvisory> object) throws Throwable {
            // A null result is reported as an error with null error info, so onError handlers must
            // accept null.
            if (object == null) {
                onError(null);
            } else {
                listener.onAdvisoriesLoaded(object.getObjectList());
            }
        }

        @Override
        public void onError(NetworkCallResult errorInfo) throws Throwable {
            HealthAdvisoriesListener listener = this.listener;
            if (listener != null) {
                listener.onError(errorInfo);
            }
        }
    }

    public static class HealthAdvisoriesCallback implements AsyncCallback<GetHealthAdvisoriesResponse> {
        public HealthAdvisoriesListener listener;
        public HealthAdvisoriesCallback(HealthAdvisoriesListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(GetHealthAdvisoriesResponse object) throws Throwable {
            // The null handling matches the list callback; here the advisories are taken out of
            // the wrapper with getAdvisories.
            if (object == null) {
                onError(null);
            } else {
                listener.onAdvisoriesLoaded(object.getAdvisories());
            }
        }

        @Override
        public void onError(NetworkCallResult errorInfo) throws Throwable {
            HealthAdvisoriesListener listener = this.listener;
            if (listener != null) {
                listener.onError(errorInfo);
            }
        }
    }

    public interface HealthAdvisoriesListener {
        void onAdvisoriesLoaded(List<HealthAdvisory> list);
        void onError(NetworkCallResult errorInfo);
    }

    public interface MarkCompleteListener {
        void onMarkCompleteResponse(MarkCompleteResponse response);
        void onError(NetworkCallResult errorInfo);
    }

    public static class MarkCompleteCallback implements AsyncCallback<String> {
        public MarkCompleteListener listener;

        public MarkCompleteCallback(MarkCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(String responseString) throws Throwable {
            // Parsing happens in the callback: the raw response string is read with
            // MarkCompleteResponse as the root tag.
            MarkCompleteResponse response = new MarkCompleteResponse();
            try {
                response.readXml(XmlUtils.createParser(responseString), "MarkCompleteResponse");
            } catch (XmlPullParserException | IOException e) {
                // A malformed response is reported through onError, and the return skips the
                // success call, so the listener never receives a partly read response.
                onError(new NetworkCallResult(e));
                return;
            }
            listener.onMarkCompleteResponse(response);
        }

        @Override
        public void onError(NetworkCallResult errorInfo) throws Throwable {
            if (listener != null) {
                listener.onError(errorInfo);
            }
        }

    }
}
