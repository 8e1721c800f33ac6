/*
 * Drives the push path under Robolectric. A service built from CustomFcmListenerService receives a
 * map with one JSON "payload" entry, and the tests read back what the shadow NotificationManager
 * recorded. The first test checks the posted text and the intent saved inside the content
 * PendingIntent. The second logs in first and replays that saved intent into NotificationActivity.
 * It then checks that the activity finishes, starts the package's launch activity, sends a local
 * broadcast and leaves a deep link in WPAPIDeepLinkManager's static state, which the finally block
 * clears.
 */
package epic.mychart.android.library.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import epic.mychart.android.library.api.general.WPAPIDeepLinkManager;

/**
 * Portal push (job P29): a received push shows a notification whose tap opens NotificationActivity for the organization;
 * tapped while logged in, it brings the app forward and hands the host the link of the notification's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushJobTest {

    @Test
    public void pushShowsNotificationThatOpensItsOrganization() {
        // create() runs the service's onCreate before processRemoteMessage is called, as the
        // system would.
        CustomFcmListenerService service = Robolectric.buildService(CustomFcmListenerService.class).create().get();
        service.processRemoteMessage(Collections.singletonMap("payload",
                "{\"alert\":\"You have a new message\",\"customerID\":\"abc-12-STUBORG\",\"messageTitle\":\"Stub Health\",\"notificationID\":\"PN7\"}"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification shows that the payload produced a single post.
        assertEquals(1, posted.size());
        assertEquals("You have a new message", shadowOf(posted.get(0)).getContentText().toString());
        // getSavedIntent unwraps the Intent stored in the PendingIntent, so the tap target is
        // checked without firing it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        // The expected org id "STUBORG" is the trailing hyphen-separated segment of the payload's
        // customerID "abc-12-STUBORG", and "PN7" is its notificationID. The extra keys are matched
        // as literal strings.
        assertEquals("STUBORG", tap.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid"));
        assertEquals("PN7", tap.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver"));
    }

    @Test
    public void tapWhileLoggedInResumesTheAppWithTheNotificationsLink() throws Exception {
        // The login must come before the tap so that NotificationActivity finds a logged-in
        // session. login.stop() in finally ends it even when an assert fails.
        PortalLogin login = PortalLogin.start().login("pushdemo", "demo123");
        try {
            Robolectric.buildService(CustomFcmListenerService.class).create().get().processRemoteMessage(Collections.singletonMap("payload",
                    "{\"alert\":\"Your appointment was moved\",\"customerID\":\"abc-12-STUBORG\",\"messageTitle\":\"Stub Health\",\"notificationID\":\"PN7\"}"));
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

            // The app is self-submitted: the host hears of the link by local broadcast and reads it from WPAPIDeepLinkManager.
            AtomicBoolean broadcast = new AtomicBoolean();
            // The receiver is registered before the activity is built, because the broadcast is
            // sent while the activity handles the tap and a later registration would miss it.
            LocalBroadcastManager.getInstance(login.activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An AtomicBoolean lets the anonymous receiver set a flag that the test reads
                    // afterwards, since captured locals must be effectively final.
                    broadcast.set(true);
                }
            }, new IntentFilter(WPAPIDeepLinkManager.LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY));

            NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
            // The started-activity check below only makes sense once the activity has called
            // finish.
            PortalStubSession.await(screen::isFinishing);
            Intent resumed = shadowOf(screen).getNextStartedActivity();
            // The expected component comes from the package manager's launch intent, so the host's
            // main class is not hard-coded.
            assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(screen.getPackageName()).getComponent(), resumed.getComponent());
            assertTrue(broadcast.get());
            assertTrue(WPAPIDeepLinkManager.hasEpicMyChartDeepLink());
            assertEquals("appointments", WPAPIDeepLinkManager.getEpicMyChartDeepLinkInfo().get("feature"));
        } finally {
            WPAPIDeepLinkManager.clearEpicMyChartDeepLink(); // as the host does once it has the link: no later test starts on it
            login.stop();
        }
    }
}
