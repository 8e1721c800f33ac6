package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentListSectionType;
import epic.mychart.android.library.appointments.Views.LinkedOfferView;
import epic.mychart.android.library.components.ComponentActivity;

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

    @Test
    public void listShowsVisitsAndOfferAndComesToRest() {
        AppointmentListFragment list = openList();
        // Both visits are more than a week ahead: the future section lists them.
        assertEquals(2, list.viewModel.getSectionViewModel(AppointmentListSectionType.FUTURE).items.size());
        // The footer spacer is sized once to the schedule button (plus its margins), and the list comes to rest.
        int margin = Math.round(list.getResources().getDimension(R.dimen.wp_general_margin));
        assertEquals(list.scheduleButton.getHeight() + 2 * margin, (int) list.spacerItem.viewModel.title.getValue());
    }

    /** The appointments screen through the intent the app builds for it, once the offer row is shown. */
    private AppointmentListFragment openList() {
        Intent intent = AppointmentListFragment.createIntent(login.activity);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        AppointmentListFragment list = (AppointmentListFragment) host.getCurrentFragment();
        PortalStubSession.await(() -> find(list.appointmentsRecyclerView, LinkedOfferView.class) != null);
        return list;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
