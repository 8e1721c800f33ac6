/*
 * Walks the native scheduling screens one activity at a time. Each screen is built from the Intent
 * the previous one started, which next() takes from the shadow's started-activity queue.
 * PortalStubSession.await polls until the portal stub's asynchronous answers have filled the
 * screen's fields. A login made in setUp and stopped in tearDown backs every test. The first test
 * picks a provider, books the first slot and finds the returned contact serial number in the
 * future appointments list. The second books under a Sydney default time zone and sends the review
 * Intent through a Parcel first.
 */
package epic.mychart.android.library.scheduling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import appointmentlists.AppointmentsResponse;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.NetworkCallResult;

/** Native scheduling (job P10): reason → provider → slots → review → book; the booking is in the next upcoming list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchedulingJobTest {
    /**
     * Set in setUp before each test and stopped in tearDown, so each test runs on its own
     * logged-in portal session.
     */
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
    public void bookedSlotShowsInUpcomingAppointments() {
        ScheduleStartActivity start = Robolectric.buildActivity(ScheduleStartActivity.class,
                ScheduleStartActivity.createStartIntent(login.application, ScheduleStartActivity.Origin.APPOINTMENTS_ACTIVITY)).setup().get();
        // The steps below call into the start screen only after its state reports complete and a
        // provider is preselected.
        PortalStubSession.await(() -> start.state.isComplete() && start.state.selectedProvider != null);
        // The provider picker, opened from the provider row, lists the providers under their centers; the first is picked.
        start.onProviderLocation(null);
        // Idling the main looper runs the posted work that shows the location dialog and fills
        // providerListView before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1, not 0: with the providers listed under their centers, position 0 is taken to
        // be the first center's header row and position 1 the first provider beneath it.
        start.providerListView.performItemClick(null, 1, 1);
        // A closed dialog shows that the click was taken as a provider pick.
        assertFalse(start.locationDialog.isShowing());
        start.onFindAvailableTimes(null);

        // next(start) fails with an assertion if onFindAvailableTimes started no activity.
        SlotsViewActivity slots = Robolectric.buildActivity(SlotsViewActivity.class, next(start)).setup().get();
        PortalStubSession.await(() -> !slots.slots.isEmpty());
        ((ListView) slots.slotListView).performItemClick(null, 0, 0);

        SlotReviewActivity review = Robolectric.buildActivity(SlotReviewActivity.class, next(slots)).setup().get();
        PortalStubSession.await(review::isDataLoaded);
        review.schedulePressed(null);
        // schedulePressed books asynchronously, and the response field being set marks the end of
        // the booking.
        PortalStubSession.await(() -> review.postAppointmentResponse != null);
        String csn = review.postAppointmentResponse.getCsn();
        assertNotNull(csn);

        AtomicReference<AppointmentsResponse> list = new AtomicReference<>();
        // The error callback throws an AssertionError instead of leaving list unset.
        AppointmentService.fetchAllFutureAppointments(new AppointmentService.FutureAppointmentsListener() {
            @Override
            public void onFutureAppointmentsLoaded(AppointmentsResponse appts, java.util.List<epic.mychart.android.library.sharedmodel.OrganizationInfo> orgs) {
                list.set(appts);
            }

            @Override
            public void onFutureAppointmentsError(NetworkCallResult errorResult) {
                throw new AssertionError("future appointments failed");
            }
        });
        PortalStubSession.await(() -> list.get() != null);
        // Passes when any future appointment's contact serial number equals the csn that the
        // booking returned.
        assertTrue(list.get().getAppointments().stream().map(Appointment::getContactSerialNumber).anyMatch(csn::equals));
    }

    @Test
    public void aMorningSlotIsBookedOnADeviceEastOfUtc() {
        // In Sydney a 9 AM slot's time of day lies before the epoch. The review screen gets the
        // slot through a Parcel, as the system hands it over between activities.
        TimeZone zone = TimeZone.getDefault();
        // The previous default is saved and restored in finally because TimeZone.setDefault
        // changes a JVM-wide value that later tests would otherwise inherit.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            ScheduleStartActivity start = Robolectric.buildActivity(ScheduleStartActivity.class,
                    ScheduleStartActivity.createStartIntent(login.application, ScheduleStartActivity.Origin.APPOINTMENTS_ACTIVITY)).setup().get();
            PortalStubSession.await(() -> start.state.isComplete() && start.state.selectedProvider != null);
            // The provider picker is skipped here, so the preselected provider is used.
            start.onFindAvailableTimes(null);

            SlotsViewActivity slots = Robolectric.buildActivity(SlotsViewActivity.class, next(start)).setup().get();
            PortalStubSession.await(() -> !slots.slots.isEmpty());
            ((ListView) slots.slotListView).performItemClick(null, 0, 0);

            Intent intent = next(slots);
            // Writing to and reading from a Parcel reproduces the copy made between activities.
            // setDataPosition(0) rewinds so that reading starts at the first written byte.
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // The rebuilt Intent's extras are unmarshalled with this class loader, so the slot's
            // Parcelable classes can be found when SlotReviewActivity reads them.
            intent.setExtrasClassLoader(SlotReviewActivity.class.getClassLoader());

            SlotReviewActivity review = Robolectric.buildActivity(SlotReviewActivity.class, intent).setup().get();
            PortalStubSession.await(review::isDataLoaded);
            review.schedulePressed(null);
            PortalStubSession.await(() -> review.postAppointmentResponse != null);
            assertNotNull(review.postAppointmentResponse.getCsn());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Each call removes the next started Intent from the shadow's queue, so successive calls
     * return successive starts. A null fails the assert here rather than later in buildActivity.
     */
    private static Intent next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
