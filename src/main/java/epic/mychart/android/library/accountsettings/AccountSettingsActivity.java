/*
 * Runs the account settings screen. A headless DeviceSettingsFragment loads the devices, contact
 * preferences and two-factor data. Once it reports ready, showData puts a new
 * AccountSettingsFragment into the devices frame, and that fragment sends each user tap back here
 * as a host callback. Those callbacks start other activities under numeric request codes, and
 * onActivityResult routes the results: verified passwords lead to adding a biometric device or
 * setting a passcode, and finished onboarding creates a COVID access token. Two AtomicBooleans
 * keep server actions from overlapping, and showDevicesList and showDevicesFrame switch the screen
 * between the loading container and the settings frame.
 */
package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.passcode.PasscodeSettingActivity;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.KeyStoreUtil;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import app.checkin.AppointmentArrivalOnboardingFragment;
import app.checkin.ArrivalPermissionsFragment;
import app.dialogs.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View controller and activity for the Account Settings screen.
 */
public class AccountSettingsActivity extends TitledMyChartActivity implements DeviceSettingsFragment.DeviceSettingsListener, AccountSettingsFragment.AccountSettingsHost {

    /**
     * Fragment tags. initAfterCreate looks these up so that fragments which already exist are
     * reused. showData and fetchData add fragments under the same tags, so the values
     * must stay in step.
     */
    private static final String RETAINED_LOADING_FRAGMENT = ".device.AccountSettingsActivity#_loadingFragment";
    private static final String RETAINED_DISPLAY_FRAGMENT = ".device.AccountSettingsActivity#_displayFragment";

    //Extra keys
    private static final String PASSWORD_EXTRA = ".device.AccountSettingsActivity#PASSWORD";
    /**
     * Written only by createPasscodeImmediateIntent and read only in onCreate. The literal string
     * is the key, so the writer and the reader must use the same spelling.
     */
    private static final String PASSCODE_IMMEDIATELY_EXTRA = ".device.AccountSettingsActivity#PASSCODE_IMMEDAITELY";

    //Intent filter actions
    private static final String CONTACT_PREFS_UPDATE_ACTION = "epic.mychart.android.library.accountsettings.AccountSettingsActivity#contactPreferencesUpdated";

    //Variables and views
    public AccountSettingsFragment _displayFragment;
    /**
     * Headless data holder, added without a container in fetchData. It supplies the devices, the
     * current device, the preferences and the two-factor info. When it is null, each getter below
     * returns an empty list or null.
     */
    public DeviceSettingsFragment _loadingFragment;
    /**
     * True only for a fresh launch with the immediate-passcode extra. showData clears it the first
     * time it shows the settings.
     */
    public boolean _passcodeImmediately;
    /**
     * Read once in initAfterCreate. isOtherUserLoggedIn and hasOtherUserCovidToken compare it,
     * ignoring case, with the username stored on the device or in the token, and it is sent with
     * new device and token requests.
     */
    public String _username;

    /**
     * Set in setupScreen. showDevicesList and showDevicesFrame dereference both views, so those
     * methods need setupScreen to have run first.
     */
    public View _devicesFrame;
    public View _loadingContainer;

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts reach it only while the
     * screen is started.
     */
    public BroadcastReceiver _receiver;

    /**
     * Set when the personal information web page is launched, so that returning to this screen
     * reloads the data once in onResume.
     */
    public boolean _refreshOnResume;

    /**
     * Taken with getAndSet(true) before a device or push request starts. The success and failure
     * callbacks clear it, and a tap made while it is held shows the talk-to-server toast instead.
     */
    public final AtomicBoolean _actionInProgress = new AtomicBoolean();
    /**
     * Held while a push registration is outstanding. The receiver's compareAndSet and the
     * PlayServicesListener release it, so at most one registration runs at a time.
     */
    public final AtomicBoolean _playServicesPending = new AtomicBoolean();

    @Override
    public int getLayoutResId() {
        return R.layout.wp_act_devices;
    }

    @Override
    public boolean shouldDecorateTitle() {
        return false;
    }

    @Override
    public boolean isProxyAccess() {
        return true;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // After recreation the flag keeps its default false, because saveState stores nothing. The
        // passcode flow therefore opens only on the first launch.
        if (state != null) {
            return;
        }

        // With no extra the flag defaults to false, so a plain createIntent launch goes straight
        // to the settings.
        _passcodeImmediately = getIntent().getBooleanExtra(PASSCODE_IMMEDIATELY_EXTRA, false);
    }

    @Override
    public void onStart() {
        // The contact-preferences action is always registered. The registration-complete action is
        // added only when push notifications are enabled, so a disabled build never sees those
        // broadcasts.
        IntentFilter softwareUpdateFilter = new IntentFilter();
        softwareUpdateFilter.addAction(CONTACT_PREFS_UPDATE_ACTION);

        if (AccountSettingsApi.isPushNotificationsEnabled()) {
            softwareUpdateFilter.addAction("WPRegistrationComplete");
        }

        // register for the receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(_receiver, softwareUpdateFilter);

        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart. Leaving it out would keep the receiver, and this
        // activity, referenced by LocalBroadcastManager after the screen stops.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_receiver);
        super.onStop();
    }

    @Override
    public void onResume() {
        // Runs only once after the personal information page. The screen shows the loading
        // container again and the data fragment is reset, then the flag is cleared so later
        // resumes skip this.
        if (_refreshOnResume && _loadingFragment != null) {
            showDevicesList();
            _loadingFragment.reset();
            _refreshOnResume = false;
        }

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check runs before the RESULT_OK check so that a forced logout (10001) from a
        // component is still handled. Every other branch below needs RESULT_OK.
        if (resultCode == 10001) {
            // Logout is requested here, but control does not return. A 10001 result is not
            // RESULT_OK, so the next check then ends the method.
            logout();
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 100: contact preferences, 101: two-factor opt-in
        if (requestCode == 100 || requestCode == 101) {

            // Only the first extra that is true is acted on, in the order contact, email, mobile.
            // When none is set, the screen shows the loading container and the data fragment is
            // reset.
            if (data != null && data.getBooleanExtra("launch_contact_verification", false)) {

                // Each verification component is launched for the patient of the current web
                // session.
                PatientContext context = WebSessionManager.getSessionPatientContext();
                startActivity(BaseFeatureType.CONTACT_VERIFICATION.getComponentIntent(this, context));

            } else if (data != null && data.getBooleanExtra("launch_email_verification", false)) {

                PatientContext context = WebSessionManager.getSessionPatientContext();
                startActivity(BaseFeatureType.EMAIL_VERIFICATION.getComponentIntent(this, context));

            } else if (data != null && data.getBooleanExtra("launch_mobile_verification", false)) {

                PatientContext context = WebSessionManager.getSessionPatientContext();
                startActivity(BaseFeatureType.MOBILE_VERIFICATION.getComponentIntent(this, context));

            } else if (_loadingFragment != null) {
                showDevicesList();
                _loadingFragment.reset();
            }
        }

        // arrival permissions onboarding
        if (requestCode == 102) {
            // Code 102 is the arrival onboarding started by onArrivalSettingClick. The display is
            // marked as monitored, and then location monitoring is restarted.
            if (_displayFragment != null) {
                _displayFragment.setGeoMonitored(true);
            }

            if (resultCode == Activity.RESULT_OK) {
                AppointmentLocationManager.restartMonitoring(this);
            }
        }

        // COVID prelogin onboarding
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // Code 103 is the COVID onboarding from startCovidOnboarding. On completion the
            // loading container is shown while createCovidAccessToken runs, and its listener
            // switches back to the settings frame.
            boolean complete = data.getBooleanExtra("ONBOARDING_ACTION_COMPLETE", false);
            if (complete) {
                showDevicesList();
                createCovidAccessToken();
            }
        }

        // new passcode set
        if (requestCode == 1) {
            // Code 1 comes back from startPasscodeSetting for a new passcode. The stored device is
            // re-read and the display's device rows are redrawn.
            if (_loadingFragment != null) {
                _loadingFragment.ensureDevice();
            }
            if (_displayFragment != null) {
                _displayFragment.refreshDevices();
            }
        }

        // Codes 3, 4 and 5 need an Intent. startPasswordVerification passes an empty one when no
        // password is required, so those codes still reach the switch.
        if (data == null) {
            return;
        }

        String password = data.getStringExtra(PASSWORD_EXTRA);
        // A missing password becomes "". For example, with secondary login without a password
        // enabled, the empty Intent yields null, and addBiometricDevice or startPasscodeSetting
        // receives "".
        if (TextFormatter.isNullOrEmpty(password)) {
            password = "";
        }

        // password verified for: 3 biometrics, 4 new passcode, 5 passcode update
        switch (requestCode) {
            // Code 3 is set by both biometric paths: onBiometricNewClicked and
            // onBiometricInUseClicked.
            case 3:
                addBiometricDevice(password);
                break;
            // Codes 4 and 5 map to passcode request codes 1 (new) and 2 (update). Only code 1 has
            // a refresh branch above.
            case 4:
                startPasscodeSetting(password, 1);
                break;
            case 5:
                startPasscodeSetting(password, 2);
                break;
        }
    }

    @Override
    public void saveState(Bundle bundle) {}

    @Override
    public boolean isDataLoaded() {
        // Ready means the loading fragment exists and reports isReady. showData does nothing
        // until then.
        return _loadingFragment != null && _loadingFragment.isReady();
    }

    @Override
    public boolean isDataShown() {
        // True when a display fragment is already added. showData removes it before adding a
        // new one.
        return _displayFragment != null && _displayFragment.isAdded();
    }

    @Override
    public boolean restoreCustomState(Object obj) {
        return true;
    }

    @Override
    public void restoreState(Bundle bundle) {}

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void initAfterCreate(Bundle bundle) {
        super.initAfterCreate(bundle);

        // Handles the two actions registered in onStart. A failed push registration is only acted
        // on when one is pending, and a contact-preferences update reloads the data.
        _receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                // compareAndSet(true, false) lets only one failure broadcast per pending
                // registration show the error. Any broadcast without a true
                // WPRegistrationCompleteResult extra, including the contact-preferences action,
                // takes this branch while a registration is pending.
                if (!intent.getBooleanExtra("WPRegistrationCompleteResult", false)
                        && getPendingFlag(AccountSettingsActivity.this).compareAndSet(true, false)) {
                    UiStyleUtil.showServerErrorToast(AccountSettingsActivity.this);
                    hideLoading(AccountSettingsActivity.this);
                    getActionFlag(AccountSettingsActivity.this).set(false);
                    showData();
                }

                // Only for the contact-preferences action, and only when the data fragment exists.
                // The screen shows the loading container and the data fragment is reset.
                if (intent.getAction() != null && intent.getAction().equals(CONTACT_PREFS_UPDATE_ACTION) && getDevicesFragment(AccountSettingsActivity.this) != null) {
                    showDevicesView(AccountSettingsActivity.this);
                    getDevicesFragment(AccountSettingsActivity.this).reset();
                }
            }
        };

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing the fragment found under its tag keeps loaded data across recreation. A new one
        // is only added to the manager later, by fetchData.
        _loadingFragment = (DeviceSettingsFragment) fragmentManager.findFragmentByTag(RETAINED_LOADING_FRAGMENT);
        if (_loadingFragment == null) {
            _loadingFragment = DeviceSettingsFragment.newInstance();
        }

        _displayFragment = (AccountSettingsFragment) fragmentManager.findFragmentByTag(RETAINED_DISPLAY_FRAGMENT);
        // An existing display fragment found under its tag goes through a transaction here.
        // showData later builds a new one.
        if (_displayFragment != null) {
            // commitNow removes the old display fragment at once, before showData can add a new
            // one under the same tag.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(_displayFragment);
            transaction.commitNow();
        }

        // Must run before any path that uses _username, including the receiver, the COVID token
        // calls and the other-user checks.
        _username = Session.getPatientUsername();
    }

    @Override
    public void setupScreen() {
        // The title comes from the feature type rather than the layout, because
        // shouldDecorateTitle returns false.
        setTitle(BaseFeatureType.ACCOUNT_SETTINGS.getName(this));

        View rootView = findViewById(R.id.wp_devices_root);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // When there is no view or no theme for the organization, the layout's own background
        // stays.
        if (rootView != null && theme != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        _devicesFrame = findViewById(R.id.wp_devices_frame);
        _loadingContainer = findViewById(R.id.Loading_Container);
        // The screen starts with the loading container visible. showData switches to the
        // settings frame.
        showDevicesList();
    }

    @Override
    public void showData() {
        // Ends early until the data fragment is ready. The three load callbacks each call here,
        // and the view is built once readiness is reached.
        if (!isDataLoaded()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A display fragment that is already added is removed in the same transaction, so only one
        // sits in the frame under the display tag.
        if (isDataShown()) {
            transaction.remove(_displayFragment);
        }

        showDevicesFrame();
        // A new fragment is built on every call, so it reads the data fragment's current state
        // rather than keeping old views.
        _displayFragment = AccountSettingsFragment.newInstance();
        transaction.add(R.id.wp_devices_frame, _displayFragment, RETAINED_DISPLAY_FRAGMENT);
        // commitAllowingStateLoss keeps a load callback that arrives after the state is saved from
        // throwing.
        transaction.commitAllowingStateLoss();

        // The flag is cleared before the click handler runs, so a later call to showData
        // does not open the passcode flow again.
        if (_passcodeImmediately) {
            _passcodeImmediately = false;
            onPasscodeContainerClick();
        }
    }

    @Override
    public void fetchData() {
        // The data fragment is added without a container id because it holds data only. The
        // isAdded check stops a second add when fetchData runs again.
        if (_loadingFragment != null && !_loadingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(_loadingFragment, RETAINED_LOADING_FRAGMENT)
                    .commit();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // DISPLAY PAGE callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPushClick() {
        // getAndSet claims the action flag. Once notifications are allowed, enableNotifications
        // and its callbacks own clearing it. When notifications are blocked at the system level,
        // the flag is released before the dialog so a later tap can go on.
        if (!_actionInProgress.getAndSet(true)) {
            if (NotificationManagerCompat.from(AccountSettingsActivity.this).areNotificationsEnabled()) {
                enableNotifications();
            } else {
                _actionInProgress.set(false);
                showNotificationSettingsDialog(AccountSettingsActivity.this);
            }
        } else {
            UiStyleUtil.showTalkToServerToast(AccountSettingsActivity.this);
        }
    }

    @Override
    public void onPasswordChangeClick() {
        startActivity(PasswordChangeActivity.createIntent(this, PasswordChangeActivity.PasswordChangeType.PasswordReset));
    }

    @Override
    public void onCommunityClick() {
        startActivity(WebCommunityManageMyAccountsActivity.createIntent(this));
    }

    @Override
    public void onFamilyAccessClick() {
        // The intent stays null unless family access is enabled, so a tap with the feature off
        // does nothing.
        Intent intent = null;
        if (BaseFeatureType.FAMILY_ACCESS.isFeatureEnabled()) {
            intent = WebFamilyAccessActivity.newIntent(this);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRemoveAllLoginsClick() {
        // Removal starts only from the positive button. Go back and dismiss do nothing.
        DialogHelper.showConfirmDialog(this, R.string.wp_device_removealltitle, R.string.wp_device_removeallbody,
                R.string.wp_device_removeallyes, R.string.wp_generic_goback,
                new DialogHelper.DialogCallbacks() {
                    @Override
                    public void onPositiveClick(DialogInterface dialogInterface, int i) {
                        // The same action flag as single-device removal, so removing all devices
                        // cannot overlap another device or push request.
                        if (!getActionFlag(AccountSettingsActivity.this).getAndSet(true)) {
                            removeAllDevicesFor(AccountSettingsActivity.this);
                        } else {
                            UiStyleUtil.showTalkToServerToast(AccountSettingsActivity.this);
                        }
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialogInterface, int i) {

                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // ONBOARDING PAGE callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onUpdateContactClick() {
        // When the server offers personal information, the web page opens and _refreshOnResume
        // makes onResume reload afterwards. Otherwise the native preferences screen opens under
        // request code 100.
        if (Session.getServer().isFeatureAvailable(SupportedFeature.MO_PERSONAL_INFORMATION)) {
            // Launch the PI WebView.
            HashMap<String, String> params = new HashMap<>();
            params.put("showUserInfoInTitleBar", "1");
            DeepLinkManager.launchDeepLink(this, DeepLinkManager.buildEpicHttpUrl("personalinformation", params), null);
            _refreshOnResume = true;
        } else {
            // Patient Preferences API
            GetPatientPreferencesResponse response = getPatientPreferences();
            // Preferences are null while the data fragment is missing, so the tap then does
            // nothing.
            if (response != null) {
                startActivityForResult(NotificationPreferencesActivity.createIntent(this, response.getEmailAddress(), response.getPhoneNumber()), 100);
            }
        }
    }

    @Override
    public void onArrivalSettingClick() {
        // With location permission the tap turns arrival monitoring off: the display, the stored
        // setting and active monitors are cleared, then a local broadcast announces the change.
        // Without permission, onboarding starts instead.
        if (LocationUtil.hasLocationPermissions(this)) {
            _displayFragment.setGeoMonitored(false);
            LocationUtil.setArrivalMonitoringEnabled(false);
            AppointmentArrivalMonitoringManager.stopAllMonitoring(this);

            Intent intent = new Intent("APPOINTMENT_ARRIVAL_SETTING_CHANGED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else {
            UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
            boolean isBackground = LocationUtil.isBackgroundMonitoringEnabled();
            // When background monitoring is enabled, the permissions fragment is shown; otherwise
            // the full arrival onboarding is shown. The result comes back under code 102.
            Fragment arrivalOnboarding = isBackground ? ArrivalPermissionsFragment.newInstance(userContext) : AppointmentArrivalOnboardingFragment.newInstance(userContext);
            startActivityForResult(ComponentActivity.createFragmentIntent(this, arrivalOnboarding, true, false, false), 102);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // BIOMETRIC callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBiometricClick() {
        // Another stored login or another user's COVID token blocks the normal flow and opens the
        // in-use dialog, whose positive button resets security state before enrolment.
        boolean otherUserHasCovid = hasOtherUserCovidToken();
        if (isOtherUserLoggedIn() || otherUserHasCovid) {
            showInUseDialog(false, otherUserHasCovid);
            return;
        }

        // An enabled fingerprint offers removal. Otherwise the enrolment dialog leads to password
        // verification under code 3.
        if (DeviceStore.isFingerprintEnabled()) {
            // Show remove biometric dialog
            String title = getString(R.string.wp_biometric_remove_title);
            String message = getString(R.string.wp_biometric_remove_message);
            AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(this, ContextProvider.getThemeForCurrentOrganization(),
                    title, message, true);
            alertDialogFragment.addPositiveButton(getString(R.string.wp_biometric_remove_messageposbutton), this::onRemoveBiometricConfirmed);
            alertDialogFragment.addNegativeButton(getString(R.string.wp_biometric_remove_messagenegbutton), null);
            alertDialogFragment.show(getSupportFragmentManager(), null);
        } else {
            // Show welcome to biometric dialog
            String title = getString(R.string.wp_biometric_add_title);
            String message = getString(R.string.wp_biometric_add_message);
            AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(this, ContextProvider.getThemeForCurrentOrganization(),
                    title, message, true);
            alertDialogFragment.addPositiveButton(getString(R.string.wp_biometric_new_title), this::onBiometricNewClicked);
            alertDialogFragment.addNegativeButton(getString(R.string.wp_biometric_add_messagenegbutton), null);
            alertDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Clears the stored device data, then re-reads the device and redraws the display to match.
     */
    private void onRemoveBiometricConfirmed(DialogInterface dialogInterface, int which) {
        DeviceStore.clearDeviceData(AccountSettingsActivity.this);
        _loadingFragment.ensureDevice();
        _displayFragment.refreshDevices();
    }

    private void onBiometricNewClicked(DialogInterface dialogInterface, int which) {
        startPasswordVerification(3, getString(R.string.wp_biometric_new_title));
    }

    /**
     * The order matters: security state is reset first, the other user's COVID token is removed if
     * present, then enrolment asks for the password.
     */
    private void onBiometricInUseClicked(boolean hasCovidToken, DialogInterface dialogInterface, int i) {
        resetSecurityState();

        if (hasCovidToken) {
            removeCovidAccessToken(false);
        }

        startPasswordVerification(3, getString(R.string.wp_biometric_new_title));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // INFECTION CONTROL callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCovidCheckClick() {
        // Four outcomes. With no token and no other user, onboarding starts at once. A token owned
        // by this org and user offers turning access off. Any other case offers replacing, with a
        // message that names the other stored login when there is one.
        IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        WebServer server = Session.getServer();

        // Without the authentication component or a server there is nothing to check, so the tap
        // does nothing.
        if (authAPI == null || server == null) {
            return;
        }

        String orgId = server.getOrgId();
        IAuthenticationComponentAPI.IRestrictedAccessToken existingToken = authAPI.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
        boolean hasToken = (existingToken != null) && existingToken.hasValues();
        boolean otherUserLoggedIn = isOtherUserLoggedIn();

        if (!hasToken && !otherUserLoggedIn) {
            startCovidOnboarding();
            return;
        }

        boolean isSameAccount = false;
        if (hasToken) {
            // Both the org id and the username must match for the token to count as this
            // account's. For example, the same username under another org counts as a different
            // account.
            isSameAccount = StringUtils.isEqual(existingToken.getOrgId(), orgId) && StringUtils.isEqual(existingToken.getUsername(), Session.getPatientUsername());
        }

        String title;
        String message;
        String positive;
        String negative;
        DialogInterface.OnClickListener positiveListener;
        if (isSameAccount) {
            title = getString(R.string.wp_infection_control_prelogincovid_toggle_off_alert_title);
            message = getString(R.string.wp_infection_control_prelogincovid_toggle_off_alert_message);
            positive = getString(R.string.wp_generic_yes);
            negative = getString(R.string.wp_generic_no);
            positiveListener = this::onCovidOffConfirmed;
        } else {
            title = getString(R.string.wp_infection_control_prelogincovid_overwrite_alert_title);
            if (otherUserLoggedIn) {
                // When a login by another user is the cause, the text depends on whether
                // biometrics are available on the device.
                message = BiometricUtils.isBiometricAvailable(this)
                        ? getString(R.string.wp_infection_control_prelogincovid_inuse_message_and_secondarylogin, getString(R.string.wp_core_biometrics_label), Session.getBrandName())
                        : getString(R.string.wp_infection_control_prelogincovid_inuse_message_and_passcode, Session.getBrandName());
            } else {
                message = getString(R.string.wp_infection_control_prelogincovid_overwrite_alert_message);
            }
            positive = getString(R.string.wp_infection_control_prelogincovid_overwrite_alert_replace_button);
            negative = getString(R.string.wp_generic_button_title_cancel);
            boolean finalOtherUserLoggedIn = otherUserLoggedIn;
            // The lambda passes whether another user is logged in, so the replace path also resets
            // security state in that case.
            positiveListener = (dialogInterface, which) -> onReplaceCovidTokenConfirmed(finalOtherUserLoggedIn, dialogInterface, which);
        }

        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(this, server, title, message, true);
        alertDialogFragment.addPositiveButton(positive, positiveListener);
        alertDialogFragment.addNegativeButton(negative, null);
        alertDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Removes the token with its message shown, then unchecks the COVID option in the display.
     */
    private void onCovidOffConfirmed(DialogInterface dialogInterface, int which) {
        //User wants to turn covid access off for the same username/org
        removeCovidAccessToken(true);
        _displayFragment.setCovidChecked(false);
    }

    /**
     * The old token is removed without a message, and another user's login is cleared before
     * onboarding, so the new token belongs to this user alone.
     */
    private void onReplaceCovidTokenConfirmed(boolean hasOtherUserLoggedIn, DialogInterface dialogInterface, int which) {
        removeCovidAccessToken(false);
        if (hasOtherUserLoggedIn) {
            resetSecurityState();
        }
        startCovidOnboarding();
    }

    public final void startCovidOnboarding() {
        final IInfectionControlComponentAPI covidAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);

        // The user's own patient, as AccountSettingsFragment.hasCovidAccess checks, not a proxy
        // subject the user may be viewing.
        UserContext userContext = Session.getCurrentUserContext();
        // Onboarding runs for the logged-in user's own patient. When the component or the fragment
        // is missing, nothing starts.
        if (covidAPI != null && userContext.getUser() != null) {
            Fragment onboarding = covidAPI.makeCovidPreloginOnboardingFragment(ContextProvider.get().getContext(Session.getServer(), userContext.getUser(), userContext.getUser().getPatient()));
            if (onboarding != null) {
                startActivityForResult(ComponentActivity.createFragmentIntent(this, onboarding, true, false, false), 103);
            }
        }
    }

    /**
     * Called from the code 103 result after the loading container is shown. Both listener paths
     * switch back to the settings frame, and only success checks the option and redraws the
     * devices.
     */
    public final void createCovidAccessToken() {
        IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        // Without the component the caller's loading container would stay visible, so the settings
        // frame is shown again.
        if (authAPI == null) {
            showDevicesFrame();
            return;
        }

        IAuthenticationComponentAPI.ICreateRestrictedAccessTokenListener listener = new IAuthenticationComponentAPI.ICreateRestrictedAccessTokenListener() {
            @Override
            public void onError(String error) {
                showLoadingFrame(AccountSettingsActivity.this);
                ToastUtil.makeText(AccountSettingsActivity.this, getString(R.string.wp_infection_control_prelogincovid_toggle_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                showLoadingFrame(AccountSettingsActivity.this);
                ToastUtil.makeText(AccountSettingsActivity.this, getString(R.string.wp_infection_control_prelogin_covid_enabled), Toast.LENGTH_SHORT).show();
                getDisplayFragment(AccountSettingsActivity.this).setCovidChecked(true);
                getDevicesFragment(AccountSettingsActivity.this).ensureDevice();
                getDisplayFragment(AccountSettingsActivity.this).refreshDevices();
            }
        };

        UserContext context = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        // The token is created for the username read in initAfterCreate. hasOtherUserCovidToken
        // later compares against that same value.
        authAPI.createRestrictedAccessToken(this, context, IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, _username, listener);
    }

    /**
     * showText is passed straight to the component. Callers pass true when the user turns access
     * off, and false when a token is replaced or reset.
     */
    public final void removeCovidAccessToken(boolean showText) {
        IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        if (authAPI == null) {
            return;
        }

        UserContext context = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        authAPI.removeRestrictedAccessToken(context, IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, showText);

        // The display is unchecked even though the component gives no result here, so it reflects
        // the removal request at once.
        _displayFragment.setCovidChecked(false);
    }

    /**
     * Shows the loading container, registers this device with the server using the verified
     * password, then makes the keys and stores the token. Every path except the key failure ends
     * by showing the settings frame.
     */
    public final void addBiometricDevice(final String password) {
        showDevicesList();
        Device device = DeviceStore.getDevice();
        AccountSettingsApi.addDevice(_username, password, device, new AccountSettingsApi.AddDeviceCallback() {
            @Override
            public void onAddSucceeded(String response) {
                // An empty response skips all parsing and storing, then falls through to show the
                // frame.
                if( !TextFormatter.isNullOrEmpty(response)) {
                    final AddDeviceResponse addDeviceResponse = XmlUtils.parseObject(response, "AddDeviceResponse", AddDeviceResponse.class);
                    if (addDeviceResponse.getStatus() == AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED) {
                        try {
                            // The keys are made before anything is stored, so a key failure leaves
                            // no token or fingerprint flag behind for this org.
                            String keyAlias = "MyChart_TokenKey";
                            KeyStoreUtil.createRsaKeyPair(keyAlias, false, AccountSettingsActivity.this);
                            KeyStoreUtil.createAesKey(KeyStoreUtil.getKeyAlias(Session.getServer().getOrgId()), true);
                        } catch (Throwable e) {
                            // The error message is shown and the settings frame restored;
                            // returning here skips the final showLoadingFrame.
                            showMessage(R.string.wp_generic_badbiometricsecurityerror_report, R.string.wp_generic_badsecurityerrortitle, false);
                            showLoadingFrame(AccountSettingsActivity.this);
                            return;
                        }
                        // Stores the username, the token and the fingerprint flag, in that order.
                        // The device is then re-read so the display shows the new biometric state.
                        DeviceStore.setUsername(getUsernameFor(AccountSettingsActivity.this));
                        DeviceStore.storeToken(addDeviceResponse.getAuthenticationToken());
                        DeviceStore.enableFingerprintForCurrentOrg(AccountSettingsActivity.this);
                        getDevicesFragment(AccountSettingsActivity.this).ensureDevice();
                        getDisplayFragment(AccountSettingsActivity.this).refreshDevices();
                    } else {
                        showSimpleMessage(R.string.wp_add_biometric_failed);
                    }
                }
                showLoadingFrame(AccountSettingsActivity.this);
            }

            @Override
            public void onError(NetworkCallResult error) {
                showLoadingFrame(AccountSettingsActivity.this);
                onDeviceError(error, true);
            }
        });
    }

    /**
     * VERIFY PASSCODE
     */

    @Override
    public void onPasscodeContainerClick() {
        // Uses the same in-use check as the biometric path. An existing passcode offers removal;
        // otherwise password verification under code 4 leads to a new passcode.
        boolean otherUserHasCovid = hasOtherUserCovidToken();
        if (isOtherUserLoggedIn() || otherUserHasCovid) {
            showInUseDialog(true, otherUserHasCovid);
            return;
        }

        if (DeviceStore.hasPasscode()) {
            // Show remove passcode dialog
            String title = getString(R.string.wp_passcode_remove_title);
            String message = getString(R.string.wp_passcode_remove_message);
            AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(this, ContextProvider.getThemeForCurrentOrganization(),
                    title, message, true);
            alertDialogFragment.addPositiveButton(getString(R.string.wp_passcode_remove_messageposbutton), this::onRemovePasscodeConfirmed);
            alertDialogFragment.addNegativeButton(getString(R.string.wp_passcode_remove_messagenegbutton), null);
            alertDialogFragment.show(getSupportFragmentManager(), null);
        } else {
            //show new passcode screen
            startPasswordVerification(4, getString(R.string.wp_passcode_new_title));
        }
    }

    @Override
    public void onPasscodeChangeClick() {
        // Changing needs an existing passcode, so the tap does nothing when none is stored.
        if (!DeviceStore.hasPasscode()) {
            return;
        }

        boolean otherUserHasCovid = hasOtherUserCovidToken();
        if (isOtherUserLoggedIn() || otherUserHasCovid) {
            showInUseDialog(true, otherUserHasCovid);
            return;
        }

        // Code 5 in onActivityResult opens the passcode screen in update mode.
        startPasswordVerification(5, getString(R.string.wp_passcode_update_title));
    }

    /**
     * Clears only the passcode state, unlike resetSecurityState, which also clears the device
     * data.
     */
    private void onRemovePasscodeConfirmed(DialogInterface dialogInterface, int which) {
        DeviceStore.clearCurrentPasscodeState(AccountSettingsActivity.this);
        _loadingFragment.ensureDevice();
        _displayFragment.refreshDevices();
    }

    /**
     * Resets security state and removes another user's COVID token when present, then asks for the
     * password to set a new passcode.
     */
    private void onPasscodeInUseClicked(boolean hasCovidToken, DialogInterface dialogInterface, int i) {
        resetSecurityState();

        if (hasCovidToken) {
            removeCovidAccessToken(false);
        }

        startPasswordVerification(4, getString(R.string.wp_passcode_new_title));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Two-factor opt-in
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onTwoFactorOptInClick() {
        // The opt-in fragment gets the two-factor info held by the data fragment. Its result,
        // under code 101, shares the contact-preferences branch in onActivityResult.
        final IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        if (authAPI == null) {
            return;
        }

        UserContext context = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInformation = getTwoFactorInformation();
        Fragment twoFactorOptinFragment = authAPI.getFragmentForTwoFactorOptIn(context, twoFactorInformation);

        startActivityForResult(ComponentActivity.createFragmentIntent(this, twoFactorOptinFragment, true, false, false), 101);
    }

    @Override
    public void onTwoFactorDescriptionClick() {
        // Shows the two-factor description with plain startActivity, since no result is handled.
        final IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        if (authAPI == null) {
            return;
        }

        UserContext context = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        Fragment twoFactorDescriptionFragment = authAPI.getFragmentForTwoFactorOnboarding(context);

        startActivity(ComponentActivity.createFragmentIntent(this, twoFactorDescriptionFragment, true, false, false));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Other helpful methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final boolean hasOtherUserCovidToken() {
        // True only when a COVID token exists for the current org and its username differs from
        // _username, ignoring case. For example, "abc" against "ABC" gives false.
        IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        boolean hasOtherUserToken = false;
        WebServer server = Session.getServer();
        if (authAPI != null && server != null) {
            String orgId = server.getOrgId();
            if (authAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, orgId)) {
                IAuthenticationComponentAPI.IRestrictedAccessToken token = authAPI.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
                hasOtherUserToken = !TextFormatter.equalsIgnoreCaseSafe(_username, token.getUsername());
            }
        }

        return hasOtherUserToken;
    }

    public final boolean isOtherUserLoggedIn() {
        // An empty stored username means no other login. For example, a stored "ABC" with
        // _username "abc" counts as the same user, so the result is false.
        return !TextFormatter.isNullOrEmpty(DeviceStore.getCurrentUsername()) && !TextFormatter.equalsIgnoreCaseSafe(_username, DeviceStore.getCurrentUsername());
    }

    /**
     * Four message variants come from biometric availability and whether a COVID token is
     * involved. forPasscode picks the positive button and which in-use handler runs.
     */
    public final void showInUseDialog(boolean forPasscode, boolean hasCovidToken) {
        String message;
        if (BiometricUtils.isBiometricAvailable(this)) {
            message = hasCovidToken ? getString(R.string.wp_secondarylogin_inuse_message_and_covid_rat, getString(R.string.wp_core_biometrics_label), Session.getBrandName())
                                    : getString(R.string.wp_secondarylogin_inuse_message, Session.getBrandName());
        } else {
            message = hasCovidToken ? getString(R.string.wp_passcode_login_inuse_message_and_covid_rat, Session.getBrandName())
                                    : getString(R.string.wp_passcode_login_inuse_message, Session.getBrandName());
        }

        String positiveBtnTitle;
        DialogInterface.OnClickListener clickListener;
        if (forPasscode) {
            positiveBtnTitle = getString(R.string.wp_secondarylogin_inuse_setnew_passcode);
            clickListener =  (dialogInterface, i) -> onPasscodeInUseClicked(hasCovidToken, dialogInterface, i);
        } else {
            positiveBtnTitle = getString(R.string.wp_secondarylogin_inuse_setnew_biometric);
            clickListener = (dialogInterface, i) -> onBiometricInUseClicked(hasCovidToken, dialogInterface, i);
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        String title = getString(R.string.wp_secondarylogin_inuse_title);
        AlertUtil.AlertDialogFragment inUseDialog = AlertUtil.makeAlertFragment(this, theme, title, message, true);
        inUseDialog.addPositiveButton(positiveBtnTitle, clickListener);
        inUseDialog.addNegativeButton(getString(R.string.wp_secondarylogin_inuse_cancel), null);
        inUseDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * RESET STATE
     */
    public final void resetSecurityState() {
        DeviceStore.clearCurrentPasscodeState(this);
        DeviceStore.clearDeviceData(this);
        _loadingFragment.ensureDevice();
        _displayFragment.refreshDevices();
    }

    /**
     * UTILITY
     */

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountSettingsActivity.class);
    }

    /**
     * The extra makes showData open the passcode flow once the data is shown.
     */
    public static Intent createPasscodeImmediateIntent(Context context) {
        Intent intent = new Intent(context, AccountSettingsActivity.class);
        intent.putExtra(PASSCODE_IMMEDIATELY_EXTRA, true);
        return intent;
    }

    /**
     * Builds the result Intent whose PASSWORD_EXTRA onActivityResult reads for codes 3, 4 and 5.
     */
    public static Intent createPasswordIntent(String password) {
        Intent intent = new Intent();
        intent.putExtra(PASSWORD_EXTRA, password);
        return intent;
    }

    /**
     * Returns whether push notifications are on for the entry in the list that matches this device.
     */
    public static boolean isPushEnabledForCurrentDevice(List<Device> devices) {
        Device currentDevice = DeviceStore.getDevice();
        for (Device device : devices) {
            if (device.equals(currentDevice)) {
                return device.getPnStatus() == Device.PnStatus.ON;
            }
        }
        return false;
    }

    @Override
    public GetPatientPreferencesResponse getPatientPreferences() {
        // Null until the data fragment exists, and onUpdateContactClick treats null as nothing to
        // open.
        return _loadingFragment != null ? _loadingFragment.getPreferences() : null;
    }

    /**
     * When no password is required, onActivityResult is called directly with RESULT_OK and an
     * empty Intent. This skips the verify screen and gives an empty password.
     */
    public final void startPasswordVerification(int requestCode, String title) {
        if (AccountSettingsApi.isSecondaryLoginWithoutPasswordEnabled()) {
            onActivityResult(requestCode, Activity.RESULT_OK, new Intent());
        } else {
            startActivityForResult(VerifyPasswordActivity.createIntent(this, title), requestCode);
        }
    }

    // Request code 1 sets a new passcode, 2 updates the existing one
    public void startPasscodeSetting(String password, int requestCode) {
        // Code 2 opens the update mode and any other code opens the new-passcode mode. The same
        // code is also the request code, so code 1 triggers the refresh in onActivityResult.
        PasscodeSettingActivity.PasscodeSettingType type = requestCode == 2 ? PasscodeSettingActivity.PasscodeSettingType.UPDATE : PasscodeSettingActivity.PasscodeSettingType.NEW;
        startActivityForResult(PasscodeSettingActivity.createIntent(this, type, password), requestCode);
    }

    /**
     * Hides the settings frame and shows the loading container.
     */
    public final void showDevicesList() {
        _devicesFrame.setVisibility(View.GONE);
        _loadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading container and shows the settings frame. This reverses showDevicesList.
     */
    public final void showDevicesFrame() {
        _loadingContainer.setVisibility(View.GONE);
        _devicesFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Called only after the caller has taken the action flag. Success updates both fragments by
     * the device id, and success or failure clears the flag. Errors go to onDeviceError.
     */
    public final void removeDevice(final Device device) {
        AccountSettingsApi.removeDevice(device.getId(), device.getAppId(), new AccountSettingsApi.RemoveDeviceCallback() {
            @Override
            public void onRemoveSucceeded() {
                getDevicesFragment(AccountSettingsActivity.this).removeDevice(device);
                getDisplayFragment(AccountSettingsActivity.this).removeDevice(device.getId());
                getActionFlag(AccountSettingsActivity.this).set(false);
            }

            @Override
            public void onRemoveFailed() {
                showSimpleMessage(R.string.wp_device_removedevicefailed);
                getActionFlag(AccountSettingsActivity.this).set(false);
            }

            @Override
            public void onError(NetworkCallResult error) {
                onDeviceError(error, true);
            }
        });
    }

    // Remove all the device logins
    public final void removeAllDeviceLogins() {
        // On success the saved push status becomes OFF, the device list is emptied and the display
        // content is rebuilt before the flag is cleared.
        AccountSettingsApi.removeAllDevices(new AccountSettingsApi.RemoveDeviceCallback() {
            @Override
            public void onRemoveSucceeded() {
                Device.setSavedPnStatus(Device.PnStatus.OFF);
                getDevicesFragment(AccountSettingsActivity.this).clearDevices();
                getDisplayFragment(AccountSettingsActivity.this).refreshContent();
                getActionFlag(AccountSettingsActivity.this).set(false);
            }

            @Override
            public void onRemoveFailed() {
                showSimpleMessage(R.string.wp_device_allloginsfailedremoving);
                getActionFlag(AccountSettingsActivity.this).set(false);
            }

            @Override
            public void onError(NetworkCallResult error) {
                onDeviceError(error, true);
            }
        });
    }

    /**
     * Static accessors used by the anonymous callbacks above, which reach the activity's fields
     * and methods through AccountSettingsActivity.this.
     */
    public static DeviceSettingsFragment getDevicesFragment(AccountSettingsActivity activity) {
        return activity._loadingFragment;
    }

    public static AccountSettingsFragment getDisplayFragment(AccountSettingsActivity activity) {
        return activity._displayFragment;
    }

    public static AtomicBoolean getPendingFlag(AccountSettingsActivity instance) {
        return instance._playServicesPending;
    }

    /**
     * Does not change visibility. It calls refreshDevices, which asks the data fragment to toggle
     * the device's push state.
     */
    public static void hideLoading(AccountSettingsActivity instance) {
        instance.refreshDevices();
    }

    /**
     * Shows the settings frame through showDevicesFrame.
     */
    public static void showLoadingFrame(AccountSettingsActivity instance) {
        instance.showDevicesFrame();
    }

    /**
     * Shows the loading container through showDevicesList.
     */
    public static void showDevicesView(AccountSettingsActivity instance) {
        instance.showDevicesList();
    }

    public static AtomicBoolean getActionFlag(AccountSettingsActivity instance) {
        return instance._actionInProgress;
    }

    public static String getUsernameFor(AccountSettingsActivity instance) {
        return instance._username;
    }

    public static void removeDeviceFor(AccountSettingsActivity instance, Device device) {
        instance.removeDevice(device);
    }

    public static void removeAllDevicesFor(AccountSettingsActivity instance) {
        instance.removeAllDeviceLogins();
    }

    /**
     * refreshDevices toggles push on the data fragment first. A device without a sender id or push
     * token must register, with only one registration at a time; a device that has both saves the
     * setting directly.
     */
    public final void enableNotifications() {
        refreshDevices();
        Device device = DeviceStore.getDevice();

        if (TextFormatter.isNullOrEmpty(device.getSenderId())
                || TextFormatter.isNullOrEmpty(device.getPnToken())) {
            // The first caller starts registration. The listener only handles a missing Play
            // Services setup, and a failed registration is reported through the receiver's
            // broadcast.
            if (!_playServicesPending.getAndSet(true)) {
                AccountSettingsApi.registerForPushNotifications(this, true, new AccountSettingsApi.PlayServicesListener() {
                    @Override
                    public void onPlayServicesNotFound() {
                        hideLoading(AccountSettingsActivity.this);
                        getPendingFlag(AccountSettingsActivity.this).set(false);
                        getActionFlag(AccountSettingsActivity.this).set(false);
                    }
                });

                // The organization is saved only when the stored device already reports push ON.
                if (DeviceStore.getDevice().getPnStatus() == Device.PnStatus.ON) {
                    LoginOrganizationHelper.saveCurrentOrganization();
                }
            } else {
                // A registration is already pending, so push is toggled again through
                // refreshDevices and both flags are released. This keeps the tap from holding
                // either flag.
                refreshDevices();
                _playServicesPending.set(false);
                _actionInProgress.set(false);
            }
        } else {
            // The token is present, so the setting is saved on the server without registering.
            saveNotificationSetting();
            if (DeviceStore.getDevice().getPnStatus() == Device.PnStatus.ON) {
                LoginOrganizationHelper.saveCurrentOrganization();
            }
        }
    }

    public final void refreshDevices() {
        // Throws if the data fragment was never created. initAfterCreate always sets it before any
        // tap can reach here.
        _loadingFragment.toggleDevicePush();
    }

    public final void saveNotificationSetting() {
        // The device saved is the data fragment's copy, whose push state refreshDevices has just
        // toggled.
        Device device = _loadingFragment.getDevice();

        AccountSettingsApi.saveDevice(device, false, new AccountSettingsApi.SaveDeviceCallback() {
            @Override
            public void onSave() {
                // Marks the device as saved, re-reads it and redraws the rows, then releases the
                // action flag.
                Device.setDeviceSaved(true);
                getDevicesFragment(AccountSettingsActivity.this).ensureDevice();
                getDisplayFragment(AccountSettingsActivity.this).refreshDevices();
                getActionFlag(AccountSettingsActivity.this).set(false);
            }

            @Override
            public void onFailSave() {
                UiStyleUtil.showServerErrorToast(AccountSettingsActivity.this);
                hideLoading(AccountSettingsActivity.this);
                getActionFlag(AccountSettingsActivity.this).set(false);
            }

            @Override
            public void OnServerError(NetworkCallResult error) {
                UiStyleUtil.showServerErrorToast(AccountSettingsActivity.this);
                hideLoading(AccountSettingsActivity.this);
                getActionFlag(AccountSettingsActivity.this).set(false);
            }
        });
    }

    @Override
    public List<Device> getDevices() {
        // An empty list instead of null, so callers can loop over it before the data fragment
        // exists.
        return _loadingFragment != null ? _loadingFragment.getDevices() : new ArrayList<>();
    }

    @Override
    public Device getCurrentDevice() {
        return _loadingFragment != null ? _loadingFragment.getDevice() : null;
    }

    @Override
    public IAuthenticationComponentAPI.ITwoFactorInformation getTwoFactorInformation() {
        return _loadingFragment != null ? _loadingFragment.getTwoFactorInfo() : null;
    }

    @Override
    public void onPreferencesLoaded(GetPatientPreferencesResponse preferences) {
        showData();
    }

    @Override
    public void onDevicesLoaded(Device device, List<Device> devices) {
        showData();
    }

    @Override
    public void onTwoFactorInfoLoaded(IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInformation) {
        showData();
    }

    @Override
    public IPEPerson getDefaultPerson() {
        // Asks the component for the default person id of the logged-in user, then returns the
        // entry in the person list with that identifier. A missing API, user or list, or no match,
        // gives null.
        IMyChartRefComponentAPI myChartRefAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (myChartRefAPI == null) {
            return null;
        }

        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (userContext != null && userContext.getUser() != null) {
            String refSrci = myChartRefAPI.getDefaultPersonWprId(userContext.getUser().getIdentifier());
            if (userContext.getPersonList() != null) {
                for (IPEPerson pe : userContext.getPersonList()) {
                    // Identifiers are compared exactly, with case, against refSrci.
                    if (pe.getIdentifier().equals(refSrci)) {
                        return pe;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDeviceRemoveClick(final Device device) {
        // The message fills the device name into the format string. Only Yes removes, and only
        // when no other action holds the flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wp_device_removetitle)
                .setMessage(String.format(getString(R.string.wp_device_removemessage), device.getName()))
                .setPositiveButton(R.string.wp_generic_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (!getActionFlag(AccountSettingsActivity.this).getAndSet(true)) {
                                removeDeviceFor(AccountSettingsActivity.this, device);
                            } else {
                                UiStyleUtil.showTalkToServerToast(AccountSettingsActivity.this);
                            }
                        }
                })
                .setNegativeButton(R.string.wp_generic_no, null);
        builder.create().show();
    }

    @Override
    public void setDefaultPerson(String personId) {
        // Saves the chosen person id for the logged-in user. Without the component or a user,
        // nothing is saved.
        IMyChartRefComponentAPI myChartRefAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (myChartRefAPI == null) {
            return;
        }

        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (userContext != null && userContext.getUser() != null) {
            myChartRefAPI.setDefaultPersonWprId(userContext.getUser().getIdentifier(), personId);
        }
    }

    @Override
    public void onPersonalizeClick() {
        // Opens the personalize page through the deep link manager with no extra parameters.
        DeepLinkManager.launchDeepLink(this, DeepLinkManager.buildEpicHttpUrl(DeepLinkManager.DeepLinkType.MOBILE_PERSONALIZE.getMode(), null), null);
    }

    /**
     Shows a dialog that sends the user to the app's system settings to allow notifications.
     */
    public void showNotificationSettingsDialog(Context context) {
        // Used when notifications are blocked at the system level. The positive button opens this
        // app's details page in system settings, found by its package name, and the other buttons
        // just close the dialog.
        DialogHelper.showConfirmDialogText(context, "", getString(R.string.wp_pn_not_allowed_message, getString(R.string.app_name)),
                getString(R.string.wp_pn_go_to_settings_button), getString(R.string.wp_pn_nevermind_button), new DialogHelper.DialogCallbacks() {
                    @Override
                    public void onPositiveClick(DialogInterface dialogInterface, int i) {
                        Intent openSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" scheme with this package name tells Settings which app's
                        // details page to open.
                        openSettingsIntent.setData(Uri.parse("package:" + getPackageName()));
                        openSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(openSettingsIntent);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialogInterface, int i) {

                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
    }
}
