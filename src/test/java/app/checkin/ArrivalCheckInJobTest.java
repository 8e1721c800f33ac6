/*
 * Drives the patient-portal library's arrival check-in features against a portal stub, with one
 * signed-in stub account per test. setUp logs in a default account and tearDown stops whichever
 * login is current, so tests that need another account stop the first login and replace it. The
 * tests run from the set-up screens or a simulated geofence or beacon event, through the arrival
 * service, to the check-in notification, and from the check-in screen to the stub's arrival
 * status. The fragment helper finds a screen's fragments up to one nesting level deep.
 */
package app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.BeaconService;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import epic.mychart.android.library.api.appointments.WPAPIAppointments;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.R;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.location.activities.AppointmentMonitoringDebugActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.AppointmentsJobTest;
import epic.mychart.android.library.appointments.Views.FutureAppointmentItemView;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.location.services.AppointmentArrivalService;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.Session;

/** Arrival (job P11): set-up and geofence monitoring prompt the check-in; the check-in screen signs the patient in at the portal stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArrivalCheckInJobTest {
    /**
     * Reassigned by the tests that switch accounts; tearDown stops whatever value it holds at the
     * end.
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
    public void checkInSignsTheAppointmentIn() {
        // Builds the check-in intent for CSN5001 with the epoch-zero date and the user-initiated
        // mechanism. A null intent would leave no check-in screen to open.
        Intent intent = WPAPIAppointments.getCheckInIntentForCSN(login.application, "CSN5001", new Date(0),
                Session.getCurrentPatientAccess(), WPAppointmentSelfArrivalMechanism.USER_INITIATED);
        assertNotNull(intent);
        AppointmentArrivalCheckInActivity activity = Robolectric.buildActivity(AppointmentArrivalCheckInActivity.class, intent).setup().get();
        CheckInFragment fragment = null;
        // Scans only the top-level fragments; if several matched, the last one would be kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckInFragment) {
                fragment = (CheckInFragment) f;
            }
        }
        assertNotNull(fragment);
        // A second variable is needed because the lambda passed to await below can only capture an
        // effectively final variable, and fragment is assigned twice.
        CheckInFragment checkIn = fragment;
        checkIn.positiveButton.performClick();
        // Polls until the button is enabled again, which the test takes as the end of the check-in
        // request. The status is read only after that.
        PortalStubSession.await(() -> checkIn.positiveButton.isEnabled());
        // The arrival status is read back through the appointment details, not from the screen.
        assertEquals(Appointment.ArrivalStatus.SIGNEDIN, AppointmentsJobTest.details("CSN5001").getArrivalStatus());
    }

    @Test
    public void enteringTheGeofenceInTheArrivalWindowPromptsTheCheckIn() throws Exception {
        // The default login is stopped before another account starts. The field is overwritten so
        // that tearDown stops the new login.
        login.stop();
        login = PortalLogin.start().login("arrivedemo", "demo123");
        // Grants both location permissions through the shadow before any set-up screen checks
        // them.
        shadowOf(login.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The set-up screen from its springboard entry: the onboarding page, then the permissions page, where the
        // patient turns arrival monitoring on.
        AppointmentArrivalSetupActivity setup = Robolectric.buildActivity(AppointmentArrivalSetupActivity.class,
                BaseFeatureType.APPOINTMENT_ARRIVAL_SETUP.getComponentIntent(login.application, Session.getCurrentPatientContext())).setup().get();
        ((AppointmentArrivalOnboardingFragment) fragment(setup, AppointmentArrivalOnboardingFragment.class)).launchNextScreen();
        // Idling runs the pending fragment transaction, so the permissions fragment exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ArrivalPermissionsFragment) fragment(setup, ArrivalPermissionsFragment.class)).accept();
        // Accepting the permissions page ends the set-up flow, which shows in the activity
        // finishing.
        assertTrue(setup.isFinishing());

        // The app then asks for the monitored appointment: the next appointment, whose arrival window is open now, so
        // monitoring starts the arrival service, which watches its geofence.
        AtomicReference<IWPAppointment> monitoredAppointment = new AtomicReference<>();
        WPAPIAppointmentLocationManager.requestUpdateForMonitoredAppointment(login.application, monitoredAppointment::set);
        PortalStubSession.await(() -> monitoredAppointment.get() != null);
        assertEquals("6801", monitoredAppointment.get().getCsn());
        Intent started = shadowOf(login.application).getNextStartedService();
        assertEquals(AppointmentArrivalService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run the recorded service start by itself. Building the service from
        // that intent and calling startCommand with flags 0 and start id 1 runs its start logic.
        Robolectric.buildService(AppointmentArrivalService.class, started).create().startCommand(0, 1);

        // Play services reports entering the appointment's geofence to the service's receiver.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new MonitoredForArrivalAppointment(started.getStringExtra("appt")).buildGeofenceRequest()).writeToParcel(parcel, 0);
        // The broadcast carries triggering geofences as a list of marshalled parcel bytes. The one
        // fence here is built from the same appointment string the service received.
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        // setPackage keeps the broadcast inside the app. The extra keys are the ones under which
        // the Play services geofencing event reads the transition type and the fence list.
        login.application.sendBroadcast(new Intent("epic.mychart.android.library.location.geolocationTriggered")
                .setPackage(login.application.getPackageName())
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        // Idling lets the receiver, and any work it posts, run before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The check-in prompt: a notification that opens the app with the arrived appointment.
        Notification prompt = shadowOf((NotificationManager) login.application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(199);
        // The check-in prompt is posted under notification id 199.
        assertNotNull(prompt);
        // The pending intent's saved intent carries the appointment as a string, which
        // MonitoredForArrivalAppointment parses back.
        Intent open = shadowOf(prompt.contentIntent).getSavedIntent();
        MonitoredForArrivalAppointment arrived = new MonitoredForArrivalAppointment(
                open.getStringExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt"));
        assertEquals("6801", arrived.getCsn());

        // The appointment's details, as the patient opens them from the appointments list.
        AppointmentListFragment list = (AppointmentListFragment) Robolectric.buildActivity(ComponentActivity.class,
                AppointmentListFragment.createIntent(login.activity)).setup().get().getCurrentFragment();
        // The list loads asynchronously, so the test waits for a future-appointment row before
        // opening the details. No assertion follows, so this step fails the test only if opening
        // the details throws.
        PortalStubSession.await(() -> AppointmentsJobTest.find(list.appointmentsRecyclerView, FutureAppointmentItemView.class) != null);
        AppointmentsJobTest.openDetails(list);
    }

    @Test
    public void enteringTheDepartmentsBeaconRegionPromptsTheCheckIn() throws Exception {
        login.stop();
        login = PortalLogin.start().login("beacondemo", "demo123");
        shadowOf(login.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(login.application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The beacon library's scanning service, which the beacon manager binds: here a messenger that takes its requests.
        shadowOf(login.application).setComponentNameAndServiceForBindService(new ComponentName(login.application, BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        LocationUtil.setArrivalMonitoringEnabled(true); // the set-up screen's Enable (see the geofence test)

        // The monitored appointment's department has a beacon and no geofence: the arrival service monitors its region.
        AtomicReference<IWPAppointment> monitoredAppointment = new AtomicReference<>();
        WPAPIAppointmentLocationManager.requestUpdateForMonitoredAppointment(login.application, monitoredAppointment::set);
        PortalStubSession.await(() -> monitoredAppointment.get() != null);
        assertEquals("6901", monitoredAppointment.get().getCsn());
        Intent started = shadowOf(login.application).getNextStartedService();
        // get() returns the created service, so buildRegion below is called on the same instance.
        AppointmentArrivalService service = Robolectric.buildService(AppointmentArrivalService.class, started).create().startCommand(0, 1).get();
        // Idling lets the posted binding to the fake scanning service and the monitoring request
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        BeaconManager beacons = BeaconManager.getInstanceForApplication(login.application);
        // The expected region is built the same way the service builds it, so the contains check
        // relies on Region equality.
        Region region = service.buildRegion(new MonitoredForArrivalAppointment(started.getStringExtra("appt")));
        assertTrue(beacons.getMonitoredRegions().contains(region));

        // The beacon library reports entering the region to the app's monitor notifier.
        for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) {
            // Every registered notifier is told, as the library would do, so the app's notifier is
            // reached without the test knowing which one it is.
            notifier.didEnterRegion(region);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the same notification id and extra as the geofence path, because both triggers end
        // in the same prompt.
        Notification prompt = shadowOf((NotificationManager) login.application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(199);
        assertNotNull(prompt);
        MonitoredForArrivalAppointment arrived = new MonitoredForArrivalAppointment(shadowOf(prompt.contentIntent).getSavedIntent()
                .getStringExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt"));
        assertEquals("6901", arrived.getCsn());
    }

    @Test
    public void internalLinkOpensTheMonitoringDebugScreenWithTheMonitoredAppointment() throws Exception {
        login.stop();
        login = PortalLogin.start().login("arrivedemo", "demo123");
        shadowOf(login.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationUtil.setArrivalMonitoringEnabled(true); // the set-up screen's Enable (see the geofence test)
        AtomicReference<IWPAppointment> monitoredAppointment = new AtomicReference<>();
        WPAPIAppointmentLocationManager.requestUpdateForMonitoredAppointment(login.application, monitoredAppointment::set);
        // Waits for a monitored appointment so that the debug screen has one to list.
        PortalStubSession.await(() -> monitoredAppointment.get() != null);

        // The internal link is launched with no extra argument and must report success before any
        // started activity is checked.
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://internal_appointment_monitoring", null));
        Intent intent = shadowOf(login.activity).getNextStartedActivity();
        assertEquals(AppointmentMonitoringDebugActivity.class.getName(), intent.getComponent().getClassName());
        AppointmentMonitoringDebugActivity debug = Robolectric.buildActivity(AppointmentMonitoringDebugActivity.class, intent).setup().get();
        RecyclerView list = debug.findViewById(R.id.wp_apt_monitoring_activity_recyclerview);
        // Exactly one row: the single appointment being monitored.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Looks at each top-level fragment and then at its direct children, returning the first match;
     * deeper nesting is not searched.
     */
    private static Fragment fragment(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        // Fails the test with the missing type's simple name when nothing matched.
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
    }
}
