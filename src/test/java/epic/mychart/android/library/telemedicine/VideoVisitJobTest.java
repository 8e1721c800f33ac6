package epic.mychart.android.library.telemedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.AppointmentsJobTest;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;

/** Video visit (job P12): the waiting room initializes the visit at the portal stub, waits for the provider and opens the video screen with its key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoVisitJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void waitingRoomOpensTheVideoVisit() {
        TelehealthWaitingRoomActivity room = Robolectric.buildActivity(TelehealthWaitingRoomActivity.class,
                TelehealthWaitingRoomActivity.makeIntent(login.application, AppointmentsJobTest.details("CSN5001"))).setup().get();
        AtomicReference<Intent> started = new AtomicReference<>();
        PortalStubSession.await(() -> {
            Intent next = shadowOf(room).getNextStartedActivity();
            if (next != null) {
                started.set(next);
            }
            return started.get() != null;
        });
        assertEquals(VidyoVisitActivity.class.getName(), started.get().getComponent().getClassName());
        InitVideoResponse response = started.get().getParcelableExtra(VidyoVisitActivity.EXTRA_INIT_VIDEO_RESPONSE);
        assertTrue(response.isReadyToJoin());
        assertTrue(room.isFinishing());
    }

    @Test
    public void embeddedWaitRoomWaitsForTheProviderThenOpensTheVisit() throws Exception {
        login.stop();
        login = PortalLogin.start().login("vvwait", "demo123");
        TelehealthWaitingRoomActivity room = Robolectric.buildActivity(TelehealthWaitingRoomActivity.class,
                TelehealthWaitingRoomActivity.makeIntent(login.application, AppointmentsJobTest.details("CSN6701"))).setup().get();
        // The wait room page comes from the stub's extensible link; the provider status check then finds the provider in.
        PortalStubSession.await(() -> room.findViewById(R.id.WP_WaitRoom_Overlay).getVisibility() == View.VISIBLE);
        assertEquals("https://waitroom.example.org/room", shadowOf((WebView) room.findViewById(R.id.WP_WaitRoom_WebView)).getLastLoadedUrl());
        assertTrue(((TextView) room.findViewById(R.id.WP_WaitRoom_Overlay_Text)).getText().toString().contains("Ann Lee"));
        AtomicReference<Intent> started = new AtomicReference<>();
        PortalStubSession.await(() -> {
            Intent next = shadowOf(room).getNextStartedActivity();
            if (next != null) {
                started.set(next);
            }
            return started.get() != null;
        });
        assertEquals(VidyoVisitActivity.class.getName(), started.get().getComponent().getClassName());
    }
}
