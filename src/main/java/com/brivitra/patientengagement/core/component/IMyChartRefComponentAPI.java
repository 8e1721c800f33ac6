/*
 * Declares the app-level component. It builds main, scheduling, health-advisory and preference
 * intents, and a provider detail view. It also exposes locale and date-format helpers, device
 * string storage with optional encryption, secondary-login setup, login counting, a default person
 * id per organization, and app-review card state. The app's theme, old login activity class and
 * application Context are reached through this interface.
 */
package com.brivitra.patientengagement.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public interface IMyChartRefComponentAPI extends IComponentAPI {
    String getAppDisplayName(Context context);

    /**
     * Builds a provider detail View; the boolean flags decide which parts appear, such as the
     * address, call button, image and address button.
     */
    View getProviderDetailedView(Context context, String providerName, String providerTitle, String image,
                                 String address, String city, boolean showAddress,
                                 boolean showCallButton, boolean showProviderImage, boolean showAddressButton,
                                 String details, boolean isPcp, String npi, String addressInfo);

    Intent getMainActivityIntent(Context context);

    Intent getTicketSchedulingActivityIntent(PatientContext context, Context appContext, String orgId);

    Intent getHealthAdvisoryActivityIntent(PatientContext context, Context appContext, String lightAdvisory,
                                           String appTitle, String orgId, String msgThrdId);

    /**
     * isFromComposeAppointment tells the screen whether scheduling started from composing an
     * appointment.
     */
    Intent getHealthAdvisoryScheduleAppointmentActivityIntent(PatientContext context, Context appContext,
                                                              String advisoryIdToSchedule, String orgId,
                                                              boolean isFromComposeAppointment);

    /**
     * Check this before calling getAppPreferencesIntent, since the app may not provide
     * preferences.
     */
    boolean hasAppPreferencesIntent(Context context);

    Intent getAppPreferencesIntent(Context context);

    IPETheme getDefaultTheme();

    Class<? extends Activity> getClassForOldLogin();

    void setupDeviceForEncryption(Context context);

    String getMonitoredAppointmentCSN(Context context);

    boolean isNewLoginEnabled(Context context);

    void clearCookiesInDomain(String domain, boolean clearSubdomains);

    void setPreventSecondaryLoginAlert();

    List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(Context context);

    boolean isSecondaryLoginEnabledForOtherUser();

    void removeExistingSecondaryLoginToken(Context context);

    void incrementLoginCounter();

    /**
     * Stores and reads one default person id for each organization id.
     */
    String getDefaultPersonWprId(String orgId);

    void setDefaultPersonWprId(String orgId, String wprId);

    void invalidateAlertsForPatient(Context context);

    /**
     * appendBackslash controls whether a backslash is added after the locale text.
     */
    String getCommandLocale(boolean appendBackslash);

    /**
     * Returns "en-US" unless an implementation overrides it.
     */
    default String getLanguageString() {
        return "en-US";
    }

    boolean isArabicLocale();

    Locale getLanguageLocale();

    Locale getFormatterLocale();

    Date getDateFromServerDateFormat(String serverDateFormat);

    Context getAppContext();

    /**
     * The encryption flag is given on both store and read, while removal takes only the key.
     */
    void setDeviceStoredString(String key, String value, boolean useEncryption);

    String getDeviceStoredString(String key, boolean useEncryption);

    void removeDeviceStoredString(String key);

    boolean isOrderMonthWeekday();

    boolean isSelfSubmittedCustomerUsingHomepage();

    boolean hasPreloginCovidStatusToken();

    /**
     * Records whether the app review card was dismissed; shouldDisplayAppReviewCard then decides
     * whether it shows.
     */
    void setAppReviewCardDismiss(boolean didDismiss);

    boolean shouldDisplayAppReviewCard();

    ComponentAccessResult hasAccessForHealthAdvisoryActivity(PatientContext context);

    /**
     * Secondary login methods that getAvailableSecondaryLoginMethodsToSetUp can offer, alongside
     * the general passcode and biometric choices.
     */
    enum SecondaryLoginMethod {
        PASSCODE,
        BIOMETRIC, TOUCHID, FACEID
    }
}
