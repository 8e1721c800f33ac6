package epic.mychart.android.library.telemedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.prinelio.client.ehr.EHRLoginActivity;
import com.prinelio.client.testsupport.WayfindingRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.AppointmentsJobTest;
import epic.mychart.android.library.appointments.Views.FutureAppointmentItemView;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;
import stubs.portal.PortalServer;

/**
 * Video visit (job P12): from the app's start, the EHR login and the springboard's Appointments, the visit's details
 * offer its start; the waiting room initializes the visit at the portal stub, shows its embedded wait room until the
 * provider is in and opens the video screen with its key.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoVisitJobTest {
    private final WayfindingRun run = new WayfindingRun();
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        run.start();
        portal = PortalServer.start(0, Paths.get("stubs/data-files/portal"));
    }

    @After
    public void tearDown() {
        portal.stop();
        run.stop();
    }

    /**
     * Logs in as vvwait through the app's appointments link, then opens the video visit's details from the springboard's
     * appointments, once their start button is enabled.
     */
    private ComponentActivity openVideoVisitDetails() {
        var main = run.startMain();
        // The appointments link opens the EHR login; after it the host opens the springboard.
        main.getActionHandler().handleDeepLink(main, "gozio://open/myChart/appointments", "", null);
        EHRLoginActivity login = Robolectric.buildActivity(EHRLoginActivity.class, run.nextStarted(main)).setup().get();
        login.setServerUrl(portal.getWebServicesUrl());
        ((EditText) login.findViewById(com.prinelio.client.R.id.usernameField)).setText("vvwait");
        ((EditText) login.findViewById(com.prinelio.client.R.id.passwordField)).setText("demo123");
        login.findViewById(com.prinelio.client.R.id.loginButton).performClick();
        MainActivity springboard = Robolectric.buildActivity(MainActivity.class, run.nextStarted(login)).setup().get();
        PortalStubSession.await(() -> PortalLogin.find(springboard.getWindow().getDecorView(), "Appointments") != null);
        View appointments = PortalLogin.find(springboard.getWindow().getDecorView(), "Appointments");
        while (!appointments.hasOnClickListeners()) {
            appointments = (View) appointments.getParent();
        }
        appointments.performClick();

        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, run.nextStarted(springboard)).setup().get();
        AppointmentListFragment list = (AppointmentListFragment) host.getCurrentFragment();
        PortalStubSession.await(() -> AppointmentsJobTest.find(list.appointmentsRecyclerView, FutureAppointmentItemView.class) != null);
        ComponentActivity details = AppointmentsJobTest.openDetails(list);
        PortalStubSession.await(() -> startButton(details) != null && startButton(details).isEnabled());
        return details;
    }

    private static View startButton(ComponentActivity details) {
        return PortalLogin.find(details.getWindow().getDecorView(), details.getString(R.string.wp_future_appointment_start_video_button_title));
    }

    @Test
    public void visitStartedFromTheAppointmentsWaitsForTheProviderThenOpensTheVisit() {
        // The list shows the video visit; its details show the ready banner and the start button.
        ComponentActivity details = openVideoVisitDetails();
        assertTrue(PortalLogin.find(details.getWindow().getDecorView(), details.getString(R.string.wp_video_visit_banner_ready_title)).isShown());
        startButton(details).performClick();

        TelehealthWaitingRoomActivity room = Robolectric.buildActivity(TelehealthWaitingRoomActivity.class, run.nextStarted(details)).setup().get();
        // The wait room page comes from the stub's extensible link; the provider status check then finds the provider in.
        PortalStubSession.await(() -> room.findViewById(R.id.WP_WaitRoom_Overlay).getVisibility() == View.VISIBLE);
        assertEquals("https://waitroom.example.org/room", shadowOf((WebView) room.findViewById(R.id.WP_WaitRoom_WebView)).getLastLoadedUrl());
        assertTrue(((TextView) room.findViewById(R.id.WP_WaitRoom_Overlay_Text)).getText().toString().contains("Ann Lee"));
        Intent video = run.nextStarted(room);
        assertEquals(VidyoVisitActivity.class.getName(), video.getComponent().getClassName());
        InitVideoResponse response = video.getParcelableExtra(VidyoVisitActivity.EXTRA_INIT_VIDEO_RESPONSE);
        assertTrue(response.isReadyToJoin());
        assertTrue(room.isFinishing());
    }

    /** A streaming status sent through its service during the visit: once the portal has answered, the service stops. */
    @Test
    public void streamingStatusServiceStopsOnceThePortalHasAnswered() {
        ComponentActivity details = openVideoVisitDetails();
        startButton(details).performClick();
        TelehealthWaitingRoomActivity room = Robolectric.buildActivity(TelehealthWaitingRoomActivity.class, run.nextStarted(details)).setup().get();
        InitVideoResponse response = run.nextStarted(room).getParcelableExtra(VidyoVisitActivity.EXTRA_INIT_VIDEO_RESPONSE);

        Intent status = new Intent(room, StreamingStatusService.class).putExtra("streamingstatusvalue", 2)
                .putExtra("streamingstatusdat", "DAT6701").putExtra("streamingstatusvideokey", response.getVideoVisitKey());
        StreamingStatusService service = Robolectric.buildService(StreamingStatusService.class, status).create().startCommand(0, 1).get();
        PortalStubSession.await(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Leaving the waiting room for the home screen posts the video visit notification; its tap opens the waiting room
     * again. Android 12 and later refuse a pending intent without a mutability flag.
     */
    @Test
    public void leavingTheWaitingRoomPostsANotificationThatOpensItAgain() {
        ComponentActivity details = openVideoVisitDetails();
        startButton(details).performClick();

        ActivityController<TelehealthWaitingRoomActivity> room = Robolectric.buildActivity(TelehealthWaitingRoomActivity.class, run.nextStarted(details)).setup();
        room.pause();

        Notification notification = shadowOf(room.get().getSystemService(NotificationManager.class)).getNotification(R.id.wp_VideoCallNotification);
        PendingIntent tap = notification.contentIntent;
        assertTrue(shadowOf(tap).isImmutable());
        assertEquals(TelehealthWaitingRoomActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }
}
