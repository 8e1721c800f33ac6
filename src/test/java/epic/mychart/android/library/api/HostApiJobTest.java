package epic.mychart.android.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.prinelio.client.ehr.EHRManager;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert;
import epic.mychart.android.library.api.alerts.WPAPIAlerts;
import epic.mychart.android.library.api.general.WPAPIDeepLinkManager;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.api.shared.WPAPIPersonManager;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.api.springboard.WPAPISpringboard;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.components.ComponentActivity;

/**
 * P32: the calls the host app's EHRManager makes: the current person and its alert counts; a portal notification's
 * details and the screen its link opens; the home screen after a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostApiJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void currentPersonAndAlertCounts() throws Exception {
        login = PortalLogin.start().login("hostdemo", "demo123");
        IWPPerson person = WPAPIPersonManager.getCurrentPerson();
        assertEquals("Dana Demo", person.getName());

        AtomicReference<List<IWPAlert>> received = new AtomicReference<>();
        WPAPIAlerts.getAlertsForPatient(login.activity, (IWPPatient) person, new WPAPIAlerts.IWPAlertsCallback() {
            @Override
            public void onAlertsReceived(List<IWPAlert> alerts) {
                received.set(alerts);
            }

            @Override
            public void onAlertsFailed(IWPPatient patient, WPError error) {
                throw new AssertionError(error.toString());
            }
        });
        PortalStubSession.await(() -> received.get() != null);

        IWPAlert messages = null;
        for (IWPAlert alert : received.get()) {
            if (alert instanceof IWPNewMessagesAlert) {
                messages = alert;
            }
        }
        // One unread message in the stub's inbox.
        assertNotNull(messages);
        assertEquals(1, messages.getCount());
    }

    @Test
    public void pushDetailsAndHomeAsTheHostOpensThem() throws Exception {
        login = PortalLogin.start().login("pushdemo", "demo123");
        EHRManager host = new EHRManager();

        // A portal notification tapped in the host app: its details come from the portal (PushDetailsCallback hands their
        // url on to the host's deep link).
        AtomicReference<Map<String, String>> details = new AtomicReference<>();
        WPAPIDeepLinkManager.getPushNotificationDetails("PN7", new WPAPIDeepLinkManager.IWPOnGetPushNotificationDetails() {
            @Override
            public void onGetPushNotificationDetails(Map<String, String> keyValuePairs) {
                details.set(keyValuePairs);
            }

            @Override
            public void onFailToGetPushNotificationDetails() {
                throw new AssertionError("no details");
            }
        });
        PortalStubSession.await(() -> details.get() != null);
        assertEquals("appointments", details.get().get("feature"));
        assertEquals("WPR1001", details.get().get("wprid"));
        assertEquals("epicmychart://appointments?orgid=STUBORG&wprid=WPR1001", details.get().get("url"));
        // Without the home page the library names no current person to the host, which then opens no link.
        assertNull(WPAPIPersonManager.getCurrentPerson());
        assertNull(host.getDeepLinkIntent(login.activity, details.get().get("url")));

        // After a login without a feature to open, the host opens the library's home: the springboard, as this
        // account has no homepage.
        assertEquals(WPAccessResult.MISSING_SECURITY, WPAPIHomepage.accessResultForHomepage());
        assertEquals(WPAPISpringboard.makeSpringboardIntent(login.activity).getComponent(), host.getHomeIntent(login.activity).getComponent());
    }

    @Test
    public void pushLinkOpensItsFeatureForTheHost() throws Exception {
        // The host's push handling (getPushIntent: the notification's details, then its link for the current person)
        // for a user with the home page, who is the current person: PN7 opens the appointments.
        login = PortalLogin.start().login("pushhome", "demo123");
        AtomicBoolean resumed = new AtomicBoolean();
        AtomicReference<Object> opened = new AtomicReference<>();
        Object now = new EHRManager().getPushIntent(login.activity, "PN7", new Continuation<Intent>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                opened.set(result);
                resumed.set(true);
            }
        });
        if (now != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            opened.set(now);
            resumed.set(true);
        }
        PortalStubSession.await(resumed::get);
        assertTrue(String.valueOf(opened.get()), opened.get() instanceof Intent);
        Intent intent = (Intent) opened.get();
        assertEquals(ComponentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppointmentListFragment.class, intent.getSerializableExtra("fragmentClassName"));
    }
}
