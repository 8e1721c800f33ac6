package app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import epic.mychart.android.library.api.appointments.WPAPIAppointments;
import epic.mychart.android.library.appointments.AppointmentsJobTest;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.utilities.Session;

/** Arrival (job P11): the check-in screen for an appointment signs the patient in at the portal stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArrivalCheckInJobTest {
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
    public void checkInSignsTheAppointmentIn() {
        Intent intent = WPAPIAppointments.getCheckInIntentForCSN(login.application, "CSN5001", new Date(0),
                Session.getCurrentPatientAccess(), WPAppointmentSelfArrivalMechanism.USER_INITIATED);
        assertNotNull(intent);
        AppointmentArrivalCheckInActivity activity = Robolectric.buildActivity(AppointmentArrivalCheckInActivity.class, intent).setup().get();
        CheckInFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckInFragment) {
                fragment = (CheckInFragment) f;
            }
        }
        assertNotNull(fragment);
        CheckInFragment checkIn = fragment;
        checkIn.positiveButton.performClick();
        PortalStubSession.await(() -> checkIn.positiveButton.isEnabled());
        assertEquals(Appointment.ArrivalStatus.SIGNEDIN, AppointmentsJobTest.details("CSN5001").getArrivalStatus());
    }
}
