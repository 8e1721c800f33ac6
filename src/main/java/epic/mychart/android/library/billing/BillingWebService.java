/*
 * Sends MyChart billing requests with CustomAsyncTask in the MyChart_2012_Service namespace and
 * reports the outcome through small callback interfaces. For the statement-viewed and
 * account-details calls, a request body is written as UTF-8 XML with XmlWriter, posted, and the
 * string response is parsed with XmlUtils into a response type before the callback runs. Paperless
 * settings are fetched with a typed task that returns the parsed object directly, while the
 * paperless status update posts a body the caller has already built. Each method creates its
 * callback first, then sets dialog and namespace on the task, then starts the request.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * A class for making web service calls to MyChart billing.
 */
public class BillingWebService {

    /**
     * onFailure carries no detail, so a network error, an unparsable response and a rejected
     * status all look the same to the caller.
     */
    public interface StatementViewedCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * onSuccess is only ever given a non-null detail; if the response cannot be parsed, neither
     * method is called.
     */
    public interface AccountDetailsCallback {
        void onSuccess(BillDetail detail);

        void onError(NetworkCallResult result);
    }

    public interface PaperlessSettingsCallback {
        void onSuccess(PaperlessBillingSignupSettings settings);

        void onError(NetworkCallResult result);

    }

    /**
     * onError can receive null instead of a NetworkCallResult when the server answered but the
     * response did not parse.
     */
    public interface PaperlessStatusCallback {
        void onSuccess(UpdatePaperlessStatusResponse response);

        void onError(NetworkCallResult result);
    }

    /**
     * Marks a statement as being viewed by the patient.
     *
     * @param statement  The statement to mark as viewed.
     * @param callback   The callback that will be called with the result of this operation.
     */
    public static void markStatementViewed(final Statement statement, final StatementViewedCallback callback) {

        // The body starts empty so that, if XmlWriter throws, the check before posting sees an
        // empty string and no request is sent.
        String body = "";

        AsyncCallback<String> asyncCallback = new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                StatementViewedStatusResponse response = XmlUtils.parseObject(result, "UpdateStatementViewedStatusResponse", StatementViewedStatusResponse.class);
                // Only a parsed response whose status is exactly 1 counts as success; a null
                // response or any other status calls onFailure.
                if (response != null && response.getStatus() == 1) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(NetworkCallResult result) {
                callback.onFailure();
            }
        };

        CustomAsyncTask<String> task = new CustomAsyncTask<>(asyncCallback);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);

        try {
            XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2012_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("UpdateStatementViewedStatusRequest");
            xmlWriter.writeDefaultElementSimple("BillingAccountId", statement.getAccountId());
            xmlWriter.writeDefaultElementSimple("StatementRecordId", statement.getBillNumber());
            // The enum's ordinal is sent, so reordering the constants of the account type enum
            // changes the value the server receives.
            xmlWriter.writeDefaultElementSimple("BillingAccountType", Integer.toString(statement.getAccountType().ordinal()));
            // With an active login the index is sent empty; otherwise the local user's index is
            // sent, for example "2" for index 2.
            xmlWriter.writeDefaultElementSimple("BillingPatientIndex", (SessionManager.hasActiveLogin()) ? "" : Integer.toString(SessionManager.getLocalUserIndex()));
            xmlWriter.endDefaultNamespaceTag("UpdateStatementViewedStatusRequest");
            xmlWriter.endDocument();
            body = xmlWriter.toString();
        } catch (IOException ignored) {
        }

        // An empty body means the XML could not be written, and the request is skipped without
        // calling either callback.
        if (!TextFormatter.isNullOrEmpty(body)) {
            //Send request to web service
            task.postWithCount("billing/statement/updateviewedstatus", body, -1);
        }
    }

    /**
     * Gets a list of the details for a given billing account.
     *
     * @param callback                       The callback that will be called with the result of this operation.
     * @param shouldShowGlobalDialog         Boolean for whether or not we should show a global loading dialog
     * @param billingAccountId               The Billing Account ID associated with the account which the bill is associated with
     * @param billingAccountType             The account type associated with the account which the bill is associated with
     * @param encryptedBillingAccountId      The encrypted Billing Account ID of the account
     * @param encryptedBillingAccountType    The encrypted account type of the account
     */
    public static void getAccountDetails(final AccountDetailsCallback callback, final boolean shouldShowGlobalDialog, final String billingAccountId, final int billingAccountType, final String encryptedBillingAccountId, final String encryptedBillingAccountType) {

        // Get a list of details for the given billing account, and parse the result.
        AsyncCallback<String> asyncCallback = new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult result) {
                // The callback is null-checked here, so callers may pass null to fire the request
                // without handling the result.
                if (callback != null) {
                    callback.onError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                BillDetail detail = XmlUtils.parseObject(result, "BillingAccountDetailsResponse", BillDetail.class);
                // A null parse result calls neither callback method, so a caller that waits for
                // one of them gets no answer.
                if (callback != null && detail != null) {
                    callback.onSuccess(detail);
                }
            }
        };

        // Create the task
        CustomAsyncTask<String> task = new CustomAsyncTask<>(asyncCallback);
        // The caller decides whether a global loading dialog covers the screen while the request
        // runs.
        task.setShowDialog(shouldShowGlobalDialog);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);

        // The body stays empty if XmlWriter throws partway through writing.
        String body = "";
        try {
            XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2012_Service);
            xmlWriter.startDocumentUtf8();
            xmlWriter.startDefaultNamespaceTag("BillingAccountDetailsRequest");
            xmlWriter.writeDefaultElementSimple("BillingAccountId", billingAccountId);
            xmlWriter.writeDefaultElementSimple("BillingAccountType", Integer.toString(billingAccountType));
            xmlWriter.writeDefaultElementSimple("BillingPatientIndex", (SessionManager.hasActiveLogin()) ? "" : Integer.toString(SessionManager.getLocalUserIndex()));
            xmlWriter.writeDefaultElementSimple("EncryptedBillingAccountId", encryptedBillingAccountId);
            xmlWriter.writeDefaultElementSimple("EncryptedBillingAccountType", encryptedBillingAccountType);
            xmlWriter.endDefaultNamespaceTag("BillingAccountDetailsRequest");
            xmlWriter.endDocument();
            body = xmlWriter.toString();
        } catch (IOException ignored) {
        }

        // Begin the task
        task.postUrl("billing/accountdetails", body);
    }

    /**
     * The task is typed to PaperlessBillingSignupSettings and is given the response element name,
     * so the result arrives already parsed and is passed straight through.
     */
    public static void getPaperlessSettings(final PaperlessSettingsCallback callback) {

        CustomAsyncTask<PaperlessBillingSignupSettings> task = new CustomAsyncTask<>(new AsyncCallback<PaperlessBillingSignupSettings>() {
            @Override
            public void onError(NetworkCallResult result) {
                callback.onError(result);
            }

            @Override
            public void onSuccess(PaperlessBillingSignupSettings result) {
                callback.onSuccess(result);
            }
        });

        // The settings fetch runs with no loading dialog, unlike the status update below, which
        // shows one.
        task.setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        task.getObjectWithCount("billing/paperless/signupsettings", null, PaperlessBillingSignupSettings.class, "PaperlessBillingSignupSettings", -1);
    }

    /**
     * The body is posted exactly as given; building the request XML is left to the caller.
     */
    public static void updatePaperlessStatus(String body, final PaperlessStatusCallback callback) {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                final UpdatePaperlessStatusResponse response = XmlUtils.parseObject(result, "UpdatePaperlessStatusResponse", UpdatePaperlessStatusResponse.class);
                if (response != null) {
                    callback.onSuccess(response);
                } else {
                    // The server answered, but the response did not parse, so there is no
                    // NetworkCallResult to pass and null is sent instead.
                    callback.onError(null);
                }
            }

            @Override
            public void onError(NetworkCallResult result) {
                callback.onError(result);
            }
        });

        task.setShowDialog(true);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        task.postWithCount("billing/paperless/updatestatus", body, -1);
    }

    /**
     * Sends empty strings for both encrypted fields, so only the plain account id and type
     * identify the account.
     */
    public static void getAccountDetailsByType(AccountDetailsCallback callback, boolean shouldShowGlobalDialog, String billingAccountId, int billingAccountType) {
        getAccountDetails(callback, shouldShowGlobalDialog, billingAccountId, billingAccountType, "", "");
    }

}
