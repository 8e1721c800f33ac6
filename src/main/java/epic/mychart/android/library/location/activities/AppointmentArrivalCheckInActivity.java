/*
 * Runs the check-in step of the arrival workflow for one patient and appointment. createIntent
 * packs a PatientContext and a CheckInData into extras, readIntentExtras copies them back, and the
 * base onCreate then opens a CheckInFragment built from both. The activity closes itself if either
 * extra is missing, and onDestroy always hands control back to the location manager.
 */
package epic.mychart.android.library.location.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.CheckInData;

import app.checkin.CheckInFragment;

public class AppointmentArrivalCheckInActivity extends AppointmentArrivalActivity {
    // region Members

    private static final String KEY_PATIENT_CONTEXT = "patientContext";
    private static final String KEY_CHECK_IN_DATA = "checkInData";

    public PatientContext patientContext;
    public CheckInData checkInData;

    // endregion

    // region Lifecycle

    public static Intent createIntent(Context context, PatientContext patientContext, CheckInData checkInData) {
        Intent intent = new Intent(context, AppointmentArrivalCheckInActivity.class);
        intent.putExtra(KEY_PATIENT_CONTEXT, patientContext);
        intent.putExtra(KEY_CHECK_IN_DATA, checkInData);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        if (intent.hasExtra(KEY_PATIENT_CONTEXT)) {
            patientContext = intent.getParcelableExtra(KEY_PATIENT_CONTEXT);
        }
        if (intent.hasExtra(KEY_CHECK_IN_DATA)) {
            checkInData = intent.getParcelableExtra(KEY_CHECK_IN_DATA);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The base onCreate has already run readIntentExtras and tried to show the first fragment,
        // so this check can only close the screen afterwards.
        if (patientContext == null || checkInData == null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every destroy, whether after check-in, cancel or an early finish, calls
        // setWorkflowInProgress(false) and setMonitoring(true) on the manager.
        AppointmentLocationManager.setWorkflowInProgress(false);
        AppointmentLocationManager.setMonitoring(true);
    }

    // endregion

    // region Fragment Navigation

    @Override
    public Fragment createInitialFragment() {
        return CheckInFragment.newInstance(patientContext, checkInData);
    }

    @Override
    public UserContext getUserContext() {
        return patientContext;
    }

    @Override
    public void cancelArrivalWorkflow() {
        // Notify the listener, if any, that the check-in workflow was cancelled
        AppointmentLocationManager.CheckInListener checkInListener = AppointmentLocationManager.getCheckInListener();
        // No listener may be registered, in which case cancelling notifies nobody.
        if (checkInListener != null) {
            checkInListener.didCancelCheckInWorkflow();
        }
    }

    // endregion
}
