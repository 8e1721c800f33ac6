/*
 * Sets up arrival reminders for an appointment. It launches only when the appointment-monitoring
 * access check allows it or can be fixed by the user. The first screen is the permissions step
 * when background monitoring is already enabled, and onboarding otherwise. When the user answers,
 * confirmArrival either starts monitoring the carried appointment or declines with a broadcast and
 * a toast. Cancelling the workflow counts as declining.
 */
package epic.mychart.android.library.location.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.utilities.LocationUtil;

import app.checkin.AppointmentArrivalOnboardingFragment;
import app.checkin.ArrivalPermissionsFragment;
import arrivalsetup.ArrivalConfirmationListener;

public class AppointmentArrivalSetupActivity extends AppointmentArrivalActivity implements ArrivalConfirmationListener {

    // region Members

    private static final String KEY_USER_CONTEXT = "userContext";

    private static final String KEY_ELIGIBLE_APPOINTMENT = "eligibleAppointment";
    private static final String KEY_ELIGIBLE_APPOINTMENT_PATIENT_INDEX = "eligibleAppointmentPatientIndex";

    public UserContext userContext;

    // For handling intents.
    public Appointment appointment;
    public int appointmentPatientIndex;

    // endregion

    // region Lifecycle

    public static Intent createIntent(Context context, UserContext userContext, Appointment appointment, int appointmentPatientIndex) {

        WPAccessResult accessResult = WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(context);

        // Only these three results yield an intent; any other result returns null, and callers
        // must handle that before starting the activity.
        if (accessResult == WPAccessResult.ACCESS_ALLOWED
                || accessResult == WPAccessResult.FEATURE_SETTING_DISABLED
                || accessResult == WPAccessResult.MISSING_APP_PERMISSION) {
            Intent intent = new Intent(context, AppointmentArrivalSetupActivity.class);

            intent.putExtra(KEY_USER_CONTEXT, userContext);

            if (appointment != null) {
                intent.putExtra(KEY_ELIGIBLE_APPOINTMENT, appointment);
            }
            // An index of -1 or below leaves the extra out. readIntentExtras then finds -1, so the
            // field keeps its Java default of 0.
            if (appointmentPatientIndex > -1) {
                intent.putExtra(KEY_ELIGIBLE_APPOINTMENT_PATIENT_INDEX, appointmentPatientIndex);
            }

            return intent;
        }
        else {
            return null;
        }
    }

    public static Intent createIntent(Context context,
                                      UserContext userContext) {
        // Passes no appointment and -1, so neither optional extra is written. In the activity,
        // appointment stays null and confirmArrival returns without effect.
        return createIntent(context, userContext, null, -1);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        this.userContext = intent.getParcelableExtra(KEY_USER_CONTEXT);

        Appointment appointment = intent.getParcelableExtra(KEY_ELIGIBLE_APPOINTMENT);
        if (appointment != null) {
            this.appointment = appointment;
        }

        // Missing extras leave the fields as they were, so a null appointment or a -1 index never
        // overwrites an earlier value.
        int appointmentPatientIndex = intent.getIntExtra(KEY_ELIGIBLE_APPOINTMENT_PATIENT_INDEX, -1);
        if (appointmentPatientIndex > -1) {
            this.appointmentPatientIndex = appointmentPatientIndex;
        }
    }

    // endregion

    // region Fragment Navigation

    @Override
    public Fragment createInitialFragment() {
        // The branch reads a global setting, not anything from the intent, so the same intent can
        // open different first screens.
        if (LocationUtil.isBackgroundMonitoringEnabled()) {
            return ArrivalPermissionsFragment.newInstance(userContext);
        }
        else {
            return AppointmentArrivalOnboardingFragment.newInstance(userContext);
        }
    }

    @Override
    public UserContext getUserContext() {
        return userContext;
    }

    @Override
    public void cancelArrivalWorkflow() {
        // Backing out of the first screen is handled as a decline: with an appointment present,
        // this broadcasts a null update and shows the decline toast.
        confirmArrival(false);
    }

    // endregion

    // region Functionality

    @Override
    public void confirmArrival(boolean updateMonitoring) {
        if (appointment == null) {
            return;
        }

        if (updateMonitoring) {
            // The application context is passed so monitoring is not tied to this activity, which
            // may be destroyed while arrival is still watched.
            AppointmentLocationManager.startMonitoring(getApplicationContext(), appointment, appointmentPatientIndex);
        } else {
            // The decline path broadcasts a null update and then shows the reminder toast for a
            // long duration.
            AppointmentLocationManager.broadcastUpdate(this, null);
            ToastUtil.makeText(this, R.string.wp_appointment_arrival_decline_reminder, Toast.LENGTH_LONG).show();
        }
    }

    // endregion

}
