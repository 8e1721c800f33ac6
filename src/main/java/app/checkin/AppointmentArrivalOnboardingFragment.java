/*
 * The first screen of the arrival flow. It fills the shared layout with a title, an explanation
 * that includes the organization's brand name, a begin button and a decline button. Begin drills
 * down to the permissions screen through the component host. Decline notifies the arrival listener
 * and finishes the hosting activity with a cancelled result. Background location monitoring is
 * enabled each time the fragment starts.
 */
package app.checkin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocationUtil;

import arrivalsetup.ArrivalConfirmationListener;

public class AppointmentArrivalOnboardingFragment extends BaseArrivalInfoFragment {

    public ArrivalConfirmationListener listener;

    /**
     * The user context goes into the arguments bundle, which is where getUserContext reads it back
     * when the content is populated.
     */
    public static AppointmentArrivalOnboardingFragment newInstance(UserContext userContext) {
        AppointmentArrivalOnboardingFragment instance = new AppointmentArrivalOnboardingFragment();
        instance.setArguments(createArguments(userContext));
        return instance;
    }

    @Override
    public int getAnnouncementResId() {
        return R.string.wp_appointment_arrival_onboarding_announcement;
    }

    @Override
    public void populateContent() {
        // The base class calls this from onCreateView after the views are looked up. The brand
        // name is inserted into the explanation string's format argument.
        String appName = getUserContext().getOrganization().getMyChartBrandName();

        // The negative slot is null, so that button is hidden. The decline text goes into the
        // neutral slot, which renders as a plain text button.
        bindContent(
                getString(R.string.wp_appointment_arrival_onboarding_activity_title),
                getString(R.string.wp_appointment_arrival_onboarding_activity_explanation, appName),
                getString(R.string.wp_appointment_arrival_begin_button),
                null,
                getString(R.string.wp_appointment_arrival_decline_button));
        setImage(R.drawable.appointmentarrival_onboardingimage);
        // The listeners follow bindContent's slot order: positive (begin), negative (none),
        // neutral (decline).
        setButtonListeners(v -> onBeginClicked(v), null, v -> onDeclineClicked(v));
    }

    public final void launchNextScreen() {
        // componentHost is set only when the attached context implements IComponentHost; otherwise
        // tapping begin does nothing.
        if (componentHost == null) {
            return;
        }
        ArrivalPermissionsFragment fragment = ArrivalPermissionsFragment.newInstance(getUserContext());
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener stays null if the host does not implement the interface, and
        // finishWithResult then skips the notification.
        if (context instanceof ArrivalConfirmationListener) {
            listener = (ArrivalConfirmationListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LocationUtil.enableBackgroundMonitoring();
    }

    /**
     * Notifies the listener and finishes the hosting activity with the matching result.
     */
    public final void finishWithResult(boolean isSuccess) {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached; in that case the listener is not
        // notified and no result is set.
        if (activity == null) {
            return;
        }
        if (listener != null) {
            // The listener hears the outcome before the activity result is set and the activity
            // finishes.
            listener.confirmArrival(isSuccess);
        }

        activity.setResult(isSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Finishes with a cancelled result when the user declines the onboarding prompt.
     */
    public final void cancel() {
        finishWithResult(false);
    }

    private void onDeclineClicked(View view) {
        cancel();
    }

    private void onBeginClicked(View view) {
        launchNextScreen();
    }
}
