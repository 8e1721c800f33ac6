/*
 * Each test logs into a freshly started portal stub as demo; some tests log in again on the same
 * stub as another demo account. Each then builds one web screen under Robolectric and waits until
 * the screen's web view has recorded a loaded address. Robolectric's web view only records loads,
 * so the tests act as the page would. They call the web view client with the loaded address plus
 * extra query parameters, or call the bridge object the screen registered. They then check the
 * screen's result, started intent, toast, broadcast or cookies, or the portal's stored state. The
 * view helpers search the tree depth first, and instanceOf asks the portal anew on each call so it
 * can be polled.
 */
package epic.mychart.android.library.letters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.responses.TaskListResponse;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.attachments.TiffLauncherActivity;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.R;
import epic.mychart.android.library.billing.BillingActivity;
import epic.mychart.android.library.billing.BillingDetailsActivity;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.evisit.EVisitWebViewActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.symptomchecker.SymptomCheckerWebViewActivity;
import epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.Session;
import jsbridge.JavaScriptBridge;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

/**
 * Portal web pages (job P08): the letters screen gets its page address from the portal and loads the portal's page;
 * e-check-in loads its mode's page, and a check-in that ends as an e-visit opens the appointment; the symptom checker
 * (a deep link) sends its link to the visits to the app's appointment list; an e-visit the page submits closes with
 * the submitted note; linking accounts (a deep link) marks the community active and closes through the page's bridge;
 * a to-do questionnaire the page finishes marks its task done at the portal; a bill paid on the payment page (the
 * bill's pay button) reports the payment back to the bill; a TIFF's preview opens the portal's page in the web
 * fragment (MyChartWebViewFragment, the generic link).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPageJobTest {
    /**
     * The stub and login; login.login in some tests switches the account on this same stub.
     */
    private PortalLogin login;
    /**
     * Kept as a field only so tearDown can destroy the letters screen before the stub stops.
     */
    private ActivityController<WebLettersActivity> letters;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (letters != null) {
            // The letters screen is taken through pause, stop and destroy before the stub is
            // stopped.
            letters.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void lettersLoadPortalPage() {
        letters = Robolectric.buildActivity(WebLettersActivity.class).setup();
        // The screen first asks the portal for the page address, so the wait ends once the web
        // view has recorded a load.
        PortalStubSession.await(() -> loaded(letters.get().getWindow().getDecorView()) != null);
        String url = loaded(letters.get().getWindow().getDecorView());
        // replaceAll cuts the services address from its first "/ws" to the end, leaving the site
        // part that the page address must start with. The URL is also the assertion's message.
        assertTrue(url, url.startsWith(login.portal.getWebServicesUrl().replaceAll("/ws.*$", "")) && url.contains("/portal/web/"));
    }

    @Test
    public void leavingALinkedOrganizationsPageEndsItsWebSession() {
        // A visit at a linked (external) organization: its e-check-in page runs in a web session of its own.
        Intent intent = WebCheckInOnlineActivity.createCheckInIntent(login.activity, "CSN1", new OrganizationInfo(true), false, false, false);
        ActivityController<WebCheckInOnlineActivity> checkIn = Robolectric.buildActivity(WebCheckInOnlineActivity.class, intent).setup();
        View root = checkIn.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        Uri page = Uri.parse(loaded(root));
        WebView web = find(root);
        // The client is told the page finished, since Robolectric's web view never runs the page
        // and so never reports this itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, page.toString());
        // The page keeps its session in cookies, one of them with no value.
        String site = page.getScheme() + "://" + page.getHost();
        CookieManager.getInstance().setCookie(site, "MyChartLastPage=");
        CookieManager.getInstance().setCookie(site, "MyChartSession=S1");
        checkIn.pause().stop().destroy();
        // String.valueOf turns a null from getCookie, where no cookies remain, into "null", so the
        // assertion below still works when the site has no cookies left.
        String left = String.valueOf(CookieManager.getInstance().getCookie(site));
        assertFalse(left, left.contains("MyChartSession=S1"));
    }

    @Test
    public void eCheckInPageThatEndsInAnEVisitOpensTheAppointment() {
        Intent intent = WebCheckInOnlineActivity.createCheckInIntent(login.activity, "CSN1", new OrganizationInfo(false), false, false, false);
        ActivityController<WebCheckInOnlineActivity> checkIn = Robolectric.buildActivity(WebCheckInOnlineActivity.class, intent).setup();
        View root = checkIn.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        // In this mode the page address uses the Echeckin mode of the portal's web area.
        assertTrue(loaded(root), loaded(root).contains("/portal/web/Echeckin?"));
        // The page ends the check-in as an e-visit: the app opens the appointment and closes the page.
        WebView web = find(root);
        // The loaded address already has a query, so the extra parameters are appended with "&".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&isEVisit=1&csn=CSN1");
        Intent started = shadowOf(checkIn.get()).getNextStartedActivity();
        assertEquals(ComponentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(checkIn.get().isFinishing());
    }

    @Test
    public void symptomCheckerLinkToTheVisitsOpensTheAppointmentList() {
        // Logging in again on the same stub switches to the webdemo account.
        login.login("webdemo", "demo123"); // the symptom checker's features and security
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://symptomchecker?treeid=T1", null));
        Intent intent = shadowOf(login.activity).getNextStartedActivity();
        ActivityController<SymptomCheckerWebViewActivity> checker = Robolectric.buildActivity(SymptomCheckerWebViewActivity.class, intent).setup();
        View root = checker.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/symptomchecker?"));
        // The checker's advice links to the patient's visits: the app's own appointment list opens instead of a page.
        WebView web = find(root);
        // true means the client handles the link itself instead of letting the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&mode=visitslist"));
        Intent started = shadowOf(checker.get()).getNextStartedActivity();
        // Only the components are compared, since the two intents may differ in extras.
        assertEquals(AppointmentListFragment.createIntent(checker.get()).getComponent(), started.getComponent());
    }

    @Test
    public void eVisitSubmittedByThePageClosesWithTheSubmittedNote() {
        ActivityController<EVisitWebViewActivity> eVisit = Robolectric.buildActivity(EVisitWebViewActivity.class).setup();
        View root = eVisit.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/evisit?"));
        WebView web = find(root);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&status=finished");
        // The screen's confirmation is the submitted-note string shown as the latest toast.
        assertEquals(eVisit.get().getString(R.string.wp_evisit_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(eVisit.get().isFinishing());
    }

    @Test
    public void accountsLinkedOnTheCommunityPageMarkTheCommunityActiveAndClose() {
        login.login("webdemo", "demo123"); // linked accounts: 2018 feature and MANAGEEXTERNALACCOUNTS
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://communitymanage", null));
        Intent intent = shadowOf(login.activity).getNextStartedActivity();
        ActivityController<WebCommunityManageMyAccountsActivity> manage = Robolectric.buildActivity(WebCommunityManageMyAccountsActivity.class, intent).setup();
        View root = manage.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/communitymanage?"));
        // Counts community updates that arrive on the local broadcast action registered below.
        AtomicInteger updates = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent update) {
                updates.incrementAndGet();
            }
        };
        // The receiver is registered before the page's link is sent, so the update broadcast
        // cannot be missed.
        LocalBroadcastManager.getInstance(manage.get()).registerReceiver(receiver, new IntentFilter("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE"));
        try {
            WebView web = find(root);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&moworkflow=completeandclose");
            // LocalBroadcastManager hands broadcasts to receivers through the main looper, so the
            // looper is idled before the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one update is expected for one completed workflow.
            assertEquals(1, updates.get());
            assertEquals(CommunityUtil.CommunityConsentStatus.CommunityActive, Session.getCommunityConsentStatus());
            assertEquals(Activity.RESULT_OK, shadowOf(manage.get()).getResultCode());
            // The logout script the screen runs answers through the page's bridge: the screen closes.
            ((JavaScriptBridge) shadowOf(web).getJavascriptInterface("Android")).closeWindow();
            assertTrue(manage.get().isFinishing());
        } finally {
            // Unregistering in finally keeps the receiver from staying on the app-wide manager
            // when an assertion fails.
            LocalBroadcastManager.getInstance(manage.get()).unregisterReceiver(receiver);
        }
    }

    @Test
    public void anOrdinaryLinkOnTheCommunityPageReportsNoSuccess() {
        login.login("webdemo", "demo123");
        // The launch result is not checked here; the test above already asserts that this link
        // launches.
        DeepLinkManager.launchDeepLink(login.activity, "epichttp://communitymanage", null);
        ActivityController<WebCommunityManageMyAccountsActivity> manage = Robolectric.buildActivity(WebCommunityManageMyAccountsActivity.class,
                shadowOf(login.activity).getNextStartedActivity()).setup();
        View root = manage.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        WebView web = find(root);
        // A link with no moworkflow parameter, so it should not count as success.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&tab=linked");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(manage.get()).getResultCode());
        // The screen keeps its canceled result and stays open.
        assertFalse(manage.get().isFinishing());
    }

    @Test
    public void toDoQuestionnaireFinishedOnItsPageMarksTheTaskDone() {
        login.login("qtndemo", "demo123"); // one questionnaire task, QTASK71
        PatientContext patient = Session.getCurrentPatientContext();
        // The task instant is read from the portal's task list before the questionnaire opens,
        // because the intent below needs it.
        String instant = instantOf(patient, "QTASK71");
        // As the to-do list opens a questionnaire task (TodoAdapter.openTaskAction).
        Intent intent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.QuestionnairesBridging, IQuestionnairesBridgingComponentAPI.class)
                .getPatientAssignedQuestionnaireActivityIntent(patient, login.activity, "QNR71", "QTASK71", instant);
        ActivityController<PatientAssignedQuestionnaireWebViewActivity> questionnaire = Robolectric.buildActivity(PatientAssignedQuestionnaireWebViewActivity.class, intent).setup();
        View root = questionnaire.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/custommode?"));
        WebView web = find(root);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&qtnStatus=finished");
        assertTrue(questionnaire.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(questionnaire.get()).getResultCode());
        // The default is true, so the check passes only when the screen stored false in the result
        // intent.
        assertEquals(Boolean.FALSE, shadowOf(questionnaire.get()).getResultIntent().getBooleanExtra("RESULT_EXTRA_IS_PERSISTENT_QUESTIONNAIRE", true));
        // Each call fetches the task list again, so the wait sees the portal's status change once
        // the completion request has reached it.
        PortalStubSession.await(() -> statusOf(patient, "QTASK71") == ToDoTask.TaskStatus.COMPLETED);
    }

    @Test
    public void billPaidOnThePaymentPageReportsThePaymentToTheBill() {
        login.login("webdemo", "demo123"); // demo's bill, with the portal's payment page (2017 EXTERNALBILLINGPAGE)
        BillingActivity accounts = Robolectric.buildActivity(BillingActivity.class).setup().get();
        PortalStubSession.await(accounts::isFinishing); // one bill: its details open
        BillingDetailsActivity details = Robolectric.buildActivity(BillingDetailsActivity.class, shadowOf(accounts).getNextStartedActivity()).setup().get();
        // billDetail is set once the details have loaded; the pay card is clicked only after that.
        PortalStubSession.await(() -> details.billDetail != null);
        details.findViewById(R.id.wp_billingaccountdetails_paycard).performClick();
        // The payment page is started for a result, and its result is then read from the payment
        // screen's shadow.
        Intent payIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        ActivityController<WebBillPaymentActivity> pay = Robolectric.buildActivity(WebBillPaymentActivity.class, payIntent).setup();
        View root = pay.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/billpayment?"));
        WebView web = find(root);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&moworkflow=complete");
        // The payment screen returns its own result code here rather than RESULT_OK.
        assertEquals(101, shadowOf(pay.get()).getResultCode());
        // The default is false, so only an extra the screen set to true passes.
        assertTrue(shadowOf(pay.get()).getResultIntent().getBooleanExtra("AccountPaymentMade", false));
    }

    @Test
    public void tiffPreviewOpensThePortalPageInTheWebFragment() {
        // The device is online (the web fragment checks before it asks for the page; Robolectric's network has no capabilities).
        ConnectivityManager network = login.activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // The document is named by a dcsId parameter, passed under the queryparameters extra as
        // the TIFF screen expects.
        ArrayList<Parameter> document = new ArrayList<>();
        document.add(new Parameter("dcsId", "DOC4"));
        TiffLauncherActivity tiff = Robolectric.buildActivity(TiffLauncherActivity.class,
                new Intent(login.activity, TiffLauncherActivity.class).putParcelableArrayListExtra("queryparameters", document)).setup().get();
        // The TIFF screen offers its choices in a dialog; the test waits until that dialog is
        // showing before it clicks.
        PortalStubSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Preview
        PortalStubSession.await(tiff::isFinishing);
        // The preview is hosted by the intent the TIFF screen started before it finished.
        ActivityController<ComponentActivity> preview = Robolectric.buildActivity(ComponentActivity.class, shadowOf(tiff).getNextStartedActivity()).setup();
        View root = preview.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/handleepichttp?"));
        preview.pause().stop().destroy(); // the fragment's detach releases the web session's jump-token lock (a process-wide singleton)
    }

    /** A page loaded with moworkflow=complete reaches the completion hook a screen's web view manager overrides. */
    @Test
    public void completedWorkflowReachesTheManagersHook() {
        AtomicInteger completed = new AtomicInteger();
        // An anonymous manager overrides only the completion hook, counting the calls made to it.
        MyChartWebViewFragmentManager manager = new MyChartWebViewFragmentManager() {
            public void onWorkflowComplete(MyChartWebViewFragment fragment) {
                completed.incrementAndGet();
            }
        };
        // The call returns false, so the load itself is not taken over, yet the hook must have run
        // once.
        assertFalse(manager.shouldOverrideAllowedPageLoad(null, Uri.parse("http://127.0.0.1/portal/web/letters?moworkflow=complete"), false));
        assertEquals(1, completed.get());
    }

    /** The instance of that to-do task the portal lists (its only one). */
    private static String instantOf(PatientContext patient, String taskId) {
        // Returns null when the portal lists no instance of the task.
        TodoItem item = instanceOf(patient, taskId);
        return item == null ? null : item.getTaskInstant();
    }

    private static ToDoTask.TaskStatus statusOf(PatientContext patient, String taskId) {
        TodoItem item = instanceOf(patient, taskId);
        return item == null ? null : item.getStatus();
    }

    /**
     * Starts a task-list request, stores the response from its complete listener, and waits for
     * it. It returns the first instance of the matching task that has any instances, and null when
     * no task matches. Every call makes a new request.
     */
    private static TodoItem instanceOf(PatientContext patient, String taskId) {
        AtomicReference<TaskListResponse> tasks = new AtomicReference<>();
        ToDoService.getInstance().getTaskList(patient).setCompleteListener(tasks::set).run();
        PortalStubSession.await(() -> tasks.get() != null);
        for (ToDoTask task : tasks.get().getTasks()) {
            if (task.getTaskId().equals(taskId) && !task.getTaskInstances().isEmpty()) {
                return task.getTaskInstances().get(0);
            }
        }
        return null;
    }

    /**
     * A depth-first search in child order that returns the first WebView it meets, or null when
     * the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The address the screen's web view last loaded, or null. */
    private static String loaded(View view) {
        // Unlike find, a WebView that has loaded nothing yields null, so the search goes on to its
        // siblings. The first WebView in depth-first order that has a recorded address wins.
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loaded(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
