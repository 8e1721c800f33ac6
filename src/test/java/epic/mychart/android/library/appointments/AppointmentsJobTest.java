package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import appointmentlists.AppointmentsResponse;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.customobjects.NetworkCallResult;

/** Appointments (job P09): the list's wait-list offer and an appointment's details come from the portal stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentsJobTest {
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
    public void upcomingListOfferAndDetailsLoad() {
        // What the list's view model (AppointmentsViewModel.fetchUpcomingAppointments) asks for.
        AtomicReference<Object> list = new AtomicReference<>();
        AppointmentService.fetchAllFutureAppointments(new AppointmentService.FutureAppointmentsListener() {
            @Override
            public void onFutureAppointmentsLoaded(AppointmentsResponse appts, List<OrganizationInfo> orgs) {
                list.set(appts);
            }

            @Override
            public void onFutureAppointmentsError(NetworkCallResult errorResult) {
                list.set(errorResult == null ? new NetworkCallResult() : errorResult);
            }
        });
        PortalStubSession.await(() -> list.get() != null);
        AppointmentsResponse response = (AppointmentsResponse) list.get();
        assertEquals(2, response.getAppointments().size());
        assertEquals(Offer.OfferStatus.Active, response.getWaitListEntries().get(0).getOffer().getStatus());

        Appointment appointment = details("CSN5001");
        assertEquals("DAT5001", appointment.getAppointmentKey());
    }

    /** The appointment's details as the detail screen loads them. */
    public static Appointment details(String csn) {
        AtomicReference<Object> result = new AtomicReference<>();
        AppointmentService.fetchFutureAppointmentDetailsForCurrentUser(csn, false, null, new AppointmentService.AppointmentDetailsListener() {
            @Override
            public void onAppointmentDetailsLoaded(Appointment appt) {
                result.set(appt);
            }

            @Override
            public void onAppointmentDetailsError(NetworkCallResult errorResult) {
                result.set(errorResult == null ? new NetworkCallResult() : errorResult);
            }
        });
        PortalStubSession.await(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Appointment);
        return (Appointment) result.get();
    }
}
