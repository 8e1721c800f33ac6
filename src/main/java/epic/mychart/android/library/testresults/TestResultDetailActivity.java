package epic.mychart.android.library.testresults;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionStickyHeader;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testresults.helpers.TestResultFormatter;
import app.testresult.listeners.DetailActionListener;
import app.testresult.rows.ComponentDetailSection;
import app.testresult.rows.TestResultSection;

/**
 * An activity which shows the detail information for a test result
 */
public class TestResultDetailActivity extends TitledMyChartActivity implements DetailActionListener, ViewTreeObserver.OnScrollChangedListener, IComponentHost {
    /**
     * Activity results carrying any other request code are ignored by handleActivityResult.
     */
    private static final int SAVE_SCAN_REQUEST_CODE = 733;
    /**
     * Matched case-insensitively against the launch query parameters in fetchData.
     */
    public static String orderIdKey = "orderid";
    public static String encryptedKey = "isOrderIdEncrypted";

    public TestResultDetail testResultDetail;
    public String activityTitle;
    public PatientContext patientContext;
    public EncounterContext encounterContext;

    // views
    public View loadingContainer;
    public NestedScrollView scrollView;
    public LinearLayout contentLayout;
    public TestResultDetailSectionStickyHeader stickyHeader;

    // view state cache
    public List<TestResultSection> sections;
    public TestResultSection stickySection;

    public TestScan testScan;
    public String overrideUri;

    // Whether the test result details have been shown
    public boolean detailLoaded;
    public boolean detailReceived;  // whether a retained test result was restored
    public boolean sectionsLoaded;  // whether the test result details have been fetched

    public boolean logEncounterCsn;

    /**
     * Creates an intent to navigate to the TestResultDetailActivity after validating the passed in IDs
     *
     * @param context The context to use to create the intent
     * @param patientId The ID of the patient to verify access before creating the intent
     * @param testId The ID of the test result
     * @return an Intent if the IDs are valid and have access, null otherwise
     */
    public static Intent createIntent(final Context context, final int patientId, final String testId) {
        // A null or empty id, or a patient without the LABDETAILS key, yields null instead of an
        // intent. Callers must handle that.
        if (TextFormatter.isNullOrEmpty(testId)) {
            return null;
        }
        boolean hasKey = Session.patientHasKey("LABDETAILS", patientId);
        if (!hasKey) {
            return null;
        }

        Intent retVal = new Intent(context, TestResultDetailActivity.class);
        retVal.putExtra("id", testId);
        return retVal;
    }

    public static Intent createIntentWithEncounter(Context context, int patientId, String testId, EncounterContext encounterContext) {
        Intent retVal = createIntent(context, patientId, testId);
        // The encounter is attached only when access was granted and an encounter was given. A
        // null intent is passed through unchanged.
        if (retVal != null && encounterContext != null) {
            retVal.putExtra("encounterContext", encounterContext);
        }

        return retVal;
    }

    /**
     * Creates an intent to navigate to the TestResultDetailActivity with the passed in override URI
     *
     * @param context The context to use to create the intent
     * @param patientId The patient ID
     * @param testId The ID of the test result
     * @param overrideUri The URI to override the network call with
     * @param bypassAccessCheck Whether to skip the patient access check
     * @return an Intent if the IDs are valid and the patient has access, null otherwise
     */
    public static Intent createIntentWithOverride(final Context context, final int patientId, final String testId,
                                                  final String overrideUri, boolean bypassAccessCheck) {
        if (TextFormatter.isNullOrEmpty(testId)) {
            return null;
        }
        // When bypassAccessCheck is true, the LABDETAILS key check is skipped, but an empty id
        // still yields null.
        boolean hasKey = bypassAccessCheck || Session.patientHasKey("LABDETAILS", patientId);
        if (!hasKey) {
            return null;
        }

        Intent retVal = new Intent(context, TestResultDetailActivity.class);
        retVal.putExtra("id", testId);
        retVal.putExtra("overrideUri", overrideUri);
        return retVal;
    }

    /**
     * Sets up the title and the views of the activity
     */
    @Override
    public void setupScreen() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            activityTitle = extras.getString("activityTitle");
        }

        // A null or blank title from the extras falls back to the test results feature name.
        if (StringUtils.isNullOrWhiteSpace(activityTitle)) {
            activityTitle = BaseFeatureType.TEST_RESULTS_LIST.getName(this);
        }

        // set test results specific elements
        setTitle(activityTitle);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.wp_testdetail_root);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        if (rootView != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        loadingContainer = findViewById(R.id.Loading_Container);
        scrollView = (NestedScrollView) findViewById(R.id.wp_testdetail_scrollview);
        contentLayout = (LinearLayout) findViewById(R.id.wp_testdetail_content_linearlayout);
        stickyHeader = (TestResultDetailSectionStickyHeader) findViewById(R.id.wp_testdetail_stickyheader);
        // The sticky header uses the same branded background as the root.
        stickyHeader.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        stickyHeader.setListener(this);
        // Scroll changes drive the sticky header through onScrollChanged.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    /**
     * Overridden to show specific messages for server errors and memory errors.
     *
     * @param exception The result of the failed call
     * @param currentlyActive Whether the activity is currently active
     */
    @Override public void onDeviceError(NetworkCallResult exception, boolean currentlyActive) {
        // Exactly status 500 gets the details-unavailable message. The memory check compares the
        // exact class, so subclasses of OutOfMemoryError fall through to the default handling.
        if (exception != null && exception.getStatusCode() == 500) {
            // Status 500 -> Test Details service is failed
            showMessage(R.string.wp_testdetail_no_details, R.string.wp_alert_title_details_not_available, currentlyActive);
        } else if (exception != null && exception.getException() != null && exception.getException().getClass().equals(OutOfMemoryError.class))
        {
            //Gracefully handles error from hitting memory limits
            showMessage(R.string.wp_test_results_outofmemory_error, R.string.wp_alert_title_details_not_available, currentlyActive);
        }
        else {
            super.onDeviceError(exception, currentlyActive);
        }
    }

    /**
     * Shows the error due to no details available for this test detail
     * @param organization The organizationInfo
     * @param patientName The patientName
     */
    public final void showUnavailableAlert(OrganizationInfo organization, String patientName) {

        // The self-service wording is used only when the user has patient access and the current
        // patient index is 0. Otherwise the proxy wording names the current patient's nickname.
        if (Session.getAuthenticateResponse().isPatient() && Session.getLocalUserIndex() == 0) {
            if (organization != null && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationName())) {
                showDismissableDialog(getBaseContext().getString(R.string.wp_alert_message_test_details_not_available_org, organization.getOrganizationName(), patientName),
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available), true, false);
            } else {
                showMessage(R.string.wp_alert_message_test_details_not_available, R.string.wp_alert_title_details_not_available,
                        true, Boolean.FALSE);
            }
        } else {
            // The proxy message with an organization also needs a non-blank patientName. Without
            // one, it falls back to the message that names only the nickname.
            if (organization != null && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationName()) && !StringUtils.isNullOrWhiteSpace(patientName)) {
                showDismissableDialog(getBaseContext().getString(R.string.wp_alert_message_test_details_not_available_org_proxy, organization.getOrganizationName(), Session.getCurrentPatientAccess().getNickname(), patientName),
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available), true, false);
            } else {
                showDismissableDialog(getBaseContext().getString(R.string.wp_alert_message_test_details_not_available_proxy, Session.getCurrentPatientAccess().getNickname()),
                        getBaseContext().getString(R.string.wp_alert_title_details_not_available), true, false);
            }
        }
    }

    /**
     * Overrides to perform the correct behavior once the session is fully available to this activity.
     */
    @Override public void showData() {
        // The native section view is used for external organizations, when there is no web detail,
        // or when web detail is disabled. Only this path sets detailLoaded, which isDataShown
        // reports.
        if (testResultDetail.getOrgInfo().isExternal() || !testResultDetail.shouldUseCustomReport() || !Session.isWebViewEnabled()) {
            showDetailContent();
            // Set detailLoaded to true since it is completely loaded.
            detailLoaded = true;
        } else {
            UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
            // Without a user context nothing is shown and the loading view stays visible.
            if (userContext == null) {
                return;
            }

            ArrayList<Parameter> parameters = new ArrayList<>();
            try {
                // The encrypted order id is URL-encoded as UTF-8 before being passed as the
                // eorderid parameter.
                parameters.add(new Parameter("eorderid", URLEncoder.encode(testResultDetail.getEncryptedOrderId(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                return;
            }

            // Create a webview to show the details.
            MyChartWebArgs args = new MyChartWebArgs(userContext, patientContext, "labdetail", parameters);
            MyChartWebViewFragment testResultFragment = MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.NONE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wp_testdetail_root, testResultFragment)
                    .commit();
        }
    }

    /**
     * Asynchronously retrieves the test result detail data
     */
    @Override public void fetchData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String testResultId = extras.getString("id");
        overrideUri = extras.getString("overrideUri");
        final OrganizationInfo organizationInfo = extras.getParcelable("fromOrganization");
        final String testResultName = extras.getString("testResultName");

        // load patientcontext
        patientContext = extras.getParcelable("patientContext");
        encounterContext = extras.getParcelable("encounterContext");

        logEncounterCsn = extras.getBoolean("logencountercsn");

        // These default to empty rather than null, so the request always carries both encounter
        // elements. They are filled only when the logencountercsn extra is true and an encounter
        // context was passed.
        String encounterCsn = "";
        String encounterUci = "";
        if (logEncounterCsn && encounterContext != null) {
            encounterCsn = encounterContext.getEncounter().getIdentifier();
            encounterUci = encounterContext.getEncounter().getUniversalIdentifier();
        }

        String orgId = null;
        boolean isTestResultEncrypted = false;
        Intent launchIntent = getIntent();
        // Query parameters take precedence over the "id" extra. Names are matched
        // case-insensitively, and a repeated name keeps its last value.
        if (launchIntent != null && getIntent().hasExtra("queryparameters")) {
            ArrayList<com.brivitra.patientengagement.core.mychartweb.Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");
            String testResultEncrypted = null;
            for (com.brivitra.patientengagement.core.mychartweb.Parameter parameter : queryParameters) {
                if (parameter.getName().equalsIgnoreCase(orderIdKey)) {
                    // An orderid parameter replaces the test id and marks it encrypted by default.
                    testResultId = parameter.getValue();
                    // this is an encrypted test result id
                    isTestResultEncrypted = true;
                }
                if (parameter.getName().equalsIgnoreCase(encryptedKey)) {
                    testResultEncrypted = parameter.getValue();
                }
                if (parameter.getName().equalsIgnoreCase("h2g_org_id")) {
                    orgId = parameter.getValue();
                }
            }
            // An explicit isOrderIdEncrypted value overrides the default from orderid, whatever
            // order the two appear in. Boolean.valueOf treats anything but a case-insensitive
            // "true" as false.
            if (testResultEncrypted != null) {
                isTestResultEncrypted = Boolean.valueOf(testResultEncrypted);
            }
        }

        // These final copies let the values be captured by the callback and request builder below.
        final String orgIdToLoad = orgId;
        final String testResultId2load = testResultId;
        final boolean isTestResultEncrypted2load = isTestResultEncrypted;
        final String encounterCsn2use = encounterCsn;
        final String encounterUci2use = encounterUci;

        // With H2G enabled, an XML request is posted that carries the organization, encryption
        // flag and encounter ids. Otherwise only the test id is sent, and those values are not
        // used.
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(this, new AsyncCallback<ServiceResponse>() {
                @Override public void onError(NetworkCallResult result) {
                    AlertManager.getInstance().refresh(TestResultDetailActivity.this, Session.getCurrentPatientAccess());
                    // Error handling
                    onDeviceError(result, true);
                }

                @Override public void onSuccess(ServiceResponse response) {

                    // A blank response body means no detail. The alert gets the test result name
                    // as its patientName argument.
                    if (StringUtils.isNullOrWhiteSpace(response.getBody())) {
                        showUnavailableAlert(organizationInfo, testResultName);
                    } else {
                        testResultDetail = XmlUtils.parseObject(response.getBody(), "TestDetail", TestResultDetail.class);
                        // The server can return a detail flagged as unavailable. Its own message
                        // is shown when present, otherwise a generic one.
                        if (testResultDetail.isHideDetails()) {
                            String detailMessage = StringUtils.isNullOrWhiteSpace(testResultDetail.getWarningMessage())? getBaseContext().getString(R.string.wp_testdetail_no_details) :
                                    testResultDetail.getWarningMessage();
                            showErrorDialog(detailMessage,
                                    getBaseContext().getString(R.string.wp_alert_title_details_not_available), true);
                        } else {
                            // Organization info passed in the extras replaces the one parsed from
                            // the response.
                            if (organizationInfo != null) { // refreshes org info if it is not null
                                testResultDetail.setOrganization(organizationInfo);
                            }
                            sectionsLoaded = true;

                            if (!isDataShown()) {
                                showData();
                            }
                            AlertManager.getInstance().refresh(TestResultDetailActivity.this, Session.getCurrentPatientAccess());

                            // Let MyChart Now know to refresh the test results count
                            if (encounterContext != null) {
                                IMyChartNowComponentAPI service = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                                if (service != null) {
                                    service.invalidateFeatureBadge(TestResultDetailActivity.this, encounterContext, "WB_RESULTS");
                                }
                            }
                        }
                    }
                }
            });

            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
                task.setShowDialog(false);
                task.setResultClass(ServiceResponse.class);
                String request = buildDetailRequest(testResultId2load, organizationInfo, orgIdToLoad,
                        isTestResultEncrypted2load, encounterCsn2use, encounterUci2use);
                task.postWithHeader("testDetail", request, Session.getLocalUserIndex(), overrideUri);
            } catch (IOException e) {
                NetworkCallResult result = new NetworkCallResult();
                result.setException(e);
                onDeviceError(result, true);
            }
        } else {
            CustomAsyncTask<TestResultDetail> task = new CustomAsyncTask<>(this, new AsyncCallback<TestResultDetail>() {
                @Override public void onError(NetworkCallResult result) {
                    AlertManager.getInstance().refresh(TestResultDetailActivity.this, Session.getCurrentPatientAccess());
                    // Error handling
                    onDeviceError(result, true);
                }

                @Override public void onSuccess(TestResultDetail result) {
                    testResultDetail = result;
                    sectionsLoaded = true;

                    if (!isDataShown()) {
                        showData();
                    }
                    AlertManager.getInstance().refresh(TestResultDetailActivity.this, Session.getCurrentPatientAccess());
                }
            });
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            task.setShowDialog(false);
            task.getObjectWithToken("testDetail", new String[] { testResultId }, TestResultDetail.class, "TestDetail", overrideUri);
        }
    }

    /**
     * Sets the stored test result and returns whether one was restored
     *
     * @param retainedState The object which contains information about the state from the last time the activity was
     *                      run
     * @return Whether a test result was restored
     */
    @Override
    public boolean restoreCustomState(Object retainedState) {
        // A null retained state leaves detailReceived unchanged, so it stays false on a fresh
        // start.
        testResultDetail = (TestResultDetail) retainedState;
        if (testResultDetail != null) {
            detailReceived = true;
        }
        return detailReceived;
    }

    /**
     * Returns the test result to retain across configuration changes
     */
    @Override
    public Object getRetainedState() {
        return testResultDetail;
    }

    /**
     * Shows an alert with the given message
     *
     * @param message The message to show
     */
    @Override
    public void onPreTextShowMore(String message) {
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        if (organizationContext == null) {
            return;
        }

        AlertUtil.AlertDialogFragment errorDialog = AlertUtil.makeAlertFragment(this, organizationContext, null, message, Boolean.TRUE);
        errorDialog.addOKButton(this, null);

        errorDialog.show(this.getSupportFragmentManager(), null);
    }

    /**
     * Handles the result of launched activities; saves the selected scan to the chosen location
     *
     * @param requestCode The request code identifying the source activity in the result
     * @param resultCode The result value sent from the source activity
     * @param data The returned data from the source activity, if any
     */
    @Override public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Only results from the scan save request that finished with RESULT_OK are handled. A
        // missing uri, scan or file data does nothing without any message.
        if (requestCode == SAVE_SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data != null ? data.getData() : null;
            if (uri != null && testScan != null) {
                if (testScan.getData() != null) {
                    try {
                        // The chosen document is opened in write mode. Only a missing file is
                        // reported to the user.
                        ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "w");
                        DeviceUtil.writeToDescriptor(descriptor, testScan.getData());
                        ToastUtil.makeText(this, R.string.wp_file_download_success_message, Toast.LENGTH_SHORT).show();
                        NotificationUtil.showGeneralNotification(this, getString(R.string.app_name), getString(R.string.wp_file_download_success_message),
                                50001, new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), PendingIntent.FLAG_UPDATE_CURRENT);
                    } catch (FileNotFoundException e) {
                        ToastUtil.makeText(this, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Stores the test scan to be saved
     *
     * @param testScan The test scan object
     */
    @Override public void onScanSelected(TestScan testScan) {
        this.testScan = testScan;
    }

    /**
     * Opens a new {@link ComposeActivity} for external organizations that allow it, or opens
     * the 'medadvice' deep link.
     */
    @Override public void onActionClicked() {
        // The native compose screen is used only for external organizations that do not use web
        // messaging. Everything else goes through the medadvice deep link.
        if (testResultDetail.getOrgInfo().isExternal() && !testResultDetail.hasAccessToCommCenter()) {
            Intent intent = ComposeActivity.createIntentFromTestResult(this, testResultDetail);
            startActivity(intent);
        } else {
            // Open medadvice link
            HashMap<String, String> params = new HashMap<String, String>();
            String testDescription = testResultDetail.getName();
            params.put("subject", String.format(getString(R.string.wp_testdetail_composesubject), testDescription));
            params.put("fromActivity", Integer.toString(2));
            // The organization id is added to the deep link only for external organizations.
            if (testResultDetail.getOrgInfo().isExternal()) {
                params.put("h2g_org_id", testResultDetail.getOrgInfo().getOrganizationId());
            }
            DeepLinkManager.launchDeepLink(this, DeepLinkManager.buildEpicHttpUrl("medadvice", params), null);
        }
    }

    @Override public void saveState(Bundle bundle) {
    }

    @Override public void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Returns {@code true} if the test result detail has been restored or fetched.
     */
    @Override public boolean isDataLoaded() {
        // The session counts as ready once a detail was restored from retained state or fetched
        // from the server.
        return detailReceived || sectionsLoaded;
    }

    /**
     * Returns {@code true} if the detail content has already been shown.
     */
    @Override public boolean isDataShown() {
        // showData is only called from the fetch callbacks while this is false, so the
        // native content is not populated twice.
        return detailLoaded;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_tes_test_detail;
    }

    /**
     * Starts an activity with the component fragment.
     *
     * @param fragment The fragment that we are launching
     * @param navigationType The type of the navigation that we are trying to perform.
     */
    @Override
    public void launchComponentFragment(final Fragment fragment, NavigationType navigationType) {
        Intent intent = ComponentActivity.createDefaultFragmentIntent(this, fragment);
        startActivity(intent);
    }

    /**
     * Starts an activity with the component fragment.
     *
     * @param fragment The fragment that we are launching
     * @param navigationType The type of the navigation that we are trying to perform.
     * @param sharedElements The views and transition names of shared elements; ignored here.
     */
    @Override
    public void launchComponentFragment(final Fragment fragment, final NavigationType navigationType, Pair<View, String>[] sharedElements) {
        Intent intent = ComponentActivity.createDefaultFragmentIntent(this, fragment);
        startActivity(intent);
    }

    @Override
    public void setAllowPopUpInterruptions(boolean hasHiddenSuccess) {
        // no-op
    }

    @Override
    public void setComponentTitle(String title) {
        // no-op
    }

    @Override
    public void closeComponentFragment(int testId) {
        // no-op
    }


    /**
     * Override method to handle failed web task
     *
     * @param exception The generated exception
     */
    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException exception) {
        return false;
    }

    /**
     * Override method to handle failed and cancelled web task
     *
     * @param exception The generated exception
     */
    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception) {
        return false;
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        return !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Build the request xml to get test details
     * @param detailId request test detail Id
     * @param organizationInfo request organization information
     * @param orgIdToLoad external organization ID used when no organization information is given
     * @param isTestResultEncrypted boolean represents whether detail ID is encrypted or not
     * @param encounterCsn encounter csn
     * @param encounterUci encounter universal identifier
     */
    public final String buildDetailRequest(String detailId, OrganizationInfo organizationInfo, String orgIdToLoad, boolean isTestResultEncrypted,
                                      final String encounterCsn, final String encounterUci) throws IOException {
        final String requestName = "GetTestDetailsRequest";
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag(requestName);
        writer.writeDefaultElementSimple("TestDetailID", detailId);

        if (organizationInfo != null) {
            writer.writeDefaultElementSimple("OrganizationID", organizationInfo.getOrganizationId());
            writer.writeDefaultElementSimple("IsExternal", String.valueOf(organizationInfo.isExternal()));
            // Cached H2G data is requested only for organizations linked by the Dxr link type.
            writer.writeDefaultElementSimple("loadCachedH2GData", Boolean.toString(organizationInfo.getLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr));
        } else {
            // An organization id from the query parameters is always sent as external with no
            // cached data. With neither source, an empty id is sent as not external.
            if (!StringUtils.isNullOrWhiteSpace(orgIdToLoad)) {
                writer.writeDefaultElementSimple("OrganizationID", orgIdToLoad);
                writer.writeDefaultElementSimple("IsExternal", "true");
                writer.writeDefaultElementSimple("loadCachedH2GData", "false");
            } else {
                writer.writeDefaultElementSimple("OrganizationID", "");
                writer.writeDefaultElementSimple("IsExternal", "false");
                writer.writeDefaultElementSimple("loadCachedH2GData", "false");
            }
        }
        writer.writeDefaultElementSimple("IsTestDetailIDEncrypted", Boolean.toString(isTestResultEncrypted));
        writer.writeDefaultElementSimple("NowEncounterCSN", encounterCsn);
        writer.writeDefaultElementSimple("NowEncounterUCI", encounterUci);

        writer.endDefaultNamespaceTag(requestName);
        writer.endDocument();

        return writer.toString();
    }

    // DetailActionListener methods

    /**
     * Gets the {@link TestResultSection} for the {@link View} passed in
     *
     * @param view The view to find the section for
     * @return The section which contains this view, or null if not found
     */
    @Nullable public final TestResultSection findSectionForView(View view) {
        TestResultSection section = null;
        // The sticky header maps to whichever section it is currently showing. Inline headers are
        // matched only among sections that support sticky headers, so a tap on any other view
        // returns null.
        if (view instanceof TestResultDetailSectionStickyHeader) {
            section = stickySection;
        } else if (view instanceof TestResultDetailSectionHeader) {
            // This needs sections to be set. Header views only exist after populateSections, which
            // sets it.
            for (TestResultSection sc : sections) {
                if (sc.hasHeader() && sc.isHeader((TestResultDetailSectionHeader) view)) {
                    section = sc;
                    break;
                }
            }
        }
        return section;
    }

    /**
     * Populates contentLayout with the TestResultSection view objects.
     */
    public final void populateSections(final TestResultDetail testResultDetail) {
        if (testResultDetail == null) {
            return;
        }

        // populate display
        sections = TestResultFormatter.buildRows(testResultDetail, this, this, this, overrideUri, patientContext);
        for (TestResultSection section : sections) {
            addSectionView(section);
        }
    }

    /**
     * Adds the section and any associated views into the content layout
     *
     * @param section The section to add to the layout
     */
    public final void addSectionView(TestResultSection section) {
        View sectionView = section.getView(this);
        // A section that produces no view adds nothing to the layout.
        if (sectionView == null) {
            return;
        }
        int count = contentLayout.getChildCount();
        if (count > 0) {
            // has previous elements - adjust padding
            View previousSection = contentLayout.getChildAt(count - 1);
            // Spacing goes only between sections: each new section gives its predecessor 8dp of
            // bottom padding, so the last one has none. This call also sets the previous section's
            // other padding to 0.
            previousSection.setPadding(0, 0, 0, (int) UiStyleUtil.dpToPx(this, 8));
        }
        contentLayout.addView(sectionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the new sticky header section and displays information for that section. If the section is the same, no changes are made.
     *
     * @param section The section to set to the sticky header
     */
    public final void setStickySection(TestResultSection section) {
        // This is an identity check, so the header text is only rebuilt when the topmost section
        // actually changes, not on every scroll event.
        if (section == stickySection) {
            // no-op
            return;
        }

        // Component sections also show a status in the header. Other sections show only a title
        // and subtitle.
        if (section instanceof ComponentDetailSection) {
            ComponentDetailSection componentSection = (ComponentDetailSection) section;
            stickyHeader.setSectionInfo(componentSection.getTitle(this), componentSection.getUnit(), componentSection.isHeaderInset());
        } else {
            stickyHeader.setName(section.getTitle(this), section.isHeaderInset());
        }

        stickySection = section;
    }

    /**
     * Updates the header at the top of the screen based on the current {@link #scrollView} position
     *
     * @param section The section at the top of the scroll view
     */
    public final void updateStickyHeader(TestResultSection section) {
        setStickySection(section);

        // A section without a header layout never shows the sticky header, even when it supports
        // one.
        LinearLayout sectionLayout = section.getHeader();
        if (sectionLayout == null) {
            // this section does not have a header - hide sticky header
            hideStickyHeader();
            return;
        }
        int scrollPosition = scrollView.getScrollY();
        // Despite its name, this holds the distance from the viewport top to the section's bottom
        // edge. For example, a bottom at 1200 with a scroll of 1000 gives 200.
        int sectionViewTop = section.getContentView().getBottom() - scrollPosition;
        int stickyHeaderHeight = getStickyHeight();

        // The result is the header's height minus how far the section has scrolled above the
        // viewport top. For example, a section 800px tall whose bottom sits 200px below the
        // viewport top has 600px scrolled past; with a 100px header this gives -500, so the sticky
        // header is shown. If only 20px of a 150px header has scrolled past, it gives 130, which
        // exceeds a 60px sticky header, so the sticky header stays hidden.
        int headerBottomDistFromSectionBottom = sectionLayout.getHeight() - (section.getContentView().getHeight() - sectionViewTop);
        if (headerBottomDistFromSectionBottom > stickyHeaderHeight) {
            hideStickyHeader();
        } else {
            // When less of the section than the sticky header's height is still visible, the
            // header is pushed up by the difference. For example, 40px left with a 60px header
            // gives an offset of 20, so the header scrolls away with its section.
            if (sectionViewTop < stickyHeaderHeight) {
                // push the sticky header up by the overlapping amount
                setStickyOffset(stickyHeaderHeight - sectionViewTop);
            } else {
                setStickyOffset(0);
            }
            stickyHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the section containing the given scroll offset
     *
     * @param offset The offset of the activity scroll
     * @return The section at the offset, or null if there is none
     */
    public final TestResultSection findSectionAtOffset(int offset) {
        // Returns null until populateSections has built the list, so scroll events before the
        // content loads hide the header.
        if (sections == null) {
            return null;
        }
        for (TestResultSection section : sections) {
            View sectionView = section.getContentView();
            // The match is half-open (top inclusive, bottom exclusive), so an offset exactly on a
            // boundary belongs to the lower section. The first matching section in list order
            // wins.
            if (sectionView.getTop() <= offset && sectionView.getBottom() > offset) {
                // this section view contains the offset that we're looking for
                return section;
            }
        }
        return null;
    }

    /**
     * A positive offset becomes a negative top margin that moves the header up; zero or negative
     * input resets the margin to 0. For example, 20 gives a margin of -20.
     */
    public final void setStickyOffset(int offset) {
        if (offset > 0) {
            offset = -offset;
        } else {
            offset = 0;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) stickyHeader.getLayoutParams();
        layoutParams.setMargins(0, offset, 0, 0);
        stickyHeader.setLayoutParams(layoutParams);
    }

    /**
     * Gets the height of the sticky header
     *
     * @return the height of the sticky header
     */
    public final int getStickyHeight() {
        return stickyHeader.getHeight();
    }

    /**
     * Hides the {@link #stickyHeader}, resets the margin, and clears the sticky section
     */
    public final void hideStickyHeader() {
        stickyHeader.setVisibility(View.GONE);
        // Passing the full height gives a top margin of minus that height, so the hidden header
        // starts fully above its slot. A header not yet laid out has height 0, which gives a
        // margin of 0.
        setStickyOffset(stickyHeader.getHeight());
        stickySection = null;
    }

    /**
     * Called when a section header is tapped, causing the {@link #scrollView} to scroll to the top of the tapped section
     */
    @Override
    public void onSectionHeaderTapped(View view) {
        TestResultSection section = findSectionForView(view);
        if (section == null) {
            // the passed in view is not for a section
            return;
        }

        scrollToSection(section);
    }

    // ViewTreeObserver.OnScrollChangedListener methods

    /**
     * Called when the {@link #scrollView} changes scroll position, causing the top header to update accordingly
     */
    @Override
    public void onScrollChanged() {
        int scrollPosition = scrollView.getScrollY();

        TestResultSection section = findSectionAtOffset(scrollPosition);
        // The header is hidden both over gaps between sections and over sections that do not
        // support a sticky header.
        if (section != null && section.hasHeader()) {
            updateStickyHeader(section);
        } else {
            hideStickyHeader();
        }
    }

    public final void scrollToSection(TestResultSection section) {
        View layout = section.getContentView();
        scrollView.smoothScrollTo(0, layout.getTop());
    }

    public final void showDetailContent() {
        // The loading view is hidden before the sections are added. A null detail leaves the
        // screen empty.
        loadingContainer.setVisibility(View.GONE);
        populateSections(testResultDetail);
    }
}
