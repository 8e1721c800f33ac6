/*
 * Builds and keeps up to date the account settings screen. onCreateView inflates a root layout and
 * asks the attached host activity for the current device, the other devices, contact preferences
 * and two-factor information. It then either appends a series of optional setting rows to a
 * container or shows an empty-devices message. Each row registers this fragment as its click
 * listener, and onClick turns a view id into a host callback; the default person row instead opens
 * a dialog here. Rows, switches and labels are kept in fields so that later refresh, remove and
 * set calls can change them in place, which is why each of those calls checks its field for null
 * first.
 */
package epic.mychart.android.library.accountsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.infectioncontrol.InfectionControlComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.personalize.PersonalizeTasks;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.DeviceStorage;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for allowing users to modify their device preferences
 */
public class AccountSettingsFragment extends MyChartFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the attaching context and cleared in onDetach. Several methods return
     * early while it is null, so calls made outside that window do nothing.
     */
    public AccountSettingsHost mHost;

    public SwitchCompat mPasscodeSwitch;
    public TextView mPasscodeChangeText;
    public SwitchCompat mBiometricSwitch;
    public SwitchCompat mTwoFactorSwitch;
    public SwitchCompat mArrivalSwitch;
    public SwitchCompat mCovidSwitch;
    public ImageView mArrivalIcon;
    /**
     * Holds only the other-device rows that addDeviceRows creates, not the current-device row, so
     * clearDeviceRows can remove exactly those. The list is final and is emptied in place rather
     * than replaced.
     */
    public final List<View> mDeviceRows = new ArrayList<>();
    public SwitchCompat mPushSwitch;
    public View mPushRow;
    public ViewGroup mDeviceRootView;
    /**
     * Added to mDeviceRootView rather than mContainer, and only set when addEmptyDeviceRow
     * actually adds the message, so refreshContent knows whether there is one to remove.
     */
    private TextView mEmptyDeviceMessage;
    /**
     * Assigned only when onCreateView takes the settings branch. Every add row method inserts into
     * it, so those methods need that branch to have run first.
     */
    public ViewGroup mContainer;
    public View mCurrentDeviceRow;
    public TextView mThisDeviceLabel;
    public TextView mOtherDevicesLabel;
    public View mNotificationRow;
    public View mRemoveAllButtonRow;
    public View mCommunityRow;
    public View mFamilyAccessRow;
    /**
     * Set by addDefaultPersonRow; updateDefaultPersonLabel does nothing while it is still null.
     */
    public View defaultPersonRow;

    /**
     * Creates a new instance of the AccountSettingsFragment and returns it.
     */
    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    /**
     * Interface for callbacks from the hosting activity
     */
    public interface AccountSettingsHost {
        /**
         * The get methods supply the data that onCreateView and the refresh methods read.
         * setDefaultPerson is called from the default person dialog, and the remaining methods
         * receive the clicks that onClick routes by view id.
         */
        void onRemoveAllLoginsClick();
        void onUpdateContactClick();
        void onArrivalSettingClick();
        void onPersonalizeClick();
        void onPushClick();
        void onDeviceRemoveClick(Device device);
        void setDefaultPerson(String personId);
        void onPasswordChangeClick();
        void onPasscodeChangeClick();
        void onPasscodeContainerClick();
        void onBiometricClick();
        void onCommunityClick();
        /**
         * A null return is treated everywhere in this class as meaning there is no current device.
         */
        Device getCurrentDevice();
        List<Device> getDevices();
        void onFamilyAccessClick();
        void onTwoFactorOptInClick();
        void onTwoFactorDescriptionClick();
        IAuthenticationComponentAPI.ITwoFactorInformation getTwoFactorInformation();
        void onCovidCheckClick();
        GetPatientPreferencesResponse getPatientPreferences();
        IPEPerson getDefaultPerson();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement AccountSettingsHost. A failed cast is rethrown
            // with a message that names the offending context.
            mHost = (AccountSettingsHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + AccountSettingsHost.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment keeps no hold on the detached activity, and
        // the guarded callbacks become no-ops.
        mHost = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a host there is no data to build rows from, so no view is returned.
        if (mHost == null) {
            return null;
        }

        mDeviceRootView = (ViewGroup) inflater.inflate(R.layout.wp_act_device, container, false);
        Device currentDevice = mHost.getCurrentDevice();
        List<Device> devices = mHost.getDevices();
        // The current device counts as one extra. For example, two other devices plus a current
        // device give 3, while no current device and an empty list give 0.
        int deviceCount = devices.size() + (currentDevice != null ? 1 : 0);
        GetPatientPreferencesResponse preferencesResponse = mHost.getPatientPreferences();
        // A missing response is replaced by an empty one so that the notification row can still
        // read email and phone, which then display as "---".
        if (preferencesResponse == null) {
            preferencesResponse = new GetPatientPreferencesResponse();
        }
        IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInfo = mHost.getTwoFactorInformation();

        // The settings rows are built if any one of three holds: push is enabled, there is at
        // least one device, or no secondary login is required. Only when all three fail is the
        // empty message shown, and in that case push is disabled, so addEmptyDeviceRow always adds
        // it.
        if (AccountSettingsApi.isPushNotificationsEnabled() || deviceCount != 0 || !Session.isSecondaryLoginRequired()) {
            mContainer = (ViewGroup) mDeviceRootView.findViewById(R.id.wp_device_container);
            addSettingsRows(inflater, currentDevice, devices, deviceCount, preferencesResponse, twoFactorInfo);
        } else {
            // Empty, so set the list view's empty text
            addEmptyDeviceRow(inflater);
        }

        return mDeviceRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHost == null || mPushSwitch == null) {
            return;
        }
        final boolean isPushEnabled = isPushEnabled(mHost.getCurrentDevice());
        mPushSwitch.setChecked(isPushEnabled);
    }

    @Override
    public void onClick(View v) {
        if (mHost != null) {
            // Dispatches by view id, and does nothing at all while no host is attached.
            if (v.getId() == R.id.wp_push_checkcontainer) {
                mHost.onPushClick();
            } else if (v.getId() == R.id.wp_prelogin_covid_checkcontainer) {
                mHost.onCovidCheckClick();
            } else if (v.getId() == R.id.wp_device_removealllogins) {
                mHost.onRemoveAllLoginsClick();
            } else if (v.getId() == R.id.wp_RemoveDeviceButton) {
                // The Device was stored under this tag key on the remove button by
                // createDeviceRow.
                mHost.onDeviceRemoveClick((Device)v.getTag(R.id.wp_key_tag_device));
            } else if (v.getId() == R.id.wp_update_container) {
                mHost.onUpdateContactClick();
            } else if(v.getId() == R.id.wp_apt_arrival_setting_container) {
                mHost.onArrivalSettingClick();
            } else if (v.getId() == R.id.wp_password_change_row) {
                mHost.onPasswordChangeClick();
            } else if (v.getId() == R.id.wp_personalize_row){
                mHost.onPersonalizeClick();
            } else if (v.getId() == R.id.wp_passcode_change) {
                mHost.onPasscodeChangeClick();
            } else if (v.getId() == R.id.wp_passcode_container) {
                mHost.onPasscodeContainerClick();
            } else if (v.getId() == R.id.wp_biometric_row) {
                mHost.onBiometricClick();
            } else if (v.getId() == R.id.wp_community_manage_my_accounts_container) {
                mHost.onCommunityClick();
            } else if (v.getId() == R.id.wp_family_access_container) {
                mHost.onFamilyAccessClick();
            } else if (v.getId() == R.id.wp_two_factor_opt_in_setting_container) {
                mHost.onTwoFactorOptInClick();
            } else if (v.getId() == R.id.wp_two_factor_opt_in_setting_description) {
                mHost.onTwoFactorDescriptionClick();
            } else if (v.getId() == R.id.wp_default_person_setting_container) {
                // Handled inside the fragment: the chosen person is later passed to the host
                // through setDefaultPerson.
                showDefaultPersonDialog();
            }
        }
    }

    /**
     * Adds all the rows to the fragment as needed
     * @param inflater non-null layout inflater
     * @param currentDevice can be null
     * @param devices list of devices
     * @param deviceCount total number of devices
     * @param preferencesResponse the patient's preferences
     * @param twoFactorInfo information about the two factor flow
     */
    public final void addSettingsRows(@NonNull LayoutInflater inflater,
                                 @Nullable Device currentDevice,
                                 @NonNull List<Device> devices,
                                 int deviceCount,
                                 @NonNull GetPatientPreferencesResponse preferencesResponse,
                                 @Nullable IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInfo) {
        // Rows are appended in the order of these calls, and that order matters. addThisDeviceRow
        // positions the current device after the family access, community or push row, so those
        // rows must already have been added when it runs.
        if(PersonalizeTasks.isPersonalizeEnabled()){
            addPersonalizeRow(inflater);
        }

        if (AccountSettingsApi.canGetPreferences()) {
            addNotificationPreferencesRow(inflater, preferencesResponse);
        }

        if (AccountSettingsApi.isPasswordChangeAvailable()) {
            addPasswordChangeRow(inflater);
        }

        // Only add option if patient has accounts that aren't themselves.
        if (hasProxyAccess()) {
            addDefaultPersonRow(inflater);
        }

        if (AccountSettingsApi.isOnlineAccess()) {
            addPasscodeRow(inflater, currentDevice);
        }

        // The biometric row needs both online access and biometric hardware that the device
        // reports as available.
        if (AccountSettingsApi.isOnlineAccess() && BiometricUtils.isBiometricAvailable(getContext())) {
            addBiometricRow(inflater, currentDevice);
        }


        // The user context built here is reused below to check whether the organization offers the
        // home page feature.
        IAuthenticationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (componentAPI.supportsTwoFactorOptIn(userContext)) {
            addTwoFactorOptInRow(inflater, twoFactorInfo);
        }

        // The row is shown when monitoring is allowed, and also when the feature setting is off or
        // the app permission is missing, so the user can still reach the setting. Any other access
        // result hides the row.
        WPAccessResult setting = WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(getContext());
        if (setting == WPAccessResult.ACCESS_ALLOWED ||
                setting == WPAccessResult.FEATURE_SETTING_DISABLED ||
                setting == WPAccessResult.MISSING_APP_PERMISSION) {
            addArrivalPreferencesRow(inflater);
        }

        if (hasCovidAccess()) {
            addCovidRow(inflater);
        }

        if (AccountSettingsApi.isPushNotificationsEnabled()) {
            addPushNotificationRow(inflater, currentDevice);
        }

         // When the home page feature is available, the community and family access rows are left
         // out even if those features are enabled.
         boolean isHomePageAvailableForUser = userContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE);
        if (CommunityUtil.canManageExternalAccounts() && !isHomePageAvailableForUser) {
            addCommunityRow(inflater);
        }

        if (BaseFeatureType.FAMILY_ACCESS.isFeatureEnabled() && !isHomePageAvailableForUser) {
            addFamilyAccessRow(inflater);
        }

        // The current-device row is placed first, and the other devices are then appended at the
        // end. The boolean result tells addDeviceRows which header text to use.
        boolean addedCurrentDevice = addThisDeviceRow(inflater, currentDevice);
        addDeviceRows(inflater, devices, addedCurrentDevice);

        // For example, a current device plus one other gives 2, so the button is shown; a current
        // device alone gives 1, so it is not.
        if (deviceCount > 1) {
            addRemoveAllButton(inflater);
        }
    }

    /**
     * Returns false when there is no user, no patient context or no infection control component.
     * Otherwise it is true only when that component reports ACCESS_ALLOWED for prelogin COVID
     * status.
     */
    public final boolean hasCovidAccess() {
        UserContext userContext = Session.getCurrentUserContext();
        if (userContext.getUser() == null) {
            return false;
        }
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), userContext.getUser(), userContext.getUser().getPatient());
        InfectionControlComponentAPI icCoreApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, InfectionControlComponentAPI.class);
        if (patientContext == null || icCoreApi == null) {
            return false;
        }
        return icCoreApi.hasAccessForPreloginCovidStatus(patientContext) == ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * The message is added only when push notifications are disabled, and it goes into the root
     * view rather than mContainer. It is remembered so refreshContent can take it out again.
     */
    public final void addEmptyDeviceRow(@NonNull LayoutInflater inflater) {
        if (!AccountSettingsApi.isPushNotificationsEnabled()) {
            @SuppressWarnings("unchecked")
            TextView messageView = (TextView)inflater.inflate(R.layout.wp_empty_text_view, mDeviceRootView, false);
            messageView.setText(R.string.wp_device_empty);
            mDeviceRootView.addView(messageView);
            mEmptyDeviceMessage = messageView;
        }
    }

    /**
     * The row title comes from CustomStrings and is tinted with the organization theme when one
     * exists. The icon is always filtered to black.
     */
    public final void addPasswordChangeRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View passwordChangeRow = inflater.inflate(R.layout.wp_act_password_change_row, mContainer, false);
        passwordChangeRow.findViewById(R.id.wp_password_change_row).setOnClickListener(this);
        TextView passwordChangeTextView = (TextView) passwordChangeRow.findViewById(R.id.wp_change_password_textview);
        passwordChangeTextView.setText(CustomStrings.getString(getContext(), CustomStrings.StringType.PASSWORD_RESET_TITLE));

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            passwordChangeTextView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        ImageView passwordChangeImageView = passwordChangeRow.findViewById(R.id.wp_change_password_icon);
        passwordChangeImageView.setColorFilter(ViewUtil.getColorOrDefault(getContext(), R.color.wp_Black), PorterDuff.Mode.SRC_ATOP);
        mContainer.addView(passwordChangeRow);
    }

    /**
     * The preview line formats email and phone into one string. A separate content description is
     * built so that TalkBack reads labelled values instead of the visual layout. The row is also
     * kept in mNotificationRow.
     */
    public final void addNotificationPreferencesRow(@NonNull LayoutInflater inflater, @NonNull GetPatientPreferencesResponse preferencesResponse) {
        mNotificationRow = inflater.inflate(R.layout.wp_act_notification_preferences, mContainer, false);
        mNotificationRow.findViewById(R.id.wp_update_container).setOnClickListener(this);

        TextView notificationPreviewTextView = (TextView) mNotificationRow.findViewById(R.id.wp_update_email_and_phone_preview);
        String email = preferencesResponse.getEmailAddress();
        String emailAccessibilityLabel = email;
        String phone = preferencesResponse.getPhoneNumber();
        String phoneAccessibilityLabel = phone;

        // For example, an empty email shows as "---" on screen but is announced with the
        // empty-field accessibility text. A non-empty phone is shown and announced unchanged.
        if (TextFormatter.isNullOrEmpty(email)) {
            emailAccessibilityLabel = getString(R.string.wp_account_settings_empty_field_accessibility_text);
            email = "---";
        }
        if (TextFormatter.isNullOrEmpty(phone)) {
            phoneAccessibilityLabel = getString(R.string.wp_account_settings_empty_field_accessibility_text);
            phone = "---";
        }

        // Set formatting specifically for Talkback reading the txt.
        String emailContentDescription = getString(R.string.wp_personalize_current_email_accessibility_label, emailAccessibilityLabel);
        String phoneContentDescription = getString(R.string.wp_personalize_current_phone_accessibility_label, phoneAccessibilityLabel);

        TextView notificationLabel = (TextView) mNotificationRow.findViewById(R.id.wp_update_textview);

        notificationPreviewTextView.setText(getString(R.string.wp_notification_contact_display, email, phone));
        notificationPreviewTextView.setContentDescription(getString(R.string.wp_notification_contact_display, emailContentDescription, phoneContentDescription));

        View spaceOnBottomOfNotificationPreferences = mNotificationRow.findViewById(R.id.wp_margin_bottom);
        // The password change row is appended right after this one when it is available. Without
        // it, this bottom spacer is made visible; otherwise the layout's own visibility for it is
        // kept.
        if (!AccountSettingsApi.isPasswordChangeAvailable()) {
            spaceOnBottomOfNotificationPreferences.setVisibility(View.VISIBLE);
        }

        // Branding
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            notificationLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            spaceOnBottomOfNotificationPreferences.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        mContainer.addView(mNotificationRow);
    }

    /**
     * The switch reflects whether location permissions are granted, not a stored preference.
     * Tapping the container goes to the host's onArrivalSettingClick.
     */
    public final void addArrivalPreferencesRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View arrivalPreferencesRow = inflater.inflate(R.layout.wp_apt_arrival_preferences, mContainer, false);
        View arrivalSettingContainer = arrivalPreferencesRow.findViewById(R.id.wp_apt_arrival_setting_container);
        arrivalSettingContainer.setOnClickListener(this);
        mArrivalIcon = (ImageView) arrivalPreferencesRow.findViewById(R.id.wp_apt_arrival_setting_switch_icon);
        mArrivalSwitch = (SwitchCompat)arrivalSettingContainer.findViewById(R.id.wp_apt_arrival_setting_switch);

        boolean isMonitoring = LocationUtil.hasLocationPermissions(getContext());
        // This also swaps the arrival icon, and starts its animation when monitoring is active.
        setGeoMonitored(isMonitoring);

        // Apply branding
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            UiUtil.applyColorToSwitch(mArrivalSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        TextView rowDescription = arrivalPreferencesRow.findViewById(R.id.wp_appointment_arrival_setting_description);
        // The description text differs when the session uses Bluetooth beacons.
        if(Session.isUsingBluetoothBeacons()) {
            rowDescription.setText(R.string.wp_appointment_arrival_setting_description_bluetooth);
        } else {
            rowDescription.setText(R.string.wp_appointment_arrival_setting_description);
        }

        mContainer.addView(arrivalPreferencesRow);
    }

    /**
     * The switch is on only when both the OS notification setting and the device's PN status allow
     * push (see isPushEnabled). The row is remembered in mPushRow so that addThisDeviceRow can
     * insert after it, and onResume re-syncs the switch.
     */
    public final void addPushNotificationRow(final @NonNull LayoutInflater inflater, final @Nullable Device device) {
        // PN row
        @SuppressWarnings("unchecked")
        View pushNotificationRow = inflater.inflate(R.layout.wp_act_push_notifications, mContainer, false);
        View pushCheckContainer = pushNotificationRow.findViewById(R.id.wp_push_checkcontainer);
        mPushSwitch = (SwitchCompat)pushNotificationRow.findViewById(R.id.wp_push_check);
        boolean isPushEnabled = isPushEnabled(device);
        mPushSwitch.setChecked(isPushEnabled);

        // Apply branding
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            UiUtil.applyColorToSwitch(mPushSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        pushCheckContainer.setOnClickListener(this);

        mContainer.addView(pushNotificationRow);
        mPushRow = pushNotificationRow;
    }

    /**
     * The listener is set on the inflated row itself, so onClick routes it only when that view's
     * id is wp_device_removealllogins. The button text uses the theme's negative text color.
     */
    public final void addRemoveAllButton(@NonNull LayoutInflater inflater) {
        // Remove all button
        mRemoveAllButtonRow = inflater.inflate(R.layout.wp_act_delete_button, mContainer, false);
        mRemoveAllButtonRow.setOnClickListener(this);
        Button removeAllButton = mRemoveAllButtonRow.findViewById(R.id.wp_device_removeallloginstext);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            removeAllButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR));
        }
        mContainer.addView(mRemoveAllButtonRow);
    }

    /**
     * The title is tinted with the theme color when a theme exists, and the icon is always
     * filtered to black. A tap goes to onPersonalizeClick.
     */
    public final void addPersonalizeRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View personalizeRow = inflater.inflate(R.layout.wp_act_personalize_row, mContainer, false);
        personalizeRow.findViewById(R.id.wp_personalize_row).setOnClickListener(this);
        TextView personalizeText = (TextView) personalizeRow.findViewById(R.id.wp_personalize_textview);
        personalizeText.setText(getString(R.string.wp_personalize_title));

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            personalizeText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        ImageView passwordChangeImageView = (ImageView) personalizeRow.findViewById(R.id.wp_personalize_icon);
        passwordChangeImageView.setColorFilter(ViewUtil.getColorOrDefault(getContext(), R.color.wp_Black), PorterDuff.Mode.SRC_ATOP);
        mContainer.addView(personalizeRow);
    }

    /**
     * This shows the biometric toggle row for the mychart user to enable or disable fingerprint authentication
     */
    public final void addBiometricRow(@NonNull LayoutInflater inflater, @Nullable Device device) {
        @SuppressWarnings("unchecked")
        View mBiometricRow = inflater.inflate(R.layout.wp_act_biometric_row, mContainer, false);
        View biometricRowContainer = mBiometricRow.findViewById(R.id.wp_biometric_row);
        mBiometricSwitch = mBiometricRow.findViewById(R.id.wp_biometric_toggle);
        // Assign theme color to the switch if it's available
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            UiUtil.applyColorToSwitch(mBiometricSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        mBiometricSwitch.setChecked(isBiometricEnabled());
        biometricRowContainer.setOnClickListener(this);
        mContainer.addView(mBiometricRow);
    }

    /**
     * @return true, if this mychart user has enabled biometric, and false otherwise
     */
    public final boolean isBiometricEnabled() {
        String username = DeviceStorage.getCurrentUsername();
        final String token = DeviceStorage.getCurrentToken();
        final boolean isBiometricEnabled = DeviceStorage.isFingerprintEnabled();
        return TextFormatter.equalsIgnoreCaseSafe(Session.getPatientUsername(), username)
                && !TextFormatter.isNullOrEmpty(token) && isBiometricEnabled;
    }

    /**
     * Add the row prompting the user if they want to opt in to Two Factor
     */
    public final void addTwoFactorOptInRow(@NonNull LayoutInflater inflater, @Nullable IAuthenticationComponentAPI.ITwoFactorInformation twoFactorInfo) {
        if (twoFactorInfo == null || !twoFactorInfo.allowOptIn()) {
            return;
        }

        @SuppressWarnings("unchecked")
        View twoFactorOptInRow = inflater.inflate(R.layout.wp_act_two_factor_opt_in_row, mContainer, false);
        View twoFactorSwitchContainer = twoFactorOptInRow.findViewById(R.id.wp_two_factor_opt_in_setting_container);
        twoFactorSwitchContainer.setOnClickListener(this);
        mTwoFactorSwitch = twoFactorOptInRow.findViewById(R.id.wp_two_factor_opt_in_setting_switch);
        mTwoFactorSwitch.setChecked(twoFactorInfo.isOptedIn());

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            UiUtil.applyColorToSwitch(mTwoFactorSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        // Hook up the hyperlink
        TextView hyperlink = twoFactorOptInRow.findViewById(R.id.wp_two_factor_opt_in_setting_description);
        // Get the string
        SpannableStringBuilder s = new SpannableStringBuilder();
        // The description is followed by a space and the onboarding button text. The listener
        // covers the whole TextView, not just the coloured part.
        s.append(getString(R.string.wp_two_factor_opt_in_setting_description));
        s.append(" ");

        SpannableString buttonText = new SpannableString(getString(R.string.wp_two_factor_onboarding_button));

        if (theme != null) {
            // The colour span runs from 0 to the full length of the button text, and is applied
            // only when a theme exists, so without a theme the link looks like plain text.
            buttonText.setSpan(
                    new ForegroundColorSpan(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR)),
                    0,
                    buttonText.length(),
                    0);
        }

        s.append(buttonText);
        hyperlink.setText(s);
        hyperlink.setOnClickListener(this);

        mContainer.addView(twoFactorOptInRow);
    }

    /**
     * This shows the covid check in toggle row for toggling the covid check in
     */
    public final void addCovidRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View covidRow = inflater.inflate(R.layout.wp_act_prelogin_covid, mContainer, false);
        View covidCheckContainer = covidRow.findViewById(R.id.wp_prelogin_covid_checkcontainer);
        mCovidSwitch = covidRow.findViewById(R.id.wp_prelogin_covid_check);
        IMyChartRefComponentAPI refComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);

        // If the reference component is missing, the row is inflated but never added to the
        // container.
        if (refComponent == null) {
            // No component available, cancel row creation
            return;
        }

        boolean isPreLoginCovidToken = refComponent.hasPreloginCovidStatusToken();
        setCovidChecked(isPreLoginCovidToken);

        // Assign theme color to the switch if it's available
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            UiUtil.applyColorToSwitch(mCovidSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        covidCheckContainer.setOnClickListener(this);
        mContainer.addView(covidRow);
    }

    /**
     * Kept in mCommunityRow so addThisDeviceRow can place the current device right after it.
     */
    public final void addCommunityRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View communityRow = inflater.inflate(R.layout.wp_act_community_manage_my_accounts, mContainer, false);
        TextView subtitleTextView = (TextView) communityRow.findViewById(R.id.wp_community_manage_my_accounts_row_subtitle);
        subtitleTextView.setText(R.string.wp_community_link_my_accounts_account_settings_row_subtitle);
        communityRow.findViewById(R.id.wp_community_manage_my_accounts_container).setOnClickListener(this);

        mContainer.addView(communityRow);
        mCommunityRow = communityRow;
    }

    public final void addFamilyAccessRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View familyAccessRow = inflater.inflate(R.layout.wp_act_family_access_row, mContainer, false);
        TextView familyAccessSubtitleTextView = (TextView) familyAccessRow.findViewById(R.id.wp_family_access_subtitle_row);
        // The session brand name is used when it is non-empty; otherwise the app_name resource is
        // used.
        String appName = !TextFormatter.isNullOrEmpty(Session.getBrandName()) ? Session.getBrandName() : getString(  R.string.app_name);

        familyAccessSubtitleTextView.setText(getString(R.string.wp_family_access_row_subtitle, appName));
        familyAccessRow.findViewById(R.id.wp_family_access_container).setOnClickListener(this);

        mContainer.addView(familyAccessRow);
        // Kept so addThisDeviceRow can place the current device after it. It takes precedence over
        // the community and push rows.
        mFamilyAccessRow = familyAccessRow;
    }

    /**
     * Checks if the user has access to proxy or not.
     *
     * @return true if the user has access for proxy, false otherwise
     */
    public final boolean hasProxyAccess() {
        WebServer webServer = Session.getServer();
        UserContext userContext = ContextProvider.get().getContext(webServer, Session.getAuthenticateResponse());

        if (MyChartManager.isSelfSubmittedApp() && !webServer.isHomePageAvailable()) {
            return false;
        }

        if (!userContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
            return false;
        }

        if (!userContext.hasProxySubjects()) {
            return false;
        }

        return true;
    }

    /**
     * The items are the nicknames of the user context's person list in order, followed by one
     * remove entry. onDefaultPersonSelected relies on that order to map an index back to a person.
     * The builder is handed to a RetainedDialogFragment, which is shown once the builder has been
     * configured.
     */
    public final void showDefaultPersonDialog() {
        final UserContext userContext = ContextProvider.get().getContext(Session.getServer(),
                Session.getAuthenticateResponse());
        RetainedDialogFragment newFragment = RetainedDialogFragment.newInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        newFragment.setDialogBuilder(builder);
        builder.setTitle(R.string.wp_account_settings_default_person_alert_title);

        final List<CharSequence> personList = new ArrayList<>();

        //Build the list of strings for People
        for (int i = 0; i < userContext.getPersonList().size(); i++) {
            personList.add(userContext.getPersonList().get(i).getNickname(getContext(), true));
        }
        //Add remove default patient option
        personList.add(this.getString(R.string.wp_account_settings_default_person_remove_button));
        DialogInterface.OnClickListener choiceListener = (dialog, which) -> onDefaultPersonSelected(userContext, dialog, which);
        builder.setItems(personList.toArray(new CharSequence[personList.size()]), choiceListener);
        builder.setNegativeButton(R.string.wp_generic_cancel, null);

        newFragment.show(getFragmentManager(), null);
    }

    /**
     * For example, with three people, indexes 0 to 2 pick that person and index 3 (the appended
     * remove entry) clears the default. The list is read again from the same user context, so the
     * indexes line up with the dialog items.
     */
    private void onDefaultPersonSelected(UserContext userContext, DialogInterface dialog, int which) {
        if (which < userContext.getPersonList().size()) {
            // Set default patient for user
            IPEPerson selectedPerson = userContext.getPersonList().get(which);
            setDefaultPerson(selectedPerson);
        } else {
            //Remove default patient for user
            setDefaultPerson((IPEPerson) null);
        }
    }

    /**
     * The host receives the person's identifier, or null to clear it. The label is then refreshed
     * from whatever mHost.getDefaultPerson reports at that moment.
     */
    public final void setDefaultPerson(final IPEPerson person) {
        if (mHost == null) {
            return;
        }
        if (person != null) {
            mHost.setDefaultPerson(person.getIdentifier());
        } else {
            mHost.setDefaultPerson(null);
        }
        updateDefaultPersonLabel();
    }

    /**
     * Returns early while the row or the user is missing. The wording depends on two things:
     * whether a default is set, and whether the user has their own patient record.
     */
    public final void updateDefaultPersonLabel() {
        if (defaultPersonRow == null) {
            return;
        }
        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (userContext == null || userContext.getUser() == null) {
            return;
        }
        IPEPerson defaultPerson = mHost.getDefaultPerson();
        TextView rowLabel = ((TextView)defaultPersonRow.findViewById(R.id.wp_default_person_rowlabel));
        TextView rowSubtitle = ((TextView)defaultPersonRow.findViewById(R.id.wp_default_person_subtitle));

        if (defaultPerson != null) {
            //Default patient is currently set
            if (userContext.getUser().getPatient() != null) {
                rowLabel.setText(CustomStrings.getString(getContext(), CustomStrings.StringType.CHANGE_DEFAULT_PATIENT));
            } else {
                rowLabel.setText(R.string.wp_account_settings_change_default_person_setting_title_account);
            }
            String currentText = getString(R.string.wp_account_settings_current_default_person_setting_text,
                    defaultPerson.getNickname(getContext(), true));

            // Display current default patient setting in subtitle
            rowSubtitle.setText(currentText);
            rowSubtitle.setVisibility(View.VISIBLE);
        } else {
            //Default patient is NOT currently set
            if (userContext.getUser().getPatient() != null) {
                rowLabel.setText(CustomStrings.getString(getContext(), CustomStrings.StringType.CHOOSE_DEFAULT_PATIENT));
            } else {
                rowLabel.setText(R.string.wp_account_settings_choose_default_person_setting_title_account);
            }
            // With no default, the subtitle is emptied and set to GONE, so the row collapses to
            // the label alone.
            rowSubtitle.setText("");
            rowSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * The field is assigned before updateDefaultPersonLabel runs, because that method returns
     * immediately while it is null. The label is filled only after the row is in the container.
     */
    public final void addDefaultPersonRow(@NonNull LayoutInflater inflater) {
        @SuppressWarnings("unchecked")
        View defaultPersonRow = inflater.inflate(R.layout.wp_act_default_person_row, mContainer, false);
        this.defaultPersonRow = defaultPersonRow;
        defaultPersonRow.findViewById(R.id.wp_default_person_setting_container).setOnClickListener(this);
        TextView defaultPersonTextView = (TextView) defaultPersonRow.findViewById(R.id.wp_default_person_rowlabel);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            defaultPersonTextView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        ImageView defaultPersonImageView = (ImageView) defaultPersonRow.findViewById(R.id.wp_default_person_icon);
        defaultPersonImageView.setColorFilter(ViewUtil.getColorOrDefault(getContext(), R.color.wp_Black), PorterDuff.Mode.SRC_ATOP);
        mContainer.addView(defaultPersonRow);
        updateDefaultPersonLabel();
    }

    /**
     * This shows a passcode toggle that lets the user enable or disable a code they can type in instead of their password
     */
    public final void addPasscodeRow(@NonNull LayoutInflater inflater, @Nullable Device currentDevice) {
        @SuppressWarnings("unchecked")
        View passcodeRow = inflater.inflate(R.layout.wp_act_passcode_row, mContainer, false);
        mPasscodeChangeText = (TextView) passcodeRow.findViewById(R.id.wp_passcode_change);
        mPasscodeSwitch = (SwitchCompat) passcodeRow.findViewById(R.id.wp_passcode_toggle);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            mPasscodeChangeText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        setPasscodeChecked(isPasscodeEnabled());
        // Assign theme color to the switch if it's available
        if (theme != null) {
            UiUtil.applyColorToSwitch(mPasscodeSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        passcodeRow.findViewById(R.id.wp_passcode_container).setOnClickListener(this);
        mPasscodeChangeText.setOnClickListener(this);

        mContainer.addView(passcodeRow);
    }

    /**
     * @return true if a passcode has been setup already, and false otherwise
     */
    public final boolean isPasscodeEnabled() {
        String username = DeviceStorage.getCurrentUsername();
        final String token = DeviceStorage.getCurrentToken();
        final String passcode = DeviceStorage.getCurrentPasscode();
        return TextFormatter.equalsIgnoreCaseSafe(Session.getPatientUsername(), username)
                && !TextFormatter.isNullOrEmpty(token) && !TextFormatter.isNullOrEmpty(passcode);
    }

    /**
     * Add the current device row with its header after the last settings row
     * @param inflater non-null layout inflater
     * @param device The current device
     * @return true if the row was added successfully.
     */
    public final boolean addThisDeviceRow(@NonNull LayoutInflater inflater, @Nullable Device device) {
        boolean addedCurrentDevice = false;
        if (device != null) {
            int labelIndex;
            int indexAfterLabel;
            if (mFamilyAccessRow != null) {
                labelIndex = mContainer.indexOfChild(mFamilyAccessRow);
                indexAfterLabel = labelIndex + 1;
            } else if (mCommunityRow != null) {
                labelIndex = mContainer.indexOfChild(mCommunityRow);
                indexAfterLabel = labelIndex + 1;
            } else if (mPushRow == null) {
                // Figure out the label index
                if (mOtherDevicesLabel != null) {
                    // The new header takes the label's slot and pushes it down, so the current
                    // device appears above the other devices. During onCreateView the label does
                    // not exist yet; this case arises when refreshDevices adds the row later.
                    indexAfterLabel = mContainer.indexOfChild(mOtherDevicesLabel);
                } else {
                    // In the case where there are no other devices
                    indexAfterLabel = -1;
                }
            } else {
                labelIndex = mContainer.indexOfChild(mPushRow);
                indexAfterLabel = labelIndex + 1;
            }

            mThisDeviceLabel = UiStyleUtil.inflateListHeader(inflater, mContainer, R.string.wp_device_thisdevice, indexAfterLabel);
            // -1 passed to ViewGroup.addView appends the row at the end of the container.
            int indexAfterPush = -1;
            if (indexAfterLabel >= 0) {
                indexAfterPush = indexAfterLabel + 1;
            }

            // Current device row
            mCurrentDeviceRow = createDeviceRow(inflater, mContainer, device, indexAfterPush);
            addedCurrentDevice = true;
        }

        return addedCurrentDevice;
    }

    /**
     * Create the device rows and add them at the end of the list
     * @param inflater non-null layout inflater
     * @param devices List of devices to render
     * @param addedCurrentDevice true if the device row is present already and the label should be changed
     */
    public final void addDeviceRows(@NonNull LayoutInflater inflater, @NonNull List<Device> devices, boolean addedCurrentDevice) {
        boolean needsLabel = true;

        if (devices != null) {
            for (Device device : devices) {
                if (needsLabel) {
                    // Other devices label
                    int labelStringId = R.string.wp_device_mydevices;
                    if (addedCurrentDevice) {
                        labelStringId = R.string.wp_device_myotherdevices;
                    }
                    mOtherDevicesLabel = UiStyleUtil.inflateListHeaderDefault(inflater, mContainer, labelStringId);

                    needsLabel = false;
                }

                // Device row
                mDeviceRows.add(createDeviceRow(inflater, mContainer, device, -1));
            }
        }
    }

    /**
     * Creates a device row and adds it to the given container at the given index
     */
    public final View createDeviceRow(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Device device, int atIndex) {
        @SuppressWarnings("unchecked")
        View deviceRow = inflater.inflate(R.layout.wp_act_device_row, container, false);
        TextView deviceLabel = (TextView)deviceRow.findViewById(R.id.wp_MyDeviceRowTitle);
        ImageButton removeButton = (ImageButton)deviceRow.findViewById(R.id.wp_RemoveDeviceButton);

        // Device name
        String deviceName = device.getName();
        deviceLabel.setText(TextFormatter.isNullOrEmpty(deviceName) ? getString(R.string.wp_device_unknowndevice) : deviceName);

        removeButton.setTag(R.id.wp_key_tag_device, device);
        removeButton.setOnClickListener(this);
        deviceRow.setTag(device.getId());

        container.addView(deviceRow, atIndex);
        return deviceRow;
    }

    /**
     * Dynamically sets the device state
     */
    public void refreshDevices() {
        if (mHost == null) {
            return;
        }

        // Update the state of the device switches and labels
        Device currentDevice = mHost.getCurrentDevice();
        if (currentDevice != null) {
            // Add current device if needed
            if (mCurrentDeviceRow == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                addThisDeviceRow(inflater, currentDevice);

                // Add the remove all button if it wasn't already present
                if (mRemoveAllButtonRow == null && mHost.getDevices().size() > 0) {
                    addRemoveAllButton(inflater);
                }

                if (mOtherDevicesLabel != null) {
                    // Update the other devices label if needed
                    mOtherDevicesLabel.setText(R.string.wp_device_myotherdevices);
                }
            }

            // Update the current device row
            if(Device.PnStatus.ON.equals(currentDevice.getPnStatus())) {
                // Push is enabled
                if (mPushSwitch != null) {
                    mPushSwitch.setChecked(true);
                }
            } else {
                // Push is disabled
                if (mPushSwitch != null) {
                    mPushSwitch.setChecked(false);
                }
            }
            // Update the state of the passcode and biometric switches
            setPasscodeChecked(isPasscodeEnabled());
            setBiometricChecked(isBiometricEnabled());
        } else {
            // Push is off without a current device
            if (mPushSwitch != null) {
                mPushSwitch.setChecked(false);
            }

            // Remove current device if needed
            if (mCurrentDeviceRow != null) {
                // The header must be removed along with the row, and both fields nulled, so that a
                // later refresh with a current device adds a fresh pair.
                mContainer.removeView(mCurrentDeviceRow);
                // Remove the label at this device
                mContainer.removeView(mThisDeviceLabel);
                mCurrentDeviceRow = null;
                mThisDeviceLabel = null;

                if (mOtherDevicesLabel != null) {
                    mOtherDevicesLabel.setText(R.string.wp_device_mydevices);
                }
            }

            setPasscodeChecked(false);
            setBiometricChecked(false);
            setCovidChecked(false);
        }
    }

    /**
     * Clears the other-device rows, their header and the remove-all button, then re-syncs the
     * current device, then drops any old empty message. When no current-device row remains, it
     * asks for the empty message again, which appears only if push is disabled.
     */
    public void refreshContent() {
        // Reset the device rows
        clearDeviceRows();
        this.refreshDevices();
        if (mEmptyDeviceMessage != null) {
            mDeviceRootView.removeView(mEmptyDeviceMessage);
            mEmptyDeviceMessage = null;
        }
        if (mCurrentDeviceRow == null) {
            addEmptyDeviceRow(LayoutInflater.from(getContext()));
        }
    }

    /**
     * The other-device count is read from the host before anything is removed. With no current
     * device, the rows are refreshed first. The row is then found by its device-id tag and
     * removed. With a host count of 0, every other-device row and header are cleared. Fewer than 2
     * total devices drops the remove-all button, and fewer than 1, when secondary login is
     * required, shows the empty message.
     */
    public void removeDevice(@NonNull String deviceId) {
        if (mHost == null) {
            return;
        }

        Device currentDevice = mHost.getCurrentDevice();
        // Get the original device count
        int originalDeviceCount = mHost.getDevices().size();
        if (currentDevice == null) {
            this.refreshDeviceRows();
        }

        // Remove the device
        View deviceRow = mContainer.findViewWithTag(deviceId);

        if (deviceRow != null) {
            mContainer.removeView(deviceRow);
        }

        // Check if we cleared all of the device rows
        if(originalDeviceCount == 0) {
            clearDeviceRows();
        }

        // For example, a current device plus a host count of 1 gives 2, so the button stays. A
        // host count of 0 with no current device gives 0, which triggers the empty-message check.
        int totalDevices = originalDeviceCount + (currentDevice != null ? 1 : 0);
        // Check if fewer than two devices remain
        if (totalDevices < 2) {
            removeRemoveAllButton();

            // Check if we should display the empty device message
            if (totalDevices < 1 && Session.isSecondaryLoginRequired()) {
                // Devices are cleared, add the empty message
                LayoutInflater inflater = LayoutInflater.from(getContext());
                addEmptyDeviceRow(inflater);
            }
        }
    }

    /**
     * Simply delegates to refreshDevices.
     */
    public final void refreshDeviceRows() {
        refreshDevices();
    }

    /**
     * Leaves the current-device row and its header in place. Only the remove-all button, the rows
     * tracked in mDeviceRows and the other-devices header are removed.
     */
    public final void clearDeviceRows() {
        removeRemoveAllButton();
        // Clear out all of the existing devices and headers
        for (View deviceRow: mDeviceRows) {
            mContainer.removeView(deviceRow);
        }

        // Clear out the device rows
        mDeviceRows.clear();

        // Remove the other device header if present
        if (mOtherDevicesLabel != null) {
            mContainer.removeView(mOtherDevicesLabel);
            mOtherDevicesLabel = null;
        }
    }

    public final void removeRemoveAllButton() {
        // Remove the remove all button
        if (mRemoveAllButtonRow != null) {
            mContainer.removeView(mRemoveAllButtonRow);
            mRemoveAllButtonRow = null;
        }
    }

    /**
     * Either view may be absent if the arrival row was never added, so each is checked separately.
     * The active drawable is cast to Animatable and started as soon as it is set; the inactive one
     * is static.
     */
    public void setGeoMonitored(final boolean isGeoMonitored) {

        if(mArrivalSwitch != null){
            mArrivalSwitch.setChecked(isGeoMonitored);
        }

        if (mArrivalIcon != null) {
            if(isGeoMonitored){
                mArrivalIcon.setImageResource(R.drawable.wp_icon_geo_monitored_active_animated);
                final Animatable drawable = (Animatable)mArrivalIcon.getDrawable();
                drawable.start();
            } else {
                mArrivalIcon.setImageResource(R.drawable.wp_icon_geo_monitored_inactive);
            }
        }
    }

    public final void setBiometricChecked(final boolean isChecked) {
        if (mBiometricSwitch != null) {
            mBiometricSwitch.setChecked(isChecked);
        }
    }

    /**
     *
     * @return true if push notifications are enabled for both Android OS and the device
     */
    public final boolean isPushEnabled(final @Nullable Device device) {
        final boolean isPushEnabledForAndroid = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        final boolean isPushEnabledForDevice = device != null && device.getPnStatus() == Device.PnStatus.ON;
        return isPushEnabledForAndroid && isPushEnabledForDevice;
    }

    /**
     * The switch and the change text are checked for null independently. The change text becomes
     * VISIBLE when checked and GONE otherwise, so it never shows while the passcode is off.
     */
    public final void setPasscodeChecked(final boolean isChecked) {
        if (mPasscodeSwitch != null) {
            mPasscodeSwitch.setChecked(isChecked);
        }

        if (mPasscodeChangeText == null) return;

        if (isChecked) {
            mPasscodeChangeText.setVisibility(View.VISIBLE);
        } else {
            mPasscodeChangeText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no COVID switch has been assigned.
     */
    public void setCovidChecked(final boolean isChecked) {
        // Update the covid check switch state
        if (mCovidSwitch != null) {
            mCovidSwitch.setChecked(isChecked);
        }
    }
}
