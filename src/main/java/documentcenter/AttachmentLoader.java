/*
 * Fetches one document by its id and organization and delivers it as an Attachment through a
 * callback. loadAttachment builds the XML body with getDocumentRequest and posts it on a
 * CustomAsyncTask to documentCenter/getDocument for the local user index. It then parses the reply
 * as a list of Attachment elements. Each failure reaches onLoadFailed as a
 * WebServiceFailedException, and its type tells where the failure happened: writing the request,
 * the call itself, or a reply with nothing in it.
 */
package documentcenter;

import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

/**
 * Loads one Document Center document, by its id and organization, as a message attachment.
 */
public class AttachmentLoader {

    /**
     * Receives the loaded document, or the reason it could not be loaded.
     */
    public interface AttachmentCallback {
        void onAttachmentLoaded(Attachment attachment);

        void onLoadFailed(WebServiceFailedException e);
    }

    public void loadAttachment(String documentId, String organizationId, final AttachmentCallback callback) {
        final CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult result) {
                // A failed call is reported as WebServerError, wrapping the exception of the call.
                callback.onLoadFailed(new WebServiceFailedException(WebServiceExceptionType.WebServerError, result.exception));
            }

            @Override
            public void onSuccess(String result) {
                List<Attachment> attachments = XmlUtils.parseListFromText(result, "Attachment", Attachment.class).getObjectList();
                // A reply with no Attachment element counts as a parsing failure. If there are
                // several, only the first is delivered.
                if (attachments.isEmpty()) {
                    callback.onLoadFailed(new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError));
                } else {
                    callback.onAttachmentLoaded(attachments.get(0));
                }
            }
        });

        try {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            task.postWithCount("documentCenter/getDocument", getDocumentRequest(documentId, organizationId), Session.getLocalUserIndex());
        } catch (IOException e) {
            // If the request body cannot be written, postWithCount is never reached, and the
            // failure is reported as RequestParsingError.
            callback.onLoadFailed(new WebServiceFailedException(WebServiceExceptionType.RequestParsingError, e));
        }
    }

    /**
     * This is public and static, so the request body can be built without a loader. DocumentID is
     * written before OrganizationID, inside a GetDocumentRequest root in the default namespace.
     */
    public static String getDocumentRequest(String documentId, String organizationId) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetDocumentRequest");
        writer.writeDefaultElementSimple("DocumentID", documentId);
        writer.writeDefaultElementSimple("OrganizationID", organizationId);
        writer.endDefaultNamespaceTag("GetDocumentRequest");
        writer.endDocument();
        return writer.toString();
    }
}
