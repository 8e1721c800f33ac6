/*
 * Bridges the shared component interfaces to this app's own session, device storage, locale,
 * branding and screen classes, so other modules can reach app features without depending on them
 * directly. The class has no fields; each method reads or changes static state held in `Session`,
 * `DeviceStore`, `LocaleUtil`, the manager class and similar helpers. Most feature entry points
 * come in pairs: a `hasAccessFor...` check returns a `ComponentAccessResult`, and the matching
 * intent or fragment getter calls it first and returns null unless the result is `ACCESS_ALLOWED`.
 * Web-view screens such as billing get their arguments from `createWebArgs`, which needs a user
 * context from the current login session. Several methods also look up sibling components through
 * `ComponentAPIProvider` and quietly fall back when that component is not registered.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.login.models.PatientAccess;
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IBillingComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHealthSummaryBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMedicationsBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.INativeMessagesComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.core.component.ITrackMyHealthComponentAPI;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

import community.CommunityUpdateManager;
import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.PasswordChangeActivity;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.appointments.WPAPIAppointments;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.BillingWebViewFragmentManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.general.BrandingConfigLoader;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity;
import epic.mychart.android.library.healthsummary.HealthIssuesFragment;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.medications.MedicationsFragment;
import epic.mychart.android.library.medications.MedicationsWebViewManager;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.preferences.PreferencesFragmentActivity;
import epic.mychart.android.library.prelogin.AccountManagementWebViewActivity;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.prelogin.EulaActivity;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.prelogin.PreferredProvidersActivity;
import epic.mychart.android.library.prelogin.TermsConditionsActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.ProviderDetailView;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity;
import epic.mychart.android.library.utilities.tooltips.ToolTipManager;


import app.pushnotification.PushNotificationStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reference implementation of IMyChartRefComponentAPI
 */
public class MyChartRefComponentAPI implements IMyChartRefComponentAPI,
        IQuestionnairesBridgingComponentAPI, IAppointmentComponentAPI, ITrackMyHealthComponentAPI,
        IHealthSummaryBridgingComponentAPI, ITestResultDetailComponentAPI,
        IMedicationsBridgingComponentAPI, IH2GManageMyAccountComponentAPI, IApplicationComponentAPI,
        IDeepLinkComponentAPI, IH2GOrgPopupComponentAPI, INativeMessagesComponentAPI,
        IBillingComponentAPI, IAuthenticationComponentHostingApplication {

    /**
     * Returns the static application context stored on the manager class, so the value is whatever
     * was put there at startup; this class keeps no context of its own.
     */
    @Override
    public Context getAppContext() {
        return MyChartManager.applicationContext;
    }

    @Override
    @NonNull
    public ComponentAccessResult hasAccessForBilling(@Nullable PatientContext patientContext) {
        // A user context can only be resolved from the current server plus its authenticate
        // response. A null result means there is no login session, and that is reported as
        // NOT_AUTHENTICATED before any billing rule is looked at.
        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (userContext == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        IPEUser user = userContext.getUser();
        IPEOrganization organization = userContext.getOrganization();
        // Both the user and the organization are needed by the security and feature checks below,
        // so a partly built context also counts as not authenticated.
        if (user == null || organization == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Two rule sets follow. When billing is enabled, only security points decide the result.
        // Otherwise the server must first offer the right billing feature for this kind of
        // session, and only then are the user's security points checked.
        if (BillingUtils.isBillingEnabled()) {
            boolean homePageAvailable = Session.getServer().isFeatureAvailable(SupportedFeature.HOME_PAGE);
            IPEPatient patient = null;
            if (patientContext != null) {
                patient = patientContext.getPatient();
            }
            // The given patient's own security points are used only when a patient is present and
            // either the server has the home page feature or the session is not a proxy. Any other
            // case falls back to the logged-in user. Example: a proxy session on a server without
            // the home page has its user checked even when a patient is passed. Any one of the
            // three account inquiry points is enough.
            if (patient != null && (homePageAvailable || !Session.isCurrentProxy())) {
                // Check the security points of the given patient
                if (!(patient.hasSecurityPoint("ACCOUNTINQUIRY") || patient.hasSecurityPoint("HBACCOUNTINQUIRY") || patient.hasSecurityPoint("SBOACCOUNTINQUIRY"))) {
                    return ComponentAccessResult.MISSING_SECURITY;
                }
            } else if (!(user.hasSecurityPoint("ACCOUNTINQUIRY") || user.hasSecurityPoint("HBACCOUNTINQUIRY") || user.hasSecurityPoint("SBOACCOUNTINQUIRY"))) {
                return ComponentAccessResult.MISSING_SECURITY;
            }
        } else {
            // Server feature gates are checked before security, so an old server reports
            // MISSING_SERVER_UPDATE even if the user also lacks the points. Non-proxy sessions
            // need the 2018 billing feature and proxy sessions need the 2015 non-patient billing
            // feature.
            if (!Session.isCurrentProxy() && !Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_BILLING)) {
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            } else if (Session.isCurrentProxy() && !Session.hasFeature2015(AuthenticateResponse.Available2015Features.NonPatientBilling)) {
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            } else if (!(user.hasSecurityPoint("ACCOUNTINQUIRY") || user.hasSecurityPoint("HBACCOUNTINQUIRY") || user.hasSecurityPoint("SBOACCOUNTINQUIRY"))) {
                return ComponentAccessResult.MISSING_SECURITY;
            }
        }

        // Reached only after every applicable gate in the chosen branch has passed.
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    @NonNull
    public Fragment getMedicationsFragment() {
        // The web-based medications list is used only when `Session.canShowMedications()` is true.
        // If that is false, or no user context resolves, the native `MedicationsFragment` is
        // returned instead, so the method never returns null.
        if (Session.canShowMedications()) {
            UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
            // The patient context is built for the patient access at the local user's index. It
            // may be null, and the web args accept a null patient.
            PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(Session.getLocalUserIndex()));
            
            if (userContext != null) {
                // Loads the "medslist" relative page with no extra parameters, shown with no
                // button in the web view.
                MyChartWebArgs args = new MyChartWebArgs(userContext, patientContext, "medslist", null);
                return MyChartWebViewFragment.newInstance(args, new MedicationsWebViewManager(), null, MyChartWebViewFragment.ButtonStyle.NONE);
            }
        }

        return MedicationsFragment.newInstance();
    }

    @NonNull
    @Override
    public List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(@NonNull Context context) {
        // The list is empty when account settings cannot be shown. Otherwise PASSCODE always comes
        // first, and BIOMETRIC is added after it only when the device reports biometrics
        // available. Biometric is therefore never offered without passcode.
        List<SecondaryLoginMethod> loginMethods = new ArrayList<>();

        // Currently we only support passcode and biometrics login as secondary login methods.
        if (AccountSettingsApi.canShowAccountSettings()) {
            loginMethods.add(SecondaryLoginMethod.PASSCODE);
            if (BiometricUtils.isBiometricAvailable(context)) {
                loginMethods.add(SecondaryLoginMethod.BIOMETRIC);
            }
        }

        return loginMethods;
    }

    @Nullable
    @Override
    public DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> organizationInfoList, String message) {
        // The two-argument form always dismisses the popup on button press, by passing true to the
        // three-argument overload below.
        return getH2gErrorPopup(organizationInfoList, message, true);
    }

    @Override
    public boolean isArabicLocale() {
        // Reports whether the current locale is Arabic, as decided by `LocaleUtil`.
        return LocaleUtil.isArabicLocale();
    }

    @Override
    public void incrementLoginCounter() {
        // Each successful login is counted in device storage through `DeviceStore`.
        DeviceStore.incrementLoginCount();
    }

    @Override
    public String getDeviceStoredString(String key, boolean encrypt) {
        // The encrypt flag must match the one used when the value was stored, since both calls
        // forward it to `DeviceStore`.
        return DeviceStore.getValue(key, encrypt);
    }

    @Override
    public void setDeviceStoredString(String key, String value, boolean encrypt) {
        // `DeviceStore.storeValue` takes the value before the key, the reverse of this method's
        // parameter order; keep that swap if either signature changes.
        DeviceStore.storeValue(value, key, encrypt);
    }

    @Override
    public void setupDeviceForEncryption(Context context) {
        // Creates the RSA key pair used for token encryption under a fixed keystore alias. Reading
        // encrypted values through `DeviceStore` depends on this having been run on the device.
        KeyStoreUtil.createRsaKeyPair("MyChart_TokenKey", false, context);
    }

    @Override
    public String getDeviceId() {
        // Device ID and name are both read from `DeviceStore`.
        return DeviceStore.getDeviceId();
    }

    @Override
    public String getDeviceName() {
        return DeviceStore.getDeviceName();
    }

    @Override
    public String getDeviceTokenLoginUsername(String deviceStorageKey) {
        // Username and token for a device-token login are both looked up by the same storage key,
        // so callers must pass the key they stored under.
        return DeviceStore.getUsernameFor(deviceStorageKey);
    }

    @Override
    public String getDeviceLoginToken(String deviceStorageKey) {
        return DeviceStore.getTokenFor(deviceStorageKey);
    }

    @Override
    public void removeDeviceStoredString(String key) {
        // Removes the value for this key from device storage.
        DeviceStore.clearValue(key);
    }

    @Override
    public void onPatientsLoaded(List<PatientAccess> patientAccess) {
        // Hands the loaded patient list to `Session`, which later serves `getPatientAccess` and
        // the current patient lookups used elsewhere in this class.
        Session.setPatientAccesses(patientAccess);
    }

    @Override
    public void removeExistingSecondaryLoginToken(Context context) {
        // Both passcode state and device state are cleared, keyed by the current server's org ID;
        // this needs an active server in `Session`.
        DeviceStore.clearPasscodeState(context, Session.getServer().getOrgId());
        DeviceStore.clearDeviceState(context, Session.getServer().getOrgId());
    }

    @Override
    public void setDefaultPersonWprId(String prefsKey, String personId) {
        // The default person is stored and read under the caller's preference key, so both calls
        // must use the same key.
        DeviceStore.setDefaultPerson(prefsKey, personId);
    }

    @Override
    public String getDefaultPersonWprId(String prefsKey) {
        return DeviceStore.getDefaultPerson(prefsKey);
    }

    @Override
    public void setPreventSecondaryLoginAlert() {
        // The alert is suppressed for the current user's account ID (AccountSettingsApi reads it so).
        DeviceStore.suppressAlerts(Session.getAccountId());
    }

    @Override
    public boolean isSecondaryLoginEnabledForOtherUser() {
        // True only when a username is stored for secondary login and it differs from the current
        // patient username, ignoring case. Example: stored "bob" with patient "alice" gives true;
        // stored "Alice" with patient "alice" gives false; nothing stored gives false.
        return !TextFormatter.isNullOrEmpty(DeviceStore.getCurrentUsername()) && !TextFormatter.equalsIgnoreCaseSafe(Session.getPatientUsername(), DeviceStore.getCurrentUsername());
    }

    @Override
    public void switchCurrentPerson(Context context, IPEPerson person) {
        // The person switch happens first. Then the other component's "has shown for current
        // patient" flag is cleared so it can show again for the new person. If that component is
        // not registered, only the switch happens.
        DeepLinkManager.switchToPerson(context, person);
        IMyChartNowComponentAPI myChartNowAPI = ComponentAPIProvider
                .getComponentAPIProvider()
                .get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (myChartNowAPI != null) {
            myChartNowAPI.setMyChartNowHasShownForCurrPatient(false);
        }
    }

    @Override
    public void onMaxAttemptsReachedForBiometrics(Context context, String deviceStorageKey) {
        DeviceStore.handleMaxBiometricAttempts(context, deviceStorageKey);
    }

    @Override
    public void setFeatureIsCurrentlyCheckingStatus(String featureIdentifier) {
        // Records which feature is currently checking its status, through the community update
        // manager singleton.
        CommunityUpdateManager.getInstance().setFeature(featureIdentifier);
    }

    @Override
    public void setAppReviewCardDismiss(boolean appReviewIsDismissed) {
        // The dismissed flag and the prompt decision both live in `DeviceStore`, which decides
        // whether the review card shows.
        DeviceStore.setAppReviewCardDismissed(appReviewIsDismissed);
    }

    @Override
    public boolean shouldDisplayAppReviewCard() {
        return DeviceStore.shouldPromptAppReview();
    }

    @Override
    public boolean isFullyAuthenticated() {
        // Only the FULLY_AUTHENTICATED status counts; every other authentication status returns
        // false.
        return WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;
    }

    @Override
    public boolean shouldDisableOutpatientMeds() {
        // Uses the same `Session.canShowMedications()` check that makes `getMedicationsFragment`
        // choose the web list, so outpatient meds are disabled exactly when the web list is used.
        return Session.canShowMedications();
    }

    @Override
    public int tryPasscodeLogin(Context ctx, String userId, String passcode) {
        // `DeviceStore.verifyPasscode` takes the passcode before the user ID, the reverse of this
        // method's order. The int result is passed back unchanged.
        return DeviceStore.verifyPasscode(ctx, passcode, userId);
    }

    @Override
    public Locale getFormatterLocale() {
        // The formatter locale comes from the current locale, while the language locale below
        // comes from the app locale; the two can differ.
        return LocaleUtil.getCurrentLocale();
    }

    @Override
    public Locale getLanguageLocale() {
        return LocaleUtil.getAppLocale();
    }

    @Override
    public String getLanguageString() {
        // Passes true to `LocaleUtil.getLocaleTag` for the language string.
        return LocaleUtil.getLocaleTag(true);
    }

    @Override
    public String getApplicationKey() {
        return MyChartManager.getApplicationKey();
    }

    @Override
    public String getApplicationId() {
        // Branded apps report their own app ID from the manager class; every other build returns
        // the fixed string "2".
        if (MyChartManager.isBrandedApp()) {
            // For branded apps, use the branded app id.
            return MyChartManager.getAppId();
        }
        return "2";
    }

    @Override
    public String getBrandedAppOrgId(Context context) {
        // Resolves the branded server from resources and returns its org ID; this needs the
        // branded server to exist.
        WebServer server = WebServer.getBrandedServer(context);
        return server.getOrgId();
    }

    @Override
    public String getBrandingLaunchScheme(Context context) {
        // The launch scheme is a branding string resource, so each branded build can set its own.
        return context.getResources().getString(R.string.Branding_Launch_Scheme);
    }

    @Nullable
    @Override
    public ComponentAccessResult hasAccessForFutureAppointmentActivity(@Nullable PatientContext patientContext) {
        // Every patient-scoped check in this class starts with this same test: a null context,
        // patient or organization is reported as NOT_AUTHENTICATED.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else if (patientContext.getPatient().hasSecurityPoint("APPTDETAILS") || patientContext.getPatient().hasSecurityPoint("PREADMISSION")) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        return ComponentAccessResult.MISSING_SECURITY;
    }

    @Nullable
    @Override
    public Intent getFutureAppointmentActivityIntent(PatientContext patientContext, Context context, String providerId, String departmentId) {
        // Any result other than ACCESS_ALLOWED, including NOT_AUTHENTICATED and MISSING_SECURITY,
        // becomes a null intent.
        if (hasAccessForFutureAppointmentActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        } else {
            // The department ID is carried as the organization ID of a non-external organization
            // info; the last two arguments of the intent factory are null.
            OrganizationInfo organizationInfo = new OrganizationInfo();
            organizationInfo.setOrganizationId(departmentId);
            organizationInfo.setExternal(false);
            return FutureAppointmentFragment.createAppointmentIntent(context, providerId, false, organizationInfo, null, null);
        }
    }

    @Nullable
    @Override
    public ComponentAccessResult hasAccessForEcheckinActivity(@Nullable PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else if (patientContext.getPatient().hasSecurityPoint("ECHECKIN")) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        return ComponentAccessResult.MISSING_SECURITY;
    }

    @Nullable
    @Override
    public Intent getEcheckinActivityIntent(@Nullable PatientContext patientContext, Context context, String providerId) {
        if (hasAccessForEcheckinActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        } else {
            // Check-in always uses a non-external organization info and null for the remaining
            // optional arguments.
            return WebCheckInOnlineActivity.createCheckInIntent(context, providerId, new OrganizationInfo(false), null, false, null);
        }
    }

    @Nullable
    @Override
    public ComponentAccessResult hasAccessForQuestionnaireActivity(@Nullable PatientContext patientContext) {
        // Questionnaires need only an authenticated patient context; no security point or server
        // feature is checked, so MISSING_SECURITY never comes back.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Nullable
    @Override
    public Intent getPatientAssignedQuestionnaireActivityIntent(PatientContext patientContext, Context context, String questionnaireId,
                                                                  String date, String subTitle) {
        if (hasAccessForQuestionnaireActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        } else {
            // Passes the questionnaire ID, date and subtitle straight through to the questionnaire
            // web-view activity.
            return PatientAssignedQuestionnaireWebViewActivity.createIntent(context, questionnaireId, date, subTitle);
        }
    }

    @NonNull
    @Override
    public View getProviderDetailedView(@NonNull Context context, @NonNull String id, @NonNull String firstName, @NonNull String lastName, @NonNull String fullName,
            @NonNull String specialty, boolean isBookableForThisEncounter, boolean hasAffiliatedOrg, boolean streetAddressAvailable, boolean hasAffiliatedOrgLocation,
            String orgNumber, boolean canScheduleAppointment, @NonNull String locationId, @NonNull String locationName) {
        // Builds a `Provider` from the plain fields with a final flag of false, then builds the
        // detail view with two false flags, and returns only the inflated view.
        Provider provider = new Provider(id, firstName, lastName, fullName, specialty, isBookableForThisEncounter,
                        hasAffiliatedOrg, streetAddressAvailable, hasAffiliatedOrgLocation, orgNumber, canScheduleAppointment,
                locationId, locationName, false);
        ProviderDetailView providerDetailView = new ProviderDetailView(context, provider, false, false);
        return providerDetailView.getView();
    }

    @Nullable
    @Override
    public ComponentAccessResult hasAccessForTrackMyHealthActivity(@Nullable PatientContext patientContext) {
        // Order matters: authentication, then the security point, then the server feature.
        // Example: a patient with the point whose organization lacks patient-entered flowsheets
        // gets MISSING_SERVER_UPDATE, not MISSING_SECURITY.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else if (!patientContext.getPatient().hasSecurityPoint("PTENTDFLSH")) {
            return ComponentAccessResult.MISSING_SECURITY;
        } else if (!patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_ENTERED_FLOWSHEETS)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Nullable
    @Override
    public Intent getTrackMyHealthActivityIntent(PatientContext patientContext, Context context) {
        if (hasAccessForTrackMyHealthActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return TrackMyHealthActivity.createIntent(context);
    }

    @Nullable
    @Override
    public ComponentAccessResult hasAccessToTestResultDetails(@Nullable PatientContext patientContext, @Nullable IOrganizationInfo orgInfo) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else if (patientContext.getPatient().hasSecurityPoint("LABDETAILS") || (orgInfo != null && orgInfo.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue())) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }

        return ComponentAccessResult.MISSING_SECURITY;
    }

    @Nullable
    @Override
    public Intent getTestResultDetailIntent(PatientContext patientContext, EncounterContext encounterContext, Context context, String id, String name, @Nullable IOrganizationInfo orgInfo, String orderProcedureId, String activityTitle, boolean logEncounterCsn) {
        if (hasAccessToTestResultDetails(patientContext, orgInfo) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // The same link-type test is repeated here to tell the detail activity which kind of
        // organization the result comes from.
        boolean isDxrOrg = orgInfo != null && orgInfo.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue();
        if (patientContext.getPatient() == null) {
            return null;
        }

        // Uses a copy of the given organization info, or an empty one when none is given, so the
        // extra below is never null.
        OrganizationInfo fromOrganizationInfo = orgInfo != null ? new OrganizationInfo(orgInfo) : new OrganizationInfo();

        // The patient must implement `IPEPatientIndex`; the cast throws a `ClassCastException` for
        // any other patient type.
        Intent intent = TestResultDetailActivity.createIntentWithOverride(context,
                ((IPEPatientIndex) patientContext.getPatient()).getPatientIndex(),
                id,
                orderProcedureId,
                isDxrOrg);

        // Extras are added only when an intent was created; a null intent from the factory is
        // returned as is. The encounter CSN flag key is all lowercase, unlike the others.
        if (intent != null) {
            intent.putExtra("patientContext", patientContext);
            intent.putExtra("encounterContext", encounterContext);
            intent.putExtra("id", id);
            intent.putExtra("fromOrganization", fromOrganizationInfo);
            intent.putExtra("testResultName", name);
            intent.putExtra("activityTitle", activityTitle);
            intent.putExtra("logencountercsn", logEncounterCsn);
        }

        return intent;
    }

    @NonNull
    @Override
    public ComponentAccessResult hasAccessForWebScheduling() {
        // Web scheduling ignores the patient and depends only on `AppointmentService`; a disabled
        // service is reported as MISSING_SECURITY.
        if (!AppointmentService.isWebSchedulingEnabled()) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Nullable
    @Override
    public Intent getTicketSchedulingActivityIntent(PatientContext patientContext, Context context, String organizationId) {
        if (hasAccessForWebScheduling() != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        } else {
            // Ticket scheduling passes the organization ID with null optional arguments and a
            // non-external organization info.
            return WebSchedulingActivity.createIntentWithOrg(context, organizationId, null, null, new OrganizationInfo(false));
        }
    }

    @Nullable
    @Override
    public Intent getCareTeamSchedulingIntent(@Nullable Context context, @Nullable IAppointmentProvider provider) {
        if (hasAccessForWebScheduling() != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        } else {
            // Both context and provider may be null and are passed through to the provider
            // scheduling intent unchanged.
            return WebSchedulingActivity.createProviderIntent(context, provider);
        }
    }

    @Nullable
    @Override
    public ComponentAccessResult hasAccessForHealthAdvisoryActivity(@Nullable PatientContext patientContext) {
        // Same order as the other feature checks: authentication, the HEALTHREMINDERS point, then
        // the server's mark-complete feature.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else if (!patientContext.getPatient().hasSecurityPoint("HEALTHREMINDERS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        } else if (!patientContext.getOrganization().isFeatureAvailable(SupportedFeature.MARK_HMTOPIC_COMPLETE)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Nullable
    @Override
    public Intent getHealthAdvisoryActivityIntent(PatientContext patientContext, Context context, String key, String contactCSN, String contactDepartmentName, String contactProviderName) {
        if (hasAccessForHealthAdvisoryActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return HealthAdvisoryMarkCompleteActivity.makeIntent(context, key, contactCSN, contactDepartmentName, contactProviderName);
    }

    @Nullable
    @Override
    public Intent getHealthAdvisoryScheduleAppointmentActivityIntent(PatientContext patientContext, Context context, String advisoryIen, String providerId, boolean somethingElse) {
        // Scheduling from a health advisory reuses the mark-complete access check, so a server
        // without that feature cannot schedule from an advisory either.
        if (hasAccessForHealthAdvisoryActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The advisory ID, provider and boolean flag are passed unchanged to the procedure
        // scheduling intent.
        return WebSchedulingActivity.createProcedureIntent(context, advisoryIen, providerId, somethingElse);
    }

    @Nullable
    @Override
    public Fragment getHealthIssuesFragment(Context context) {
        // The fragment is created by class name with no argument bundle.
        return Fragment.instantiate(context, HealthIssuesFragment.class.getName());
    }

    @Override
    public Date getDateFromServerDateFormat(String dateString) {
        // Parses with the server date format type; the result for an unparseable string is
        // whatever `DateUtil.parseDate` returns.
        return DateUtil.parseDate(dateString, DateUtil.DateFormatType.SERVER_DATE);
    }

    @Override
    public String getCommandLocale(boolean isInternalBuild) {
        // Delegates the command locale tag to `LocaleUtil`, passing the internal-build flag
        // through.
        return LocaleUtil.getLocaleTagWithZy(isInternalBuild);
    }

    @Override
    public UserContext getCurrentUserContext() {
        // Both current contexts are read from `Session`, so they reflect the latest login or
        // person switch.
        return Session.getCurrentUserContext();
    }

    @Override
    public PatientContext getCurrentPatientContext() {
        return Session.getCurrentPatientContext();
    }

    @Override
    public boolean hasPreloginCovidStatusToken() {
        // Without a registered authentication component there can be no token, so the result is
        // false.
        IAuthenticationComponentAPI authComponentAPI = ComponentAPIProvider
                .getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        if (authComponentAPI == null) {
            return false;
        }

        IAuthenticationComponentAPI.IRestrictedAccessToken covidAccessToken =
                authComponentAPI.getRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);

        // True only when the token exists, has values, and both its org ID and username match the
        // current server and patient. Example: a token saved for another org, or for another user
        // on the same org, gives false.
        return covidAccessToken != null && covidAccessToken.hasValues() &&
                StringUtils.isEqual(covidAccessToken.getOrgId(), Session.getServer().getOrgId()) &&
                StringUtils.isEqual(covidAccessToken.getUsername(), Session.getPatientUsername());
    }

    @Nullable
    public final MyChartWebArgs createWebArgs(String relativePath, @Nullable PatientContext patientContext, @Nullable List<Parameter> params) {
        // Returns null when no login session resolves; the billing callers below pass that null on
        // as their own result.
        UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (userContext == null) {
            return null;
        }

        // A proxy session on a server without the home page always gets a null patient, whatever
        // was passed. Otherwise the given patient is used, or the session's current patient when
        // none is given.
        if (!Session.getServer().isFeatureAvailable(SupportedFeature.HOME_PAGE) && Session.isCurrentProxy()) {
            // No homepage user.
            return new MyChartWebArgs(userContext, null, relativePath, params);
        } else if (patientContext != null) {
            return new MyChartWebArgs(userContext, patientContext, relativePath, params);
        } else {
            return new MyChartWebArgs(userContext, Session.getCurrentPatientContext(), relativePath, params);
        }
    }

    @Override
    public Intent getAppPreferencesIntent(Context context) {
        // Returns null when the branding flag turns app preferences off; `hasAppPreferencesIntent`
        // reads the same flag, so callers can check before asking.
        boolean showPreferencesSettings = context.getResources().getBoolean(R.bool.Branding_Enable_App_Preferences);

        return showPreferencesSettings ? new Intent(context, PreferencesFragmentActivity.class) : null;
    }

    @Override
    public boolean isEULAAccepted(Context context) {
        // Acceptance state is read from `EulaActivity`, while the intent below simply opens that
        // activity.
        return EulaActivity.isEulaAccepted(context);
    }

    @Override
    public Intent getEULAIntent(Context context) {
        return new Intent(context, EulaActivity.class);
    }

    @Override
    public Intent getTermsAndConditionsActivity(Context context) {
        return new Intent(context, TermsConditionsActivity.class);
    }

    @Override
    public String getPrivacyPolicyURL() {
        return MyChartManager.getPrivacyPolicyURL();
    }

    @Override
    public Intent getPasswordChangeExpireActivity(Context context) {
        // Opens password change in its password-expiry mode.
        return PasswordChangeActivity.createIntent(context, PasswordChangeActivity.PasswordChangeType.PasswordExpiry);
    }

    @Override
    public void logout(Context context) {
        // Log out and switch organization both go through `ViewUtils.logout`; only the last flag
        // differs, and it is true for switching organization.
        ViewUtils.logout(context, false, false);
    }

    @Override
    public boolean shouldEnableLogoutButton() {
        return MyChartManager.shouldEnableLogoutButton();
    }

    @Override
    public void switchOrg(Context context) {
        ViewUtils.logout(context, false, true);
    }

    @Override
    public boolean shouldHideOrgSelection(Context context) {
        // The context is not consulted; the decision comes from
        // `PreferredProvidersActivity.shouldFinishOnStart()`.
        return PreferredProvidersActivity.shouldFinishOnStart();
    }

    @Override
    public boolean hasAppPreferencesIntent(Context context) {
        boolean showPreferencesSettings = context.getResources().getBoolean(R.bool.Branding_Enable_App_Preferences);

        return showPreferencesSettings;
    }

    @Override
    public Intent getOrgSelectionIntent(Context context) {
        return new Intent(context, PreferredProvidersActivity.class);
    }

    @Override
    public boolean isOrderMonthWeekday() {
        return LocaleUtil.isMonthFirstDateFormat();
    }

    @Override
    public boolean isWebSessionToolOn() {
        // Returns the first entry of the shown-flags array from `ToolTipManager`.
        boolean[] flags = ToolTipManager.getShownFlags();
        return flags[0];
    }

    @Override
    public boolean isEpicSubmittedApp() {
        return MyChartManager.isEpicSubmittedApp();
    }

    @Override
    public boolean isSelfSubmittedApp() {
        return MyChartManager.isSelfSubmittedApp();
    }

    @Override
    public boolean isSelfSubmittedCustomerUsingHomepage() {
        WebServer webServer = Session.getServer();
        // The server is read before the check. Apps that are not self-submitted always return
        // true; self-submitted apps return true only when the server has the home page available.
        return !MyChartManager.isSelfSubmittedApp() || webServer.isHomePageAvailable();
    }

    @Override
    public boolean isInternalBuild() {
        // Always false in this class.
        return false;
    }

    @Override
    public boolean isBrandedApp() {
        return MyChartManager.isBrandedApp();
    }

    @Override
    public boolean isNewLoginEnabled(Context context) {
        // Any exception from the login-mode lookup is printed and treated as "use the old login".
        try {
            return MyChartManager.getMyChartManager().shouldUseNewLogin(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isTestLibraryExpired() {
        // Only branded apps with an expiration set can expire. The date is moved to the end of its
        // day, so a library expiring on day D stays valid through the whole of D and counts as
        // expired from the start of the next day.
        if (MyChartManager.isBrandedApp() && TestLibraryUtil.isExpirationSet()) {
            Date expDate = TestLibraryUtil.getTestExpirationDate();
            Date today = DateUtil.getEndOfDay(expDate);
            return today.before(new Date());
        } else {
            return false;
        }
    }
    
    @Override
    public void onInitialLoginCompleted(@NonNull Context context, @NonNull com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse authenticateResponse, @NonNull IAuthenticationComponentAPI.IPhonebookEntry webServer, @NonNull IAuthenticationComponentAPI.LoginRequest.AuthType authType) {
        // Stores the session from the first authenticate response; the later completion and async
        // task calls below go through `AuthenticationService`.
        Session.storeLoginSession(context, authenticateResponse, webServer, authType);
    }

    @Override
    public void onLoginCompleted(Context context) {
        // Finishes the login through `AuthenticationService` once login has completed.
        AuthenticationService.finalizeLogin(context);
    }

    @Override
    public void performAsyncLoginTasks(Context context) {
        // Refreshes branding as the async work that follows login.
        AuthenticationService.refreshBranding(context);
    }

    @Override
    public void stopIdleTimer() {
        // Stop, start and reset are all forwarded to the static `IdleTimer`, so there is one idle
        // timer for the whole app.
        IdleTimer.stop();
    }

    @Override
    public void startIdleTimer() {
        IdleTimer.start();
    }

    @Override
    public void resetIdleTimer() {
        IdleTimer.reset();
    }

    @Override
    public boolean canAsynLoadingExternalData() {
        // Whether external data can load asynchronously comes from `CommunityUtil`.
        return CommunityUtil.isAsyncLoadingEnabled();
    }

    @Override
    public void launchCommunityLoadingStatusRequest(Context context) {
        // Starts a community refresh through `CommunityUpdateManager` using the given context.
        CommunityUpdateManager.refresh(context);
    }

    @Override
    public Intent getCommunityRefreshActivityIntent(@Nullable PatientContext patientContext, Context context,
                                                    @Nullable CommunityUpdateContext communityContext) {
        // Needs an authenticated patient context and returns null otherwise. A null community
        // context defaults to MANAGEMYACCOUNT.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return null;
        }

        if (communityContext == null) {
            communityContext = CommunityUpdateContext.MANAGEMYACCOUNT;
        }
        return CommunityUtil.getUpdateAccountsIntent(context, communityContext);
    }

    @Override
    public String getEpicMyChartUrl() {
        // The URL and params come from the push notification store singleton; clearing it affects
        // every later reader.
        return PushNotificationStore.getInstance().getUrl();
    }

    @Override
    public void clearEpicMyChartUrl() {
        PushNotificationStore.getInstance().clearParams();
    }

    @Override
    public Intent makeIntentForActivity(String deepLinkUrl, Context context) {
        // Turns a deep-link URL into an intent through `DeepLinkManager`.
        return DeepLinkManager.createIntentFromUrl(deepLinkUrl, context);
    }

    @Nullable
    @Override
    public String getPushNotificationOrgId() {
        // Returns the ID held in the push notification store; it may be null.
        return PushNotificationStore.getInstance().getPushNotificationId();
    }

    @Override
    public void launchActivity(Context context, IPEPerson person, String displayName, String url) {
        // Launches the deep link for the given person, with a display name, through
        // `DeepLinkManager`.
        DeepLinkManager.launchDeepLinkForPerson(context, person, displayName, url);
    }

    @Override
    public String constructEpicHttpDeepLinkUrl(String authority, HashMap<String, String> params) {
        // Builds the deep-link URL from the authority and the parameter map through
        // `DeepLinkManager`.
        return DeepLinkManager.buildEpicHttpUrl(authority, params);
    }

    @Override
    public Intent getMainActivityIntent(Context context) {
        return MyChartManager.getMainActivityIntentInternal(context);
    }

    @Override
    @NonNull
    public String getAppDisplayName(@Nullable Context context) {
        // A null context gives an empty name instead of throwing.
        if (context == null) {
            return "";
        }
        return context.getString(R.string.app_name);
    }

    @Nullable
    @Override
    public Intent getNativeProviderMessageIntent(PatientContext patientContext, Context context, IMessagingComponentAPI.IMessageProvider provider) {
        // Returns null when the messaging component is not registered or denies medical advice
        // messages for this patient; only ACCESS_ALLOWED opens compose for the provider.
        IMessagingComponentAPI messagingComponentAPI = ComponentAPIProvider
                .getComponentAPIProvider().get(
                        ComponentAPIKey.Messages, IMessagingComponentAPI.class);
        if (messagingComponentAPI == null) {
            return null;
        }

        if (messagingComponentAPI.hasAccessForSendingMedicalAdviceMessage(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
            return ComposeActivity.createIntentForProvider(context, provider);
        }

        return null;
    }

    @Override
    public String getMonitoredAppointmentCSN(@NonNull Context context) {
        // Returns the CSN of the appointment being watched for arrival, or an empty string when
        // none is being watched.
        MonitoredForArrivalAppointment monitoredAppt;
        monitoredAppt = AppointmentArrivalMonitoringManager.getCurrentAppointment(context);
        if (monitoredAppt != null) {
            return monitoredAppt.getCsn();
        } else {
            return "";
        }
    }

    @Override
    @NonNull
    public ComponentAccessResult hasAccessForVideoVisitScheduling(@Nullable PatientContext patientContext) {
        // The decision comes from the appointments API alone. Every result other than
        // ACCESS_ALLOWED, whatever its cause, is reported as NOT_AUTHENTICATED.
        if (WPAPIAppointments.accessResultForOnDemandVideoVisit() == WPAccessResult.ACCESS_ALLOWED) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }

        return ComponentAccessResult.NOT_AUTHENTICATED;
    }

    @Override
    @Nullable
    public Intent getVideoVisitSchedulingIntent(@Nullable PatientContext patientContext, @NonNull Context context, @NonNull String organizationId) {
        if (hasAccessForVideoVisitScheduling(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // Builds the on-demand video visit intent for the given organization once access is
        // allowed.
        return WPAPIAppointments.makeOnDemandVideoVisitIntent(context, organizationId);
    }

    @Override
    public boolean canLaunchForgotUsernameWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        // Only `WebServer` entries qualify; any other phonebook entry, or null, returns false.
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return false;

        return !StringUtils.isNullOrWhiteSpace(webServer.getUsernameRecoveryUrl());
    }

    @Override
    public boolean canLaunchForgotPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return false;

        // Returns true only when the server's password recovery URL is not blank.
        return !StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl());
    }

    @Override
    public boolean canLaunchResetPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return false;

        // Reset password is offered on the same password recovery URL check as forgot password.
        return !StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl());
    }

    @Override
    public boolean canLaunchSignUpWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return false;

        // Returns true only when the server's sign-up URL is not blank.
        return !StringUtils.isNullOrWhiteSpace(webServer.getSignupUrl());
    }

    @Override
    public void launchForgotUsernameWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return;

        // With a blank recovery URL nothing is launched and the caller gets no signal, so check
        // the matching `canLaunch...` method first.
        if (!StringUtils.isNullOrWhiteSpace(webServer.getUsernameRecoveryUrl())) {
            launchUsernameRecovery(context, webServer);
        }
    }

    @Override
    public void launchForgotPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return;

        // With a blank password recovery URL nothing is launched and the caller gets no signal.
        if (!StringUtils.isNullOrWhiteSpace(webServer.getPasswordRecoveryUrl())) {
            launchPasswordRecovery(context, webServer);
        }
    }

    @Override
    public void launchResetPasswordWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return;

        // Unlike the forgot flows, reset is launched without checking any URL first, in the mode
        // for exceeded maximum password attempts.
        Intent intent = AccountManagementWebViewActivity.createIntent(context, webServer, AccountManagementWebViewActivity.AcctManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded);
        context.startActivity(intent);
    }

    /**
     * Public helpers used by the forgot-username and forgot-password flows; they start the account
     * management web view straight from the given context without checking any URL.
     */
    public final void launchUsernameRecovery(@NonNull Context context, @NonNull WebServer server) {
        Intent intent = AccountManagementWebViewActivity.createIntent(context, server, AccountManagementWebViewActivity.AcctManagementType.UsernameRecovery);
        context.startActivity(intent);
    }

    public final void launchPasswordRecovery(@NonNull Context context, @NonNull WebServer server) {
        // Opens the account management web view in password recovery mode.
        Intent intent = AccountManagementWebViewActivity.createIntent(context, server, AccountManagementWebViewActivity.AcctManagementType.PasswordRecovery);
        context.startActivity(intent);
    }

    @Override
    public void launchSignUpWorkflow(@NonNull Context context, @Nullable IAuthenticationComponentAPI.IPhonebookEntry server) {
        WebServer webServer = server instanceof WebServer ? (WebServer)server : null;
        if (webServer == null) return;

        // Sign-up is launched without checking the sign-up URL; use `canLaunchSignUpWorkflow`
        // first.
        Intent intent = AccountManagementWebViewActivity.createIntent(context, webServer, AccountManagementWebViewActivity.AcctManagementType.SignUp);
        context.startActivity(intent);
    }

    @Override
    public void loadPhonebookEntries(@NonNull Context context, OnWebServiceCompleteListener<List<IAuthenticationComponentAPI.IPhonebookEntry>> completionHandler) {
        // The fetch reports through callbacks. On success the server list is copied into a list of
        // phonebook entries; on failure the handler gets null, so it must handle a null list.
        LoginOrganizationHelper.fetchServers(context, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> serverList) {
                ArrayList<IAuthenticationComponentAPI.IPhonebookEntry> servers = new ArrayList<>(serverList.getObjectList());
                completionHandler.onWebServiceComplete(servers);
            }

            @Override
            public void onFailure(NetworkCallResult result) {
                completionHandler.onWebServiceComplete(null);
            }
        });
    }

    @Override
    public void loadThemeForServer(@NonNull IAuthenticationComponentAPI.IPhonebookEntry server, boolean isLoggingIn, String themeKey,
                                   @NonNull IAuthenticationComponentHostingApplication.IThemeListener themeListener) {
        // Theme loading is handed to `BrandingConfigLoader`, which reports back through the given
        // listener.
        BrandingConfigLoader.loadTheme(server, isLoggingIn, themeKey, themeListener);
    }

    @Override
    @NonNull
    public IPETheme getDefaultTheme() {
        // The default theme is the branded theme singleton.
        return BrandedTheme.getInstance();
    }

    @Override
    public @NonNull Class<? extends Activity> getClassForOldLogin() {
        // Names `LoginActivity` as the class used for the old login screen.
        return LoginActivity.class;
    }

    @Override
    @Nullable
    public DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> organizationInfoList, String message, boolean shouldDismissOnButtonPress) {
        // Builds the data-source error popup with fixed false and true flags; only the
        // dismiss-on-press choice comes from the caller.
        return H2GDataSourceFragment.newInstance(organizationInfoList, message, false, true, shouldDismissOnButtonPress);
    }

    @Override
    public void invalidateAlertsForPatient(Context context) {
        // Refreshes the alert manager for the session's current patient access.
        AlertManager.getInstance().refresh(context, Session.getCurrentPatientAccess());
    }

    @Nullable
    @Override
    public MyChartWebViewFragment getBillingFragment(Context context, @Nullable PatientContext patientContext) {
        // Loads the "accounts" page. Returns null with no login session, and otherwise shows a
        // close button with the billing list title and passes a final flag of true.
        MyChartWebArgs webArgs = createWebArgs("accounts", patientContext, null);
        if (webArgs == null) {
            return null;
        }

        return MyChartWebViewFragment.newInstance(
                webArgs,
                new BillingWebViewFragmentManager(),
                BaseFeatureType.BILLING_ACCOUNTS_LIST.getName(context),
                MyChartWebViewFragment.ButtonStyle.CLOSE,
                true);
    }

    @Nullable
    @Override
    public MyChartWebViewFragment getBillingFragment(Context context) {
        // Same as the two-argument form, with no patient, so `createWebArgs` picks the session
        // patient.
        return getBillingFragment(context, null);
    }

    @Nullable
    @Override
    public Bundle getFragmentArgumentsForBilling(Context context, String relativePath, @Nullable List<Parameter> params) {
        // Forwards with a null patient context, so the session patient rules in `createWebArgs`
        // decide.
        return getFragmentArgumentsForBilling(context, relativePath, null, params);
    }

    @Nullable
    @Override
    public Bundle getFragmentArgumentsForBilling(Context context, String relativePath, @Nullable PatientContext patientContext, @Nullable List<Parameter> params) {
        // Builds by hand the argument bundle for a billing web-view fragment instead of a fragment
        // instance, and returns null with no login session.
        MyChartWebArgs webArgs = createWebArgs(relativePath, patientContext, params);
        if (webArgs == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("MyChartWebViewFragment.KEY_WEBVIEW_ARGS", webArgs);
        bundle.putString("MyChartWebViewFragment.KEY_TITLE", BaseFeatureType.BILLING_ACCOUNTS_LIST.getName(context));

        MyChartWebViewFragmentManager manager = new BillingWebViewFragmentManager();
        // The manager is stored as its class together with the args of a freshly built instance,
        // and the button style as its int value.
        bundle.putSerializable("MyChartWebViewFragment.KEY_MANAGER_CLASS", BillingWebViewFragmentManager.class);
        bundle.putBundle("MyChartWebViewFragment.KEY_MANAGER_ARGS", manager.getArgs());
        bundle.putInt("MyChartWebViewFragment.KEY_BUTTON_STYLE", MyChartWebViewFragment.ButtonStyle.CLOSE.getValue());
        bundle.putBoolean("MyChartWebViewFragment.KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED", true);
        return bundle;
    }

    @Override
    public void clearCookiesInDomain(String domain, boolean encodeDomain) {
        // Clears cookies for the domain through `UrlUtil`, always passing true as its second
        // argument.
        UrlUtil.clearCookies(domain, true);
    }
}
