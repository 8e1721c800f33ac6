/*
 * Base class for screens used after sign-in. In onCreate, if the application component reports
 * that the session is not fully authenticated, it logs out and finishes; otherwise it applies the
 * locale, switches to a patient index passed in the intent, restores state, runs the subclass hook
 * initAfterCreate and applies the session theme. In onResume, when a push-notification deep link
 * is consumed, it shows a toast or a logout dialog, driven by pendingOrgCheck and
 * pushNotificationChecked; the latter flag survives recreation through the saved-instance bundle.
 * onPostResume starts appointment location monitoring only on screens that allow pop-up
 * interruptions.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;

import app.dialogs.DialogHelper;
import app.pushnotification.PushNotificationSession;
import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.tooltips.ToolTipManager;

import epic.mychart.android.library.utilities.IdleTimer;

/**
 * A base class for post-login MyChart activities.
 */
public abstract class PostLoginMyChartActivity extends MyChartActivity implements TextWatcher {

    /**
     * Set to true once the toast has been shown or the logout dialog dismissed in onResume;
     * written to the saved state and read back in onCreate under the same key.
     */
    public boolean pushNotificationChecked;
    /**
     * Starts as the opposite of pushNotificationChecked in onCreate and is set back to true after
     * each consumed deep link; onResume shows the toast or dialog only while it is true.
     */
    public boolean pendingOrgCheck;
    /**
     * When true, onStart refreshes state even though ViewUtils.isReady() is false, instead of
     * finishing the activity.
     */
    public boolean startedOnce;

    public void startAppointmentMonitoring() {
        // Without allowed access, any organization monitoring is cleared; with access,
        // restartMonitoring runs only when getAndSetMonitoring returns false, so repeated resumes
        // do not restart it.
        if (WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(this) != WPAccessResult.ACCESS_ALLOWED) {
            AppointmentArrivalMonitoringManager.clearOrganizationMonitoring(this);
        }
        else {
            boolean alreadyStarted = AppointmentLocationManager.getAndSetMonitoring();
            if (!alreadyStarted) {
                AppointmentLocationManager.restartMonitoring(this);
            }
        }
    }

    public void recheckAppointmentMonitoring() {
        startAppointmentMonitoring();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        //sub-classes should override this to handle result
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class always sees the result, but subclasses get it through
        // handleActivityResult only when ViewUtils reports ready.
        if (ViewUtils.isReady()) {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-applies the app locale after every configuration change.
        LocaleUtil.initLocale(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IApplicationComponentAPI app = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // A null component API counts as authenticated, so only an explicit
        // not-fully-authenticated answer logs out; ToolTipManager.resetForActivity still runs on
        // that finishing path.
        if (app != null && !app.isFullyAuthenticated()) {
            logout();
            finish();
        }
        else {
            LocaleUtil.initLocale(this);

            Bundle bundle = getIntent().getExtras();
            // The patient switch happens before restoreInstanceState and initAfterCreate, so both
            // run with the chosen user context.
            if (bundle != null && bundle.containsKey("PostLoginMyChartActivity#patientIndex")) {
                int index = bundle.getInt("PostLoginMyChartActivity#patientIndex");
                SessionManager.switchUserContext(this, index);
            }
            restoreInstanceState(savedInstanceState);

            if (savedInstanceState != null)
            {
                pushNotificationChecked = savedInstanceState.getBoolean(".springboard.MainActivity#pushnotificationchecked", false);
            }

            // On a first creation the saved flag is absent, so pushNotificationChecked is false
            // and pendingOrgCheck starts true; after recreation with the flag saved as true, the
            // first deep link shows neither toast nor dialog.
            pendingOrgCheck = !pushNotificationChecked;

            initAfterCreate(savedInstanceState);

            // The theme is applied last, after the subclass hook has run.
            applyTheme();
        }
        ToolTipManager.resetForActivity(this);
    }

    public void initAfterCreate(Bundle savedInstanceState) {
        //sub classes can override this to specify additional logic during onCreate
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Appointment monitoring is only started or updated where pop-up interruptions are allowed.
        if (allowPopUpInterruptions()) {
            startAppointmentMonitoring();
        }
    }

    public boolean allowPopUpInterruptions() {
        // Account settings, the main springboard and web check-in are the three screen types that
        // suppress monitoring start-up.
        return !(this instanceof AccountSettingsActivity) && !(this instanceof MainActivity) && !(this instanceof WebCheckInOnlineActivity);
    }

    @Override public void onResume()
    {
        super.onResume();

        // If consumeFocus also returns true, the pending id is cleared and a toast is shown;
        // otherwise a confirm dialog offers logout. Neither appears unless pendingOrgCheck is
        // true.
        if (PushNotificationSession.getInstance().consumeDeepLink(true)) {
            if (PushNotificationSession.getInstance().consumeFocus(true)) {
                PushNotificationSession.getInstance().clearId();
                if (pendingOrgCheck) {
                    pushNotificationChecked = true;
                    Toast.makeText(this, R.string.wp_pn_wrong_org_android, Toast.LENGTH_LONG).show();
                }
            }

            //wrong org. prompt login
            else if (pendingOrgCheck) {
                // Reset to false while the dialog is up; dismissing it sets it back to true, and
                // the positive button logs out.
                pushNotificationChecked = false;
                DialogHelper.showConfirmDialog(this, 0, R.string.wp_pn_wrong_org_logout_android,0,0, new DialogHelper.DialogCallbacks() {

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pushNotificationChecked = true;
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });

            }

            // Re-armed after every consumed deep link, so the next deep link is checked again.
            pendingOrgCheck = true;
        }

        // Pending focus is cleared on every resume, whether or not a deep link was consumed.
        PushNotificationSession.getInstance().setPendingFocus(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The flag is saved only when the activity is not finishing and the bundle is non-null.
        if (!isFinishing()) {
            if (outstate != null) {
                outstate.putBoolean(".springboard.MainActivity#pushnotificationchecked", pushNotificationChecked);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without ViewUtils ready and without startedOnce, the activity finishes instead of
        // refreshing.
        if (ViewUtils.isReady() || startedOnce) {
            if (!isFinishing()) {
                refreshState();
            }
        }
        else {
            finish();
        }
    }

    public final void logout() {
        // logout and relaunchLogin differ only in the third argument passed to ViewUtils.logout.
        ViewUtils.logout(this, false, false);
    }

    public final void relaunchLogin() {
        ViewUtils.logout(this, false, true);
    }

    public final void applyTheme() {
        int themeResourceId = SessionManager.getThemeResource();
        setTheme(themeResourceId);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        // Resets the idle timer
        IdleTimer.reset();
    }
}
