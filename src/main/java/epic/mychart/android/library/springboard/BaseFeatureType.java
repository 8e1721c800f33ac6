/*
 * Defines each feature that the springboard and deep links can open. Each enum constant overrides
 * the abstract members to supply its icon, display name, alert types, security points,
 * server-support test and launch target. The static helpers filterAvailableFeatures and
 * filterEnabledFeatures narrow a set of constants by server support and by per-person enablement.
 * addToSpringboard then appends FeatureItem entries to a caller's list. A launch goes through
 * getComponentIntent for constants hosted as a fragment in ComponentActivity, or through
 * getActivityClass plus modifyIntent, which rewrites the "queryparameters" and "fragmentArguments"
 * extras of an intent built elsewhere. Shared mutable state is each constant's custom _name, set
 * through setName, and the static WEB_ICON_MAP filled by putWebIcon; resetAllFeatures clears both.
 */
package epic.mychart.android.library.springboard;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IBillingComponentAPI;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.component.IContinuingCareComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IMyDocumentsComponentAPI;
import com.brivitra.patientengagement.core.component.IPreventiveCareComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesComponentAPI;
import com.brivitra.patientengagement.core.component.IShareEverywhereComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.component.IUpcomingOrdersComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.questionnaires.QuestionnairesAnswerWebViewFragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.AccountSettingsWebViewManager;
import epic.mychart.android.library.accountsettings.NotificationPreferencesActivity;
import epic.mychart.android.library.accountsettings.PasswordChangeActivity;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.appointments.Models.SchedulingType;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.attachments.AttachmentLauncherActivity;
import epic.mychart.android.library.attachments.TiffLauncherActivity;
import epic.mychart.android.library.billing.BillingActivity;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.PaperlessSignupActivity;
import epic.mychart.android.library.billing.WebFinancialAssistanceActivity;
import epic.mychart.android.library.billing.WebPatientEstimatesActivity;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.evisit.EVisitWebViewActivity;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.FDILauncherActivity;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.healthadvisories.HealthAdvisoriesActivity;
import epic.mychart.android.library.healthsummary.HealthSummaryActivity;
import epic.mychart.android.library.healthsummary.HealthSummaryWebViewFragmentManager;
import epic.mychart.android.library.insurance.InsuranceActivity;
import epic.mychart.android.library.letters.WebLettersActivity;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.activities.AppointmentMonitoringDebugActivity;
import epic.mychart.android.library.location.models.AppointmentArrivalFeatureStatus;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.messages.Message;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.onmyway.WebOnMyWayActivity;
import epic.mychart.android.library.personalize.LegacyPersonalizeActivity;
import epic.mychart.android.library.personalize.PersonalizeFragment;
import epic.mychart.android.library.personalize.PersonalizeTasks;
import epic.mychart.android.library.preferences.PreferencesFragmentActivity;
import epic.mychart.android.library.premiumbilling.WebPremiumBillingActivity;
import epic.mychart.android.library.scheduling.ScheduleStartActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.symptomchecker.SymptomCheckerWebViewActivity;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * An enumeration of all known standard Springboard features.
 * The springboard feature types: each one defines its name, activity, intent, icon, alert types
 * and security points.
 */
public enum BaseFeatureType {

    /**
     * The feature type representing Test Results.
     */
    TEST_RESULTS_LIST {
        // Test results are opened as a component fragment. The descriptor "WB_RESULTS" is what
        // isFeatureFiltered compares against a caller's exclusion list, so listing that string
        // there hides this constant.
        @Override
        public String getActivityDescriptor() {
            return "WB_RESULTS";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_testresults);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard, Map<String, Integer> notifications,
                                     Set<BaseFeatureType> allowedFeatures) {
            // A tile is added only when the caller's allowed set contains this constant. The
            // notifications map goes to the FeatureItem as it is; nothing here filters it to this
            // feature's alert types.
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.TEST_RESULTS_LIST, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // The component is looked up on every call. When no test results component is
            // registered under ComponentAPIKey.TestResults, the method returns null and there is
            // nothing to launch.
            ITestResultsComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
            if (componentAPI != null) {
                // The fragment is titled with getName. A custom name stored through setName
                // therefore also becomes the screen title, and the CustomStrings title is used
                // only when none is set.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getTestResultsFragment(patientContext, getName(context)));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            // A custom name wins unless it is null, empty or whitespace only. In those cases the
            // CustomStrings title is used, so resetAllFeatures, which passes null, restores the
            // default title.
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.TEST_RESULTS_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The base makeBadgeNum sums the counts stored under these three alert type strings.
            // For example, NEW_LABS 2, NEW_INPATIENT_LAB 0 and NEW_OUTPATIENT_LAB 1 give a badge
            // of 3, and a missing key adds nothing.
            return new AlertType[]{
                    AlertType.NEW_LABS,
                    AlertType.NEW_INPATIENT_LAB,
                    AlertType.NEW_OUTPATIENT_LAB};
        }

        @Override
        public String customizeFeatureString() {
            // getAllCustomFeatureMap files this constant under this key. An empty or null return
            // would leave the constant out of that map.
            return "testresults";
        }

        @Override
        public void setName(String name) {
            // null is stored as well, which is how resetAllFeatures clears a custom name back to
            // the default title.
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Access is granted when the person holds the LABS key. An empty set would instead let
            // everyone through (see isSecurityEnabled).
            return getSecurityPoints("LABS");
        }

        // Each enum constant body declares its own _name field, so a custom name set on one
        // feature never changes another constant's name.
        private String _name;

        @Override
        public boolean isComponentFeature() {
            // Returns true with no condition, which matches getComponentIntent above building a
            // ComponentActivity intent for this constant.
            return true;
        }
    },
    /**
     * The feature type representing Messages.
     */
    MESSAGES_LIST {
        // Messages list. Unlike test results, it can fall back to MessagesActivity when
        // isComponentFeature reports false.
        @Override
        public String getActivityDescriptor() {
            return "WB_MESSAGES";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.MESSAGES_LIST, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // The messaging component is looked up under ComponentAPIKey.Messages. The same
            // component decides isComponentFeature and the message-related security keys below.
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            // Besides a missing component, a null patient context or null context also yields null
            // instead of calling into the component.
            if (componentAPI != null && patientContext != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getMessageListFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without a "queryparameters" extra there is nothing to extend, so the intent is left
            // untouched.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            if (params != null) {
                // Appends one parameter whose name is the literal text shown and whose value is
                // "1". It goes to the end of the existing list.
                params.add(new Parameter("MyChartWebViewFragment.KEY_LAUNCH_H2G_FROM_LOCAL_ORG", "1"));
                // The extra is removed and put back so that it holds the list with the added
                // parameter, whether or not the getter returned the same list instance that the
                // intent stores.
                intent.removeExtra("queryparameters");               //remove any parameters
                intent.putExtra("queryparameters", (params));          //put parameters in intent to load
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // The legacy activity is used when the intent is not built through getComponentIntent.
            return MessagesActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.MESSAGES_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // There is a single alert type, so the base badge equals the NEW_MESSAGE count. For
            // example, 4 new messages give 4.
            return new AlertType[]{AlertType.NEW_MESSAGE};
        }

        @Override
        public String customizeFeatureString() {
            return "messages";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public boolean isComponentFeature() {
            // Component mode requires both a registered messaging component and an ACCESS_ALLOWED
            // result from hasAccessForMOMessages for the session's current patient. Any other
            // result keeps the MessagesActivity path.
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            return (componentAPI != null &&
                    componentAPI.hasAccessForMOMessages(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess())) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Starts false, so a missing messaging component falls through to the key sets chosen
            // by server feature flags.
            boolean allowMOMessages = false;
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            if (componentAPI != null) {
                // The same session context and access check as isComponentFeature, so the key set
                // and the launch mode are decided by one test.
                allowMOMessages = componentAPI.hasAccessForMOMessages(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess()))
                        == ComponentAccessResult.ACCESS_ALLOWED;
            }
            // With the 2020 MO_MESSAGES feature and component access, only INBOX grants access.
            // Otherwise a server with the 2018 SENT_MESSAGES feature accepts either INBOX or
            // OUTBOX, and any other server accepts INBOX alone.
            if (Session.hasFeature2020(AuthenticateResponse.Available2020Features.MO_MESSAGES) && allowMOMessages) {
                return getSecurityPoints("INBOX");
            } else {
                if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.SENT_MESSAGES)) {
                    return getSecurityPoints("INBOX", "OUTBOX");
                }
                return getSecurityPoints("INBOX");
            }
        }

        private String _name;
    },
    /**
     * The feature type representing Appointments.
     */
    APPOINTMENTS_LIST {
        /**
         * Used to alter the displayed badge number based on the alert types used in this feature type.
         *
         * @param notifications The alerts being considered for a specific feature type.
         *
         * @return The number to display on top of the feature. 0 displays nothing. < 0 displays just a icon and no specific number.
         */
        @Override
        public int makeBadgeNum(Map<String, Integer> notifications) {
            // A fast pass offer outranks every count and gives the icon-only badge (-1), whatever
            // the other alerts hold.
            if(notifications.containsKey(AlertType.FAST_PASS_OFFER.getTypeString())) {
                return -1;
            }
            // A scheduling ticket forces the icon-only badge only while AppointmentService reports
            // web scheduling. With another scheduling type the ticket is ignored here.
            if(notifications.containsKey(AlertType.SCHEDULING_TICKET.getTypeString()) && AppointmentService.getSchedulingType() == SchedulingType.WEB) {
                return -1;
            }
            // A missing RECENT_ENCOUNTER entry counts as 0, so later branches can add to it
            // without a null check.
            int recentEncounters = (notifications.containsKey(AlertType.RECENT_ENCOUNTER.getTypeString())) ? notifications.get(AlertType.RECENT_ENCOUNTER.getTypeString()) : 0;
            // UPCOMING_APPOINTMENT takes priority over TELEMEDICINE. When both keys exist, the
            // telemedicine count is not added.
            if(notifications.containsKey(AlertType.UPCOMING_APPOINTMENT.getTypeString())){
                // Upcoming and recent counts add up, except that an upcoming count of -1 forces
                // -1. For example, recent 2 and upcoming 3 give 5, while recent 2 and upcoming -1
                // give -1.
                int upcomingAppointmentsCount = notifications.get(AlertType.UPCOMING_APPOINTMENT.getTypeString());
                return upcomingAppointmentsCount == -1
                        ? -1
                        : recentEncounters + upcomingAppointmentsCount;
            } else if(notifications.containsKey(AlertType.TELEMEDICINE.getTypeString())) {
                // Reached only when there is no upcoming entry. For example, recent 1 and
                // telemedicine 2 give 3.
                return recentEncounters + notifications.get(AlertType.TELEMEDICINE.getTypeString());
            } else {
                // With neither upcoming nor telemedicine entries, the badge is just the recent
                // encounter count, possibly 0.
                return recentEncounters;
            }
        }

        // The appointments drawable is also reused by SCHEDULE_APPOINTMENT,
        // WEB_SCHEDULE_APPOINTMENT, FUTURE_APPOINTMENT and PAST_APPOINTMENT.
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_appointments);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                // The write goes into the caller's own notifications map, so the -1 stays visible
                // to the caller and to anything else that later reads that map.
                if(notifications.containsKey(AlertType.FAST_PASS_OFFER.getTypeString())) {
                    // A fast pass offer shows the badge without a count,
                    // regardless of how many upcoming appointments there are
                    notifications.put(AlertType.UPCOMING_APPOINTMENT.getTypeString(), -1);
                }
                // The FeatureItem receives the possibly modified map, so its badge input already
                // carries the -1 for a fast pass offer.
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.APPOINTMENTS_LIST, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // The intent is built by AppointmentListFragment. patientContext is not used, and null
            // is never returned from this method itself.
            return AppointmentListFragment.createIntent(context);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Appointments are always opened through ComponentActivity, matching
            // isComponentFeature returning true.
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.APPOINTMENTS_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // Within this enum these types feed only the base makeBadgeNum, which this constant
            // overrides with its own counting.
            return new AlertType[]{AlertType.UPCOMING_APPOINTMENT, AlertType.RECENT_ENCOUNTER};
        }

        @Override
        public String customizeFeatureString() {
            return "appointments";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Any one of four keys grants access.
            return getSecurityPoints("RECENTAPPTS", "RECENTVISITS", "APPTREVIEW", "ADMISSIONS");
        }

        private String _name;

        @Override
        public boolean isComponentFeature() {
            return true;
        }
    },
    /**
     * The feature type representing Scheduling.
     */
    SCHEDULE_APPOINTMENT {
        // Native scheduling tile, shown with the same drawable as the appointments list.
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_appointments);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Added only when APPOINTMENTS_LIST is missing from the allowed set and this constant
            // is present. An allowed appointments list therefore suppresses this tile.
            if (!allowedFeatures.contains(BaseFeatureType.APPOINTMENTS_LIST) && allowedFeatures.contains(SCHEDULE_APPOINTMENT)) {
                SpringboardEntry entry = new FeatureItem(name, SCHEDULE_APPOINTMENT, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Sets the start action and passes Origin.MAIN_ACTIVITY as the origin extra that
            // ScheduleStartActivity is launched with.
            intent.setAction("epic.mychart.android.library.scheduling.library.ACTION_START");
            intent.putExtra("epic.mychart.android.library.scheduling.library.EXTRA_ORIGIN", ScheduleStartActivity.Origin.MAIN_ACTIVITY);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ScheduleStartActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.SCHEDULING_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // NONE is skipped by the base makeBadgeNum, so this tile's badge is always 0.
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            // Returns "scheduling" only while this feature is enabled for the current person.
            // WEB_SCHEDULE_APPOINTMENT returns the same string only when this one is disabled, so
            // at most one of the two claims that key in getAllCustomFeatureMap.
            return isFeatureEnabled() ? "scheduling" : "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only the MOBSCHED key grants native scheduling.
            return getSecurityPoints("MOBSCHED");
        }

        private String _name;
    },
    /**
     * Web-based scheduling. It is the last choice among the three appointment-related tiles.
     */
    WEB_SCHEDULE_APPOINTMENT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_appointments);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // All three conditions must hold. Of APPOINTMENTS_LIST, SCHEDULE_APPOINTMENT and this
            // constant, only the first allowed one in that order adds a tile.
            if (!allowedFeatures.contains(BaseFeatureType.APPOINTMENTS_LIST) && !allowedFeatures.contains(SCHEDULE_APPOINTMENT) && allowedFeatures.contains(WEB_SCHEDULE_APPOINTMENT)) {
                SpringboardEntry entry = new FeatureItem(name, WEB_SCHEDULE_APPOINTMENT, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // A missing parameter list leaves the intent in its default scheduling mode.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            if (parameters != null) {
                // Scans the deep-link parameters for an encrypted message id.
                for (Parameter param : parameters) {
                    // Names match case-insensitively, so "EMID" also counts. The first match
                    // switches the activity to message scheduling and appends
                    // isTicketIDEncrypted=true.
                    if (param.getName().equalsIgnoreCase("emid")) {
                        intent.putExtra("epic.mychart.android.library.appointments.WebSchedulingActivity#extramode", WebSchedulingActivity.WebSchedulingType.MessageScheduling.getValue());
                        parameters.add(new Parameter("isTicketIDEncrypted", String.valueOf(true)));
                        // Returning right after the add is required: continuing a for-each over a
                        // list that has just been modified would throw
                        // ConcurrentModificationException.
                        return;
                    }
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // WebSchedulingActivity is also the target of QUICKSCHEDULE, which picks a different
            // mode extra.
            return WebSchedulingActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.SCHEDULING_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            // Returns "scheduling" only when native scheduling is disabled and this feature is
            // enabled, the mirror image of SCHEDULE_APPOINTMENT's rule.
            return (!SCHEDULE_APPOINTMENT.isFeatureEnabled() && isFeatureEnabled()) ? "scheduling" : "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Supported whenever WebSessionLauncher.isMobileOptimizedWeb is true, with no
            // feature-year flag.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Any of three scheduling keys grants access.
            return getSecurityPoints("APPTSCHEDULE", "MAKEAPPT", "TKTSCHED");
        }

        private String _name;
    },
    /**
     * The feature type representing Medications.
     */
    MEDICATIONS_LIST {
        // Medications can be excluded from the springboard by listing "WB_MEDICATIONS" in the
        // filter list.
        @Override
        public String getActivityDescriptor() {
            return "WB_MEDICATIONS";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_medications);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.MEDICATIONS_LIST, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public int makeBadgeNum(Map<String, Integer> notifications) {
            // getAlertTypes returns null here, so the base sum would always be 0. This override
            // reads four refill alert keys directly instead. For example, due 2 and ready 1 give
            // 3.
            int badgeNum = 0;

            if (notifications.containsKey(AlertType.RX_REFILL_DELIVERED.getTypeString())) {
                badgeNum += notifications.get(AlertType.RX_REFILL_DELIVERED.getTypeString());
            }

            if (notifications.containsKey(AlertType.RX_REFILL_DUE.getTypeString())) {
                badgeNum += notifications.get(AlertType.RX_REFILL_DUE.getTypeString());
            }

            if (notifications.containsKey(AlertType.RX_REFILL_READY.getTypeString())) {
                badgeNum += notifications.get(AlertType.RX_REFILL_READY.getTypeString());
            }

            if (notifications.containsKey(AlertType.RX_REFILL_READY_FOR_PICKUP.getTypeString())) {
                badgeNum += notifications.get(AlertType.RX_REFILL_READY_FOR_PICKUP.getTypeString());
            }

            // Absent keys add nothing, so a medications tile with no refill alerts shows 0.
            return badgeNum;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return MedicationsActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.MEDICATIONS_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // null is allowed: the base makeBadgeNum checks for it, and the override above does
            // not consult this list.
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "medications";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Server support is switched off exactly while Session.shouldShowMedicationsOnly is
            // true.
            return !Session.shouldShowMedicationsOnly();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only MEDSREVIEW grants access.
            return getSecurityPoints("MEDSREVIEW");
        }

        private String _name;
    },
    /**
     * The feature type representing To Do.
     */
    TODO {
        private static final String DEEP_LINK_TODO_OVERDUE = "ToDo.tasks.ToDoComponentHostFragment.deepLinkOverdue";

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_todo);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.TODO, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Passes false as the final flag. modifyIntent passes true for a "tab=changes" link,
            // which is the only difference between the two fragments.
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            if (componentAPI != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getToDoFragment(patientContext, context, false));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without link parameters the plain list fragment's arguments stay as built.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            // These are the deep-link parameters; the patient is taken from elsewhere below.
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            PatientContext patientContext = null;
            Bundle bundle = intent.getBundleExtra("fragmentArguments");
            if (bundle != null) {
                patientContext = (PatientContext) bundle.get("ToDo_PatientContext");
            }
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);

            // All three inputs are required. A missing component or a missing patient context in
            // the arguments leaves the intent unchanged.
            if (patientContext != null && componentAPI != null && parameters != null) {
                // The first matching parameter decides the result. "overdue" switches to the
                // overdue fragment, and "tab" with value "changes" switches to the list with the
                // changes flag set.
                for (Parameter param : parameters) {
                    if (param.getName().equals("overdue")) {
                        Bundle todoBundle = componentAPI.getToDoOverdueFragment(patientContext, context).getArguments();
                        // Only the new fragment's arguments Bundle is kept. It replaces the old
                        // "fragmentArguments" extra, and the fragment object is dropped.
                        intent.removeExtra("fragmentArguments");
                        intent.putExtra("fragmentArguments", todoBundle);
                        break;
                    } else if (param.getName().equals("tab") && param.getValue().equals("changes")) {
                        Bundle todoBundle = componentAPI.getToDoFragment(patientContext, context, true).getArguments();
                        intent.removeExtra("fragmentArguments");
                        intent.putExtra("fragmentArguments", todoBundle);
                        break;
                    }
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.TODO_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.TODO_TASKS, AlertType.HEALTH_REMINDERS, AlertType.TODO_CHANGE_TASKS};
        }

        @Override
        public String customizeFeatureString() {
            return "todo";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return Session.hasFeature2017(AuthenticateResponse.Available2017Features.TODO);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // With the 2019 HomePage feature the key set narrows to assigned and patient-created
            // tasks. Otherwise appointment review and health reminder keys also grant access.
            if (Session.hasFeature2019(AuthenticateResponse.Available2019Features.HomePage)) {
                return getSecurityPoints("ASSIGNEDTASKS", "PATIENTCREATEDTASKSVIEW");
            }
            return getSecurityPoints("APPTREVIEW", "HEALTHREMINDERS", "ASSIGNEDTASKS", "PATIENTCREATEDTASKSVIEW");
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // Any person that is not an IWPPatient is refused before the component is consulted.
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            // Builds a patient context for the given person rather than the session's current
            // patient, so filterEnabledFeatures can test any patient.
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enablement rests only on the component's hasAccessForToDo result. isServerSupported
            // and the security keys are not consulted by this override.
            return (componentAPI != null &&
                    componentAPI.hasAccessForToDo(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name;
    },
    /**
     * The feature type representing To Do Changes Details.
     */
    TODO_CHANGE_DETAIL {
        // Deep-link target for one to-do change. It has no icon because addToSpringboard never
        // adds it.
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Launched from a link rather than from a tile; the fragment built here is only a
            // starting point.
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            if (componentAPI != null) {
                // The change id and DAT start empty. modifyIntent replaces these arguments with
                // the values carried by the link.
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getToDoChangeDetailsWebViewFragment(patientContext, context, "", ""));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // An intent with no link parameters keeps the empty-id arguments built above.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            // isComponentFeature is true for this constant, so the component branch below applies
            // whenever the intent carries arguments.
            boolean isComponent = isComponentFeature();
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);

            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            // Any missing input means no change.
            if (params == null || componentAPI == null || patientContext == null) {
                return;
            }

            String changeId = "";
            String changeDat = "";
            // A repeated parameter name keeps its last value.
            for (Parameter param : params) {
                if ("changeId".equals(param.getName())) {
                    // Replaces spaces with '+'. For example, a received value "ab cd" becomes
                    // "ab+cd" before it is handed to the component.
                    changeId = param.getValue().replace(" ", "+");
                } else if ("changeDAT".equals(param.getName())) {
                    changeDat = param.getValue().replace(" ", "+");
                }
            }
            // Both values must be non-empty before anything changes. With one missing, the empty
            // placeholder arguments stay.
            if (!TextFormatter.isNullOrEmpty(changeId) && !TextFormatter.isNullOrEmpty(changeDat)) {
                // The intent must already carry "fragmentArguments". Only then are they replaced
                // and the change marked as viewed.
                if (isComponent && intent.getBundleExtra("fragmentArguments") != null) {
                    // The final true argument is the same value that is passed to
                    // markChangeAsViewed just after the arguments are swapped.
                    Bundle todoBundle = componentAPI.getFragmentArgumentsForChangeDetails(
                            patientContext,
                            context,
                            changeId,
                            changeDat,
                            true);
                    intent.removeExtra("fragmentArguments");
                    intent.putExtra("fragmentArguments", todoBundle);
                    // Mark the change as viewed
                    componentAPI.markChangeAsViewed(patientContext, context, changeId, changeDat, true);
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.TODO_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "todo";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return (WebSessionLauncher.isMobileOptimizedWeb()
                    && Session.hasFeature2017(AuthenticateResponse.Available2017Features.TODO));
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only ASSIGNEDTASKS is listed. The isFeatureEnabled override decides through the
            // component instead of these keys.
            return getSecurityPoints("ASSIGNEDTASKS");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // Non-patient persons are refused outright.
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Uses hasAccessForToDoChangesDetail, a narrower check than the plain to-do list's
            // hasAccessForToDo.
            return (componentAPI != null &&
                    componentAPI.hasAccessForToDoChangesDetail(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing To Do Link Task.
     */
    TODO_LINK_TASK {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon, since it never appears on the springboard.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            if (componentAPI != null) {
                // Empty task id and instant plus 0 as placeholders. modifyIntent rebuilds the
                // arguments with the link's values and passes the same 0.
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getLinkTaskDetailWebViewFragment(patientContext, context, "", "", 0));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Unlike the other to-do types there is no early exit before the lookups. The combined
            // null check below also covers a missing parameter list.
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());

            // A missing "queryparameters" extra gives null here and ends the method at the next
            // check.
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            // Any missing input leaves the placeholder arguments in place.
            if (componentAPI == null || patientContext == null || params == null) {
                return;
            }

            String ltkId = "";
            String ltkInstant = "";
            // Names match case-insensitively. A repeated name keeps its last value, and an absent
            // one stays "".
            for (Parameter param : params) {
                if (param.getName().equalsIgnoreCase("ltkId")) {
                    ltkId = param.getValue();
                } else if (param.getName().equalsIgnoreCase("ltkInstant")) {
                    ltkInstant = param.getValue();
                }
            }
            // The arguments are rebuilt even when ltkId or ltkInstant is still empty.
            Bundle todoBundle = componentAPI.getLinkTaskDetailWebViewFragment(
                    patientContext,
                    context,
                    ltkId,
                    ltkInstant,
                    0).getArguments();
            // The rebuilt arguments replace "fragmentArguments" whether or not the intent already
            // had any.
            intent.removeExtra("fragmentArguments");
            intent.putExtra("fragmentArguments", todoBundle);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.TODO_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "todo";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return (WebSessionLauncher.isMobileOptimizedWeb()
                    && Session.hasFeature2021(AuthenticateResponse.Available2021Features.MO_TO_DO));
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("ASSIGNEDTASKS");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Uses hasAccessForToDoLinkTask for the given patient.
            return (componentAPI != null &&
                    componentAPI.hasAccessForToDoLinkTask(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing On My Way to the appointment.
     */
    ONMYWAY {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Tile for the on-my-way web flow.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_onmyway);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // The entry is added only when the allowed set contains this constant.
            if (allowedFeatures.contains(this)) {
                FeatureItem entry = new FeatureItem(name, BaseFeatureType.ONMYWAY, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opened as a web activity, not a component fragment.
            return WebOnMyWayActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.ON_MY_WAY_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // No alert types, so the base badge is 0.
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "onmyway";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the 2018 ON_MY_WAY feature.
            return (
                    WebSessionLauncher.isMobileOptimizedWeb()
                            && Session.hasFeature2018(AuthenticateResponse.Available2018Features.ON_MY_WAY));
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // DENYONMYWAY is listed, but isSecurityEnabled is overridden, so the base rule that
            // any one listed key grants access does not apply to it.
            return getSecurityPoints("DENYONMYWAY");
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Access is inverted: granted unless the person holds DENYONMYWAY. A person with no
            // keys at all passes.
            return !Session.personHasKey("DENYONMYWAY", person);
        }

        private String _name;
    },
    /**
     * The feature type representing Health Reminders.
     */
    HEALTH_REMINDERS_LIST {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Health reminders reuse the health advisories drawable.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_healthadvisories);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            //Don't show the Health Reminders tile if To Do tasks are available.
            if (!Session.hasFeature2017(AuthenticateResponse.Available2017Features.TODO)
                    && allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.HEALTH_REMINDERS_LIST, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens HealthAdvisoriesActivity rather than a component.
            return HealthAdvisoriesActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.HEALTH_ADVISORIES_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.HEALTH_REMINDERS};
        }

        @Override
        public String customizeFeatureString() {
            // Shares "healthreminders" with PREVENTIVE_CARE. In getAllCustomFeatureMap the
            // later-declared PREVENTIVE_CARE overwrites this entry.
            return "healthreminders";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("HEALTHREMINDERS");
        }

        private String _name;
    },
    /**
     * The feature type representing Preventive Care (Health Maintenance).
     */
    PREVENTIVE_CARE {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for filtering; it is the same mechanism that WB_RESULTS uses for test
            // results.
            return "WP_PREVENTIVE_CARE";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon: reached through links only.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IPreventiveCareComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.PreventiveCare, IPreventiveCareComponentAPI.class);
            // The component, patient context and context must all be non-null before a fragment is
            // requested.
            if (componentAPI != null && patientContext != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getPreventiveCareFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.PREVENTIVE_CARE_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // Shares the HEALTH_REMINDERS alert with the health reminders tile.
            return new AlertType[]{AlertType.HEALTH_REMINDERS};
        }

        @Override
        public String customizeFeatureString() {
            // Key collision with HEALTH_REMINDERS_LIST; see the note there.
            return "healthreminders";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the server's
            // LAUNCH_PREVENTIVE_CARE_FOR_HEALTH_MAINT feature.
            return (
                    WebSessionLauncher.isMobileOptimizedWeb()
                            && Session.getServer().isFeatureAvailable(SupportedFeature.LAUNCH_PREVENTIVE_CARE_FOR_HEALTH_MAINT)
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("HEALTHREMINDERS");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name;
    },
    /**
     * The feature type representing the Enroll in Pregnancy Hub launcher option.
     */
    PREGNANCY_HUB_ENROLL {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for this launcher option.
            return "WP_PREGNANCY_HUB_ENROLL";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Puts the localized title and the mode string "pregnancyhubenroll" on the intent
            // through CustomWebModeJumpActivity.putModeExtras.
            CustomWebModeJumpActivity.putModeExtras(intent,
                    context.getString(R.string.wp_pregnancy_hub_title),
                    "pregnancyhubenroll");
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // The same activity as CUSTOM_MODE; only the mode extras differ.
            return CustomWebModeJumpActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.PREGNANCY_HUB_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // The empty string keeps this constant out of getAllCustomFeatureMap.
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the server's HOME_PAGE feature.
            return (
                    WebSessionLauncher.isMobileOptimizedWeb()
                            && Session.getServer().isFeatureAvailable(SupportedFeature.HOME_PAGE)
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // An empty set makes the base isSecurityEnabled return true, so only server support
            // gates this feature.
            return new HashSet<>();
        }

        private String _name;
    },
    /**
     * The feature type representing Health Summary.
     */
    HEALTH_SUMMARY {
        // Reads HOME_PAGE from the organization in the session's user context.
        // getSecurityPointStrings uses it to widen the key set.
        private boolean isHomepageEnabled() {
            // Uses the two-argument getContext, which carries no patient, so the test is
            // organization-wide.
            return ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse())
                    .getOrganization()
                    .isFeatureAvailable(SupportedFeature.HOME_PAGE);
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_healthsummary);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.HEALTH_SUMMARY, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Reuses GENERIC_MO_JUMP's web view intent and then names the page to open.
            Intent moJumpIntent = BaseFeatureType.GENERIC_MO_JUMP.getComponentIntent(context, patientContext);
            ComponentActivity.putFragmentArgument(moJumpIntent, "KEY_GENERIC_LINK", "epichttp://HealthSummary");
            return moJumpIntent;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // When the patient holds only the keys that the web view covers, the generic web
            // jump's activity replaces HealthSummaryActivity.
            return hasWebOnlySecurityPoints() ? BaseFeatureType.GENERIC_MO_JUMP.getActivityClass() : HealthSummaryActivity.class;
        }

        @Override
        public boolean isComponentFeature() {
            // Component mode follows the same test as getActivityClass, so the two answers always
            // agree.
            return hasWebOnlySecurityPoints();
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.HEALTH_SUMMARY_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key.
            return "healthsummary";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // With the home page, MEDSREVIEW and HEALTHREMINDERS also grant access. Without it, a
            // patient for whom hasWebOnlySecurityPoints is true holds none of the three listed
            // keys and is refused by the base check.
            if (isHomepageEnabled()) {
                return getSecurityPoints("ALLERGIES", "IMMUNIZATIONS",
                        "HEALTHISSUES", "MEDSREVIEW", "HEALTHREMINDERS");
            } else {
                // Servers without the home page accept only the three native-summary keys.
                return getSecurityPoints("ALLERGIES", "IMMUNIZATIONS",
                        "HEALTHISSUES");
            }
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // The web-only path adds one more requirement on top of the normal any-key check.
            if (hasWebOnlySecurityPoints()) {
                // The web view also needs the Health Snapshot security point
                boolean isHealthSummaryWebViewEnabled = super.isSecurityEnabled(person)
                        && Session.personHasKey("HEALTHSNAPSHOT", person);
                // For example, a patient with MEDSREVIEW and HEALTHSNAPSHOT but none of the first
                // three keys passes, while the same patient without HEALTHSNAPSHOT does not.
                return isHealthSummaryWebViewEnabled;
            } else {
                // Patients with native-summary keys get the plain any-key rule.
                return super.isSecurityEnabled(person);
            }
        }

        // True when Session.currentPatientMatches rejects the allergies, immunizations and health
        // issues set and accepts the medications review and health reminders set. It is always
        // evaluated on the session's current patient, never on a passed-in person.
        private boolean hasWebOnlySecurityPoints() {
            // has only the security points that the web view shows
            return !Session.currentPatientMatches(getSecurityPoints("ALLERGIES", "IMMUNIZATIONS",
                    "HEALTHISSUES"))
                    && Session.currentPatientMatches(getSecurityPoints("MEDSREVIEW", "HEALTHREMINDERS"));
        }

        private String _name;
    },
    /**
     * The feature type representing Billing Accounts.
     */
    BILLING_ACCOUNTS_LIST {
        // The suppression covers the direct Context.getDrawable call below, which the other
        // constants make through ContextCompat.
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public Drawable getDefaultIcon(Context context) {
            return context.getDrawable(R.drawable.branding_springboard_billing);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.BILLING_ACCOUNTS_LIST, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            // Only the context and the component are checked. The patient context is not passed to
            // the billing fragment at all.
            if (componentAPI != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getBillingFragment(context));
            }
            return null;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Chooses between ComponentActivity and BillingActivity on
            // BillingUtils.isComponentBillingEnabled, the same test that isComponentFeature uses.
            return (BillingUtils.isComponentBillingEnabled()) ? ComponentActivity.class : BillingActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.BILLING_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // Listed for completeness; this constant's own makeBadgeNum does not sum it.
            return new AlertType[]{AlertType.NEW_BILLING_STATEMENT};
        }

        @Override
        public String customizeFeatureString() {
            return "billing";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public int makeBadgeNum(Map<String, Integer> notifications) {
            // Any one of five billing alerts gives the icon-only badge (-1). Counts are never
            // shown.
            if (notifications.containsKey(AlertType.BILLING_BALANCE_DUE.getTypeString())) {
                return -1;
            } else if (notifications.containsKey(AlertType.BILLING_AUTOPAY_ERROR.getTypeString())) {
                return -1;
            } else if (notifications.containsKey(AlertType.NEW_BILLING_STATEMENT.getTypeString())) {
                return -1;
            } else if (notifications.containsKey(AlertType.NEW_BILLING_LETTER.getTypeString())) {
                return -1;
            } else if (notifications.containsKey(AlertType.NEW_FINANCIAL_ASSISTANCE_LETTER.getTypeString())) {
                return -1;
            }
            // With no billing alert the badge is 0.
            return 0;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Security keys are bypassed. isFeatureEnabled below relies on the billing component
            // instead, so the listed account-inquiry keys do not gate access here.
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // A person who is not an IWPPatient is passed on as null, so the context is built
            // without a patient and the component makes the decision.
            IWPPatient safePatient = null;
            if (person instanceof IWPPatient) {
                safePatient = (IWPPatient) person;
            }
            IBillingComponentAPI billingComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                    ComponentAPIKey.Billing,
                    IBillingComponentAPI.class);
            // The context is built before the null check on the component, so it is wasted when no
            // billing component is registered.
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    safePatient);
            // A missing billing component means the feature is disabled.
            if (billingComponentAPI == null) {
                return false;
            }
            // Only ACCESS_ALLOWED enables the feature; any other result disables it.
            return (billingComponentAPI.hasAccessForBilling(patientContext)) == ComponentAccessResult.ACCESS_ALLOWED;
        }

        @Override
        public boolean isComponentFeature() {
            // Follows BillingUtils.isComponentBillingEnabled, the same switch as getActivityClass.
            return BillingUtils.isComponentBillingEnabled();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Any of three account-inquiry keys. These are listed for reference only, since
            // isSecurityEnabled returns true.
            return getSecurityPoints("ACCOUNTINQUIRY", "HBACCOUNTINQUIRY", "SBOACCOUNTINQUIRY");
        }

        private String _name;
    },
    /**
     * The feature type representing Make a Payment link in mobile organization configuration.
     */
    BILLING_PAYMENTS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Payments deep-link target. It shares launch rules with BILLING_ACCOUNTS_LIST, and
            // modifyIntent narrows the arguments.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Starts from the same billing fragment as the accounts list.
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            if (componentAPI != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getBillingFragment(context));
            }
            return null;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without link parameters the plain billing fragment's arguments stay.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            // Without a billing component nothing is rewritten.
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            if (componentAPI == null) {
                return;
            }
            // Only an intent that already carries "fragmentArguments" is rewritten.
            if (intent.getBundleExtra("fragmentArguments") != null) {
                // The component builds fresh arguments from the mode "billingpayments" and the raw
                // link parameters.
                Bundle billingBundle = componentAPI.getFragmentArgumentsForBilling(context, "billingpayments", parameters);
                intent.removeExtra("fragmentArguments");
                intent.putExtra("fragmentArguments", billingBundle);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Same activity switch as BILLING_ACCOUNTS_LIST.
            return (BillingUtils.isComponentBillingEnabled()) ? ComponentActivity.class : BillingActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.BILLING_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NEW_BILLING_STATEMENT};
        }

        @Override
        public String customizeFeatureString() {
            // The customization key distinguishes payments from the accounts list.
            return "billing_payments";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Security keys are bypassed, as for the accounts list.
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // A non-patient person becomes a null patient in the context.
            IWPPatient safePatient = null;
            if (person instanceof IWPPatient) {
                safePatient = (IWPPatient) person;
            }
            IBillingComponentAPI billingComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                    ComponentAPIKey.Billing,
                    IBillingComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    safePatient);
            if (billingComponentAPI == null) {
                return false;
            }
            // Only ACCESS_ALLOWED from hasAccessForBilling enables the feature.
            return (billingComponentAPI.hasAccessForBilling(patientContext)) == ComponentAccessResult.ACCESS_ALLOWED;
        }

        @Override
        public boolean isComponentFeature() {
            return BillingUtils.isComponentBillingEnabled();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("ACCOUNTINQUIRY", "HBACCOUNTINQUIRY", "SBOACCOUNTINQUIRY");
        }

        private String _name;
    },
    /**
     * The feature type representing Auto Pay Signup link in mobile organization configuration.
     */
    BILLING_AUTO_PAY_SIGNUP {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Auto-pay signup deep-link target; it has no icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            // The same base billing fragment as the other billing constants.
            if (componentAPI != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getBillingFragment(context));
            }
            return null;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without link parameters the base arguments stay.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            if (componentAPI == null) {
                return;
            }
            // Like BILLING_PAYMENTS, only existing arguments are replaced.
            if (intent.getBundleExtra("fragmentArguments") != null) {
                // The mode "billingautopay" selects the auto-pay screen within the billing
                // component.
                Bundle billingBundle = componentAPI.getFragmentArgumentsForBilling(context, "billingautopay", parameters);
                intent.removeExtra("fragmentArguments");
                intent.putExtra("fragmentArguments", billingBundle);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return (BillingUtils.isComponentBillingEnabled()) ? ComponentActivity.class : BillingActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.BILLING_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NEW_BILLING_STATEMENT};
        }

        @Override
        public String customizeFeatureString() {
            // Customization key for auto-pay.
            return "billing_auto_pay";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Security bypass; access comes from the component.
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // A non-patient person becomes a null patient.
            IWPPatient safePatient = null;
            if (person instanceof IWPPatient) {
                safePatient = (IWPPatient) person;
            }
            IBillingComponentAPI billingComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                    ComponentAPIKey.Billing,
                    IBillingComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    safePatient);
            if (billingComponentAPI == null) {
                return false;
            }
            // Enabled only on ACCESS_ALLOWED.
            return (billingComponentAPI.hasAccessForBilling(patientContext)) == ComponentAccessResult.ACCESS_ALLOWED;
        }

        @Override
        public boolean isComponentFeature() {
            return BillingUtils.isComponentBillingEnabled();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("ACCOUNTINQUIRY", "HBACCOUNTINQUIRY", "SBOACCOUNTINQUIRY");
        }

        private String _name;
    },
    /**
     * The feature type representing Billing Details link in mobile organization configuration
     */
    BILLING_DETAILS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Billing details deep-link target; it has no icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            // The same base billing fragment as the other billing constants.
            if (componentAPI != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getBillingFragment(context));
            }
            return null;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without link parameters the base arguments stay.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            IBillingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Billing, IBillingComponentAPI.class);
            if (componentAPI == null) {
                return;
            }
            // Existing arguments are replaced only when present.
            if (intent.getBundleExtra("fragmentArguments") != null) {
                // The mode "billingdetails" selects the details screen.
                Bundle billingBundle = componentAPI.getFragmentArgumentsForBilling(context, "billingdetails", parameters);
                intent.removeExtra("fragmentArguments");
                intent.putExtra("fragmentArguments", billingBundle);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return (BillingUtils.isComponentBillingEnabled()) ? ComponentActivity.class : BillingActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.BILLING_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NEW_BILLING_STATEMENT};
        }

        @Override
        public String customizeFeatureString() {
            // Customization key for details.
            return "billing_details";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Security bypass; access comes from the component.
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // A non-patient person becomes a null patient.
            IWPPatient safePatient = null;
            if (person instanceof IWPPatient) {
                safePatient = (IWPPatient) person;
            }
            IBillingComponentAPI billingComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                    ComponentAPIKey.Billing,
                    IBillingComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    safePatient);
            if (billingComponentAPI == null) {
                return false;
            }
            // Enabled only on ACCESS_ALLOWED.
            return (billingComponentAPI.hasAccessForBilling(patientContext)) == ComponentAccessResult.ACCESS_ALLOWED;
        }

        @Override
        public boolean isComponentFeature() {
            return BillingUtils.isComponentBillingEnabled();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("ACCOUNTINQUIRY", "HBACCOUNTINQUIRY", "SBOACCOUNTINQUIRY");
        }

        private String _name;
    },
    /**
     * The feature type for bare native external payment windows.
     */
    EXTERNAL_PAYMENT_WINDOW {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon: it never appears on the springboard.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Returns the AppCompatActivity base class itself rather than a specific feature
            // screen.
            return AppCompatActivity.class;
        }

        @Override
        public String getName(Context context) {
            // The name is always null, because setName below stores nothing.
            return null;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // The empty string keeps this constant out of getAllCustomFeatureMap.
            return "";
        }

        // Ignores the argument, so resetAllFeatures has nothing to clear here.
        @Override
        public void setName(String name) {
            // The name is not stored.
        }

        @Override
        public boolean isServerSupported() {
            // Always supported.
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // An empty key set means security always passes. Combined with constant server
            // support, isFeatureEnabled is always true.
            return new HashSet<>();
        }

    },
    /**
     * The feature type representing Patient Estimates.
     */
    PATIENT_ESTIMATES {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Estimates tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_estimates);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Added only when the allowed set contains this constant.
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.PATIENT_ESTIMATES, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // The same web activity as PATIENT_ESTIMATE_DETAILS, which differs only in a mode
            // extra.
            return WebPatientEstimatesActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.PATIENT_ESTIMATES);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The base badge equals the NEW_ESTIMATES count.
            return new AlertType[]{AlertType.NEW_ESTIMATES};
        }

        @Override
        public String customizeFeatureString() {
            return "estimates";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2017 PATIENT_ESTIMATES feature and mobile-optimized web.
            // PATIENT_ESTIMATE_DETAILS uses the same test.
            return Session.hasFeature2017(AuthenticateResponse.Available2017Features.PATIENT_ESTIMATES) &&
                    WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only PATIENTESTIMATES grants access.
            return getSecurityPoints("PATIENTESTIMATES");
        }

        private String _name;
    },
    /**
     * The feature type representing Patient Estimates Details.
     */
    PATIENT_ESTIMATE_DETAILS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Deep-link target only; it has no icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return WebPatientEstimatesActivity.class;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Calls the base no-op first, then adds a mode extra. Without the extra,
            // WebPatientEstimatesActivity would get the same intent as PATIENT_ESTIMATES.
            super.modifyIntent(intent, context);
            // "estimatedetails" under "estimate_mode_key" is the only thing that sets this launch
            // apart from the list.
            intent.putExtra("estimate_mode_key", "estimatedetails");
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.PATIENT_ESTIMATES);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NEW_ESTIMATES};
        }

        @Override
        public String customizeFeatureString() {
            return "estimate_details";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Identical support test to PATIENT_ESTIMATES.
            return Session.hasFeature2017(AuthenticateResponse.Available2017Features.PATIENT_ESTIMATES) &&
                    WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("PATIENTESTIMATES");
        }

        private String _name;
    },
    /**
     * The feature type representing Letters.
     */
    LETTERS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Letters tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_letters);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.LETTERS, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return WebLettersActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.LETTERS_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The base badge equals the NEW_LETTER count.
            return new AlertType[]{AlertType.NEW_LETTER};
        }

        @Override
        public String customizeFeatureString() {
            return "letters";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the 2018 MO_LETTERS feature.
            return WebSessionLauncher.isMobileOptimizedWeb() && Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_LETTERS);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("LETTERS");
        }

        private String _name;
    },
    /**
     * The feature type representing Questionnaire Launching.
     */
    ASK_QUESTIONNAIRE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Questionnaire launcher for a single questionnaire. It is never on the springboard.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_questionnaires);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        // Only the three-argument form is overridden, so the two-argument getComponentIntent
        // returns null for this constant.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext, String argument) {
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            // The argument is required here, unlike QUESTIONNAIRES. It is passed to the component
            // and also searched for a now-encounter CSN.
            if (componentAPI != null && patientContext != null && context != null && argument != null) {
                // The fragment is created before the title is known, so the title callback below
                // can update it.
                Fragment fragment = componentAPI.getStartQuestionnaireFragment(patientContext, context, argument);
                // getNowEncounterCSN lowercases the whole argument, so the CSN it returns is in
                // lower case.
                final String nowCsn = BaseFeatureType.getNowEncounterCSN(argument);
                // Without a CSN the fragment keeps its default title.
                if (!StringUtils.isNullOrWhiteSpace(nowCsn)) {
                    // A missing component for the MyChartNow key just skips the title step.
                    IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                    if (myChartNowComponentAPI != null) {
                        // The callback calls applyActivityTitle on the fragment created above,
                        // which is the same instance placed in the returned intent.
                        myChartNowComponentAPI.getTitleForMyChartNowActivity(context, patientContext, "WB_QUESTIONNAIRES", title -> {
                            applyActivityTitle(fragment, title);
                        });
                    }
                }
                // The intent is returned after the title request has been registered.
                return ComponentActivity.createDefaultFragmentIntent(context,
                    fragment);
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.QUESTIONNAIRES);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Needs only mobile-optimized web; the rest is decided by isFeatureEnabled.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only GENERALQUESTIONNAIRE is listed, since this launcher opens single
            // questionnaires.
            return getSecurityPoints("GENERALQUESTIONNAIRE");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // A null patient context also disables the feature, in addition to a missing component
            // or refused access.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForPatientQuestionnaires(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        // Ignores blank titles and a null fragment. A non-null fragment is cast without a type
        // check, so it must be a MyChartWebViewFragment.
        private static void applyActivityTitle(Fragment fragment, String title) {
            if (!StringUtils.isNullOrWhiteSpace(title) && fragment != null) {
                ((MyChartWebViewFragment) fragment).setActivityTitle(title);
            }
        }

        private String _name;

    },
    /**
     * The feature type representing Questionnaires.
     */
    QUESTIONNAIRES {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for filtering the questionnaires tile.
            return "WB_QUESTIONNAIRES";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_questionnaires);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.QUESTIONNAIRES, notifications);
                springboard.add(entry);
            }
        }

        // The third argument is optional here. With null, the method opens the patient's general
        // list.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext, String nowQuestionnaireUrl) {
            String nowCsn = null;
            // The CSN is extracted only from a non-null URL, because getNowEncounterCSN lowercases
            // its input and cannot take null.
            if (nowQuestionnaireUrl != null) {
                // Example: a URL containing "nowEncounterCSN=123&x=1" yields "123".
                nowCsn = BaseFeatureType.getNowEncounterCSN(nowQuestionnaireUrl);
            }
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            // The component, patient context and context are all required; otherwise the result is
            // null.
            if (componentAPI != null && patientContext != null && context != null) {
                // Check if the MyChart Now deep link is for an inpatient questionnaire
                if (!StringUtils.isNullOrWhiteSpace(nowCsn)) {
                    // The encounter context is built from the patient's organization, user and
                    // patient plus the CSN. The inpatient list is used only when both it and the
                    // fragment come back non-null.
                    EncounterContext encounterContext = getEncounterContext(patientContext, nowCsn);
                    if (encounterContext != null) {
                        // The empty third argument is passed as is to the inpatient questionnaires
                        // fragment.
                        Fragment inpatientFragment = componentAPI.getInpatientQuestionnairesFragment(encounterContext, context, "");
                        if (inpatientFragment != null) {
                            return ComponentActivity.createDefaultFragmentIntent(context, inpatientFragment);
                        }
                    }
                }
                // This is the fallback for links without a CSN or without an inpatient fragment:
                // the patient's general questionnaire list.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getPatientQuestionnairesFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.QUESTIONNAIRES);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The base badge equals the QUESTIONNAIRE_REMINDER count.
            return new AlertType[]{AlertType.QUESTIONNAIRE_REMINDER};
        }

        @Override
        public String customizeFeatureString() {
            return "questionnaires";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Needs mobile-optimized web.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Either the history or the general questionnaire key grants the list.
            return getSecurityPoints("HISTORYQUESTIONNAIRE", "GENERALQUESTIONNAIRE");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Refused when the component is missing, the context is null or access is not
            // ACCESS_ALLOWED.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForPatientQuestionnaires(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;

    },
    /**
     * The feature type representing Legacy General Questionnaire.
     */
    LEGACY_GENERAL_QUESTIONNAIRE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Legacy single general questionnaire launched from a link.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_questionnaires);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        // Opens the same list fragment as QUESTIONNAIRES. modifyIntent then swaps its arguments so
        // it shows one general questionnaire.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            // All three inputs are required, or no intent is returned.
            if (componentAPI != null && patientContext != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getPatientQuestionnairesFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without link parameters the list arguments stay unchanged.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            // The session's current patient access provides the patient context for the web args.
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);

            // Either missing means no rewrite.
            if (componentAPI == null || patientContext == null) {
                return;
            }
            // This list may still be null at this point. The web args are then dropped below and
            // not replaced.
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            // The existing arguments bundle is edited in place and then put back. Without a bundle
            // nothing changes.
            Bundle questionnaireBundle = intent.getBundleExtra("fragmentArguments");
            if (questionnaireBundle != null) {
                // The old web args are removed first, so with no parameters the bundle ends up
                // with no web args at all.
                questionnaireBundle.remove("MyChartWebViewFragment.KEY_WEBVIEW_ARGS");
                if (parameters != null) {
                    // The component turns the link parameters into web args for a general
                    // questionnaire.
                    MyChartWebArgs args = componentAPI.getWebArgsForGeneralQuestionnaire(patientContext, parameters);
                    questionnaireBundle.putParcelable("MyChartWebViewFragment.KEY_WEBVIEW_ARGS", args);
                }
                // A fresh manager is created only so its class and args can be copied into the
                // bundle.
                MyChartWebViewFragmentManager webViewFragmentManager = new QuestionnairesAnswerWebViewFragmentManager();
                questionnaireBundle.putSerializable("MyChartWebViewFragment.KEY_MANAGER_CLASS", QuestionnairesAnswerWebViewFragmentManager.class);
                questionnaireBundle.putBundle("MyChartWebViewFragment.KEY_MANAGER_ARGS", webViewFragmentManager.getArgs());
                // -1 means no style is stored. An existing button style is kept; otherwise CLOSE
                // is set.
                if (questionnaireBundle.getInt("MyChartWebViewFragment.KEY_BUTTON_STYLE", -1) == -1) {
                    questionnaireBundle.putInt("MyChartWebViewFragment.KEY_BUTTON_STYLE", MyChartWebViewFragment.ButtonStyle.CLOSE.getValue());
                }
                // Re-putting the edited bundle makes the intent extra carry the changes.
                intent.removeExtra("fragmentArguments");
                intent.putExtra("fragmentArguments", questionnaireBundle);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.QUESTIONNAIRES);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("GENERALQUESTIONNAIRE");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Uses hasAccessForGeneralQuestionnaire, narrower than the list's
            // patient-questionnaires check.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForGeneralQuestionnaire(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;

    },
    /**
     * The feature type representing History Questionnaire.
     */
    HISTORY_QUESTIONNAIRE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Legacy history questionnaire launched from a link.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_questionnaires);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Starts from the list fragment; modifyIntent retargets it.
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            if (componentAPI != null && patientContext != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getPatientQuestionnairesFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without link parameters the list stays.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            // The patient comes from the session's current patient access.
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);

            if (componentAPI == null || patientContext == null) {
                return;
            }
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            // Edited in place only when present.
            Bundle questionnaireBundle = intent.getBundleExtra("fragmentArguments");
            if (questionnaireBundle != null) {
                // The old web args are removed, so without parameters none remain.
                questionnaireBundle.remove("MyChartWebViewFragment.KEY_WEBVIEW_ARGS");
                if (parameters != null) {
                    // Web args come from getWebArgsForHistoryQuestionnaire. That call is the only
                    // difference from LEGACY_GENERAL_QUESTIONNAIRE's rewrite.
                    MyChartWebArgs args = componentAPI.getWebArgsForHistoryQuestionnaire(patientContext, parameters);
                    questionnaireBundle.putParcelable("MyChartWebViewFragment.KEY_WEBVIEW_ARGS", args);
                }
                // The manager is copied into the bundle by class and args.
                MyChartWebViewFragmentManager webViewFragmentManager = new QuestionnairesAnswerWebViewFragmentManager();
                questionnaireBundle.putSerializable("MyChartWebViewFragment.KEY_MANAGER_CLASS", QuestionnairesAnswerWebViewFragmentManager.class);
                questionnaireBundle.putBundle("MyChartWebViewFragment.KEY_MANAGER_ARGS", webViewFragmentManager.getArgs());
                // Keeps an existing button style and otherwise defaults to CLOSE.
                if (questionnaireBundle.getInt("MyChartWebViewFragment.KEY_BUTTON_STYLE", -1) == -1) {
                    questionnaireBundle.putInt("MyChartWebViewFragment.KEY_BUTTON_STYLE", MyChartWebViewFragment.ButtonStyle.CLOSE.getValue());
                }
                // Puts the edited bundle back on the intent.
                intent.removeExtra("fragmentArguments");
                intent.putExtra("fragmentArguments", questionnaireBundle);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.QUESTIONNAIRES);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only HISTORYQUESTIONNAIRE grants access.
            return getSecurityPoints("HISTORYQUESTIONNAIRE");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IQuestionnairesComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Refused unless the component grants history questionnaire access.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForHistoryQuestionnaire(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;

    },
    /**
     * The feature type representing Screening.
     */
    SCREENING {
        // Starts as "", so getName returns "" until setName is called. resetAllFeatures later sets
        // it to null.
        private String _name = "";

        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon: link-only.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public boolean isComponentFeature() {
            // Component feature with no isFeatureEnabled override, so server support and the empty
            // key set decide.
            return true;
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext, String nowScreeningUrl) {
            // Only a user context is required. The patient context goes straight into the web args
            // and is not checked.
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            // Without a session user context the result is null.
            if (userContext != null) {
                // Web args in "handleepichttp" mode, the same mode GENERIC_MO_JUMP uses.
                MyChartWebArgs args = new MyChartWebArgs(userContext, patientContext, "handleepichttp", null);
                // The health summary web view manager is reused for screenings.
                MyChartWebViewFragmentManager webViewFragmentManager = new HealthSummaryWebViewFragmentManager();
                // No title and a close button.
                Fragment fragment = MyChartWebViewFragment.newInstance(args, webViewFragmentManager, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
                // The screening URL given as the third argument is stored as the KEY_GENERIC_LINK
                // fragment argument.
                return ComponentActivity.putFragmentArgument(ComponentActivity.createDefaultFragmentIntent(context, fragment),
                        "KEY_GENERIC_LINK", nowScreeningUrl);
            }
            return null;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Returns the raw field, so the result may be "" or null.
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Always supported.
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // An empty key set means no security gate.
            return new HashSet<>();
        }
    },
    /**
     * The feature type representing Track My Health.
     */
    TRACK_MY_HEALTH {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Track My Health tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_trackmyhealth);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.TRACK_MY_HEALTH, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return TrackMyHealthActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.TRACK_MY_HEALTH_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The badge is always 0.
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "trackmyhealth";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2014 PatientEnteredFlowsheets feature, the same test as
            // ADD_FLOWSHEET_READINGS.
            return Session.hasFeature2014(AuthenticateResponse.Available2014Features.PatientEnteredFlowsheets);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only PTENTDFLSH grants access.
            return getSecurityPoints("PTENTDFLSH");
        }

        private String _name;
    },
    /**
     * The feature type representing Add Flowsheet Readings.
     */
    ADD_FLOWSHEET_READINGS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Shares the Track My Health drawable, although it is never on the springboard.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_trackmyhealth);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens the readings entry activity directly.
            return AddFlowsheetReadingsActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.ADD_FLOWSHEET_READINGS_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            // Not customizable by name.
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // The same flowsheet feature test as TRACK_MY_HEALTH.
            return Session.hasFeature2014(AuthenticateResponse.Available2014Features.PatientEnteredFlowsheets);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("PTENTDFLSH");
        }

        private String _name;
    },
    /**
     * The feature type representing Share Everywhere.
     */
    SHARE_EVERYWHERE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Share Everywhere tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_shareeverywhere);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.SHARE_EVERYWHERE, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IShareEverywhereComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ShareEverywhere, IShareEverywhereComponentAPI.class);
            // The first lookup only decides between an intent and null.
            if (componentAPI != null) {
                // The component is looked up a second time to get the fragment.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ShareEverywhere, IShareEverywhereComponentAPI.class).getShareEverywhereFragment(patientContext));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.SHARE_EVERYWHERE_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "shareeverywhere";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // DENYSHAREEVERYWHERE is listed, but isSecurityEnabled returns true, so access depends
            // only on isFeatureEnabled's component check.
            return getSecurityPoints("DENYSHAREEVERYWHERE");
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Security keys never block this feature.
            return true;
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IShareEverywhereComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ShareEverywhere, IShareEverywhereComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enabled only when the component grants Share Everywhere access for the person.
            return (componentAPI != null &&
                    componentAPI.hasAccessForShareEverywhere(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing Legacy Insurance Cards.
     */
    INSURANCE_LEGACY {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Insurance card tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_insurance);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.INSURANCE_LEGACY, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Legacy native insurance screen.
            return InsuranceActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.INSURANCE_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "insurance";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2014 Insurance feature. ACCOUNT_SETTINGS uses the same flag.
            return Session.hasFeature2014(AuthenticateResponse.Available2014Features.Insurance);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // With the server's HOME_PAGE feature only the HTML ID card key grants access;
            // otherwise the older card key does.
            if (Session.getServer().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
                return getSecurityPoints("HTMLINSURANCEIDCARD");
            } else {
                return getSecurityPoints("INSURANCEIDCARD");
            }
        }

        private String _name;
    },
    /**
     * The feature type representing Quick Schedule.
     */
    QUICKSCHEDULE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Quick schedule tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_quickschedule);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String,Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.QUICKSCHEDULE, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Opens WebSchedulingActivity in OnDemandTelehealth mode, whatever the intent already
            // carries.
            intent.putExtra("epic.mychart.android.library.appointments.WebSchedulingActivity#extramode", WebSchedulingActivity.WebSchedulingType.OnDemandTelehealth.getValue());
            // Pass the workflow and whether the cross-organization feature is available.
            ArrayList<Parameter> parameters = new ArrayList<>();
            // A new parameter list is built on each call, so parameters from an earlier call are
            // not carried over.
            parameters.add(new Parameter("workflow", "OnDemandTelehealth"));
            // The value is the text "true" or "false" from TelemedicineUtil.isTelehealthEnabled.
            parameters.add(new Parameter("isXorgFeatureAvailable", Boolean.toString(TelemedicineUtil.isTelehealthEnabled())));
            // Written under "extraParameters", a separate extra from the "queryparameters" that
            // other constants read.
            intent.putParcelableArrayListExtra("extraParameters", parameters);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return WebSchedulingActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.QUICK_SCHEDULE_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // No alert types.
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "quickschedule";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Needs mobile-optimized web.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Both scheduling keys are mandatory.
            boolean hasMakeAppt = Session.personHasKey("MAKEAPPT", person);
            // For example, MAKEAPPT, TELEMEDICINESCHEDULING and QUICKSCHEDULE without
            // DENYJOININGVIDEOVISITS pass, but adding DENYJOININGVIDEOVISITS refuses access.
            boolean hasTelemedicineScheduling = Session.personHasKey("TELEMEDICINESCHEDULING", person);

            // Needs both scheduling keys, either on-demand video visits or quick schedule, and no denial of joining video visits
            return (hasMakeAppt && hasTelemedicineScheduling &&
                (Session.personHasKey("ONDEMANDVIDEOVISITS", person) || Session.personHasKey("QUICKSCHEDULE", person)))
                && !Session.personHasKey("DENYJOININGVIDEOVISITS", person);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Lists the positive keys only. The isSecurityEnabled override applies its own
            // stricter combination and never reads this set.
            return getSecurityPoints("MAKEAPPT", "TELEMEDICINESCHEDULING", "ONDEMANDVIDEOVISITS", "QUICKSCHEDULE");
        }

        private String _name;
    },
    /**
     * The feature type representing Evisit.
     */
    EVISIT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // E-visit tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_evisits);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.EVISIT, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens the e-visit web view activity.
            return EVisitWebViewActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "evisit";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the 2017 EVISIT feature.
            return (
                    WebSessionLauncher.isMobileOptimizedWeb()
                            && Session.hasFeature2017(AuthenticateResponse.Available2017Features.EVISIT)
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only EVISIT grants access.
            return getSecurityPoints("EVISIT");
        }

        private String _name;
    },
    /**
     * The feature type representing Echeckin.
     */
    ECHECKIN {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Link-only, so it has no icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens the web check-in activity.
            return WebCheckInOnlineActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "echeckin".
            return "echeckin";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Needs mobile-optimized web.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("ECHECKIN");
        }

        private String _name;
    },
    /**
     * The feature type representing Ask A Question.
     */
    ASK_QUESTION {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Ask-a-question compose, reached through links.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            // Requires messaging access for the given patient context, not for the session's
            // current patient.
            if (componentAPI != null
                    && componentAPI.hasAccessForMOMessages(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                // Opens the compose fragment.
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getComposeFragment(patientContext, context));
            }
            return null;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Marks the MessagesActivity intent for the ask-a-question path.
            MessagesActivity.putAskQuestionExtra(intent);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // The same activity as the messages list.
            return MessagesActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // Empty when no custom name is set; there is no CustomStrings fallback.
            return "";
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Either the medical advice key or the customer service key grants access.
            return getSecurityPoints("MEDICALADVICE", "CUSTOMERSERVICE");
        }

        @Override
        public boolean isComponentFeature() {
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            // Component mode uses the session's current patient, even though getComponentIntent
            // checks the patient context passed to it.
            return (componentAPI != null &&
                    componentAPI.hasAccessForMOMessages(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess())) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing Legacy Get Medical Advice.
     */
    LEGACY_GET_MEDICAL_ADVICE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Legacy medical advice compose.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // These extras are set before the parameter check, so even a link without parameters
            // opens a medical advice compose screen with a refreshed web view.
            intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeMedicalAdvice.toString());
            // Always refresh the web view
            intent.putExtra("extras_msgShouldRefreshWebview", true);

            // Without parameters the message type and refresh extras are all that change.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            String orgId = "";
            String orgName = "";
            // Reads the organization id and name; a repeated name keeps its last value.
            if (params != null) {
                for (Parameter param : params) {
                    if ("h2g_org_id".equals(param.getName())) {
                        // Spaces in the organization id become '+'. For example, "ab cd" becomes
                        // "ab+cd".
                        orgId = param.getValue().replace(" ", "+");
                    } else if ("remoteOrgName".equals(param.getName())) {
                        // The organization name is converted the other way, '+' to space. For
                        // example, "North+Clinic" becomes "North Clinic".
                        orgName = param.getValue().replace("+", " ");
                    }
                }
            }
            // A remote organization is attached only when an id was found; the name may still be
            // "".
            if (!TextFormatter.isNullOrEmpty(orgId)) {
                // The final true argument is passed to the OrganizationInfo constructor as given.
                OrganizationInfo remoteOrg = new OrganizationInfo(orgId, orgName, true);
                intent.putExtra("extras_msgOrganization", remoteOrg);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Always ComposeActivity; there is no component path for this legacy type.
            return ComposeActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.MED_ADVICE_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only MEDICALADVICE grants access.
            return getSecurityPoints("MEDICALADVICE");
        }

        private String _name;
    },
    /**
     * The feature type representing Get Medical Advice.
     */
    GET_MEDICAL_ADVICE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Component compose for medical advice.
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            // Requires messaging access for the patient context passed in.
            if (componentAPI != null
                    && componentAPI.hasAccessForMOMessages(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getComposeMedicalAdviceFragment(patientContext, context));
            }
            return null;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                // Without parameters only the message type is set. Unlike the legacy type, no
                // refresh extra is added.
                intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeMedicalAdvice.toString());
                return;
            }
            // Decided once, so all three blocks below use the same mode.
            boolean isComponent = isComponentFeature();
            // The session's current patient provides the context for the argument builders.
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            // Each field keeps the last value seen for its name.
            String orgId = "", subject = "", fromActivity = "", ltkId = "";
            Provider provider = null;
            // A single Gson instance is used for the provider JSON.
            Gson gson = new Gson();
            if (params != null) {
                for (Parameter param : params) {
                    if ("provider".equals(param.getName())) {
                        try {
                            // The provider value is URL-decoded as UTF-8 and then parsed by Gson.
                            // On either failure the provider stays null and the loop goes on.
                            String providerDecoded = URLDecoder.decode(param.getValue(), "UTF-8");
                            // JSON that parses to null also leaves the provider null.
                            provider = gson.fromJson(providerDecoded, Provider.class);
                        } catch (JsonSyntaxException | UnsupportedEncodingException e) {
                            // if unsuccessful continue without provider
                        }
                    } else if ("subject".equals(param.getName())) {
                        subject = param.getValue();
                    } else if ("fromActivity".equals(param.getName())) {
                        fromActivity = param.getValue();
                    } else if ("h2g_org_id".equals(param.getName())) {
                        orgId = param.getValue().replace(" ", "+");
                    } else if ("ltkId".equals(param.getName())) {
                        ltkId = param.getValue();
                    }
                }
            }
            // The three blocks below run independently. Each one that applies replaces
            // "fragmentArguments", so subject arguments overwrite provider arguments and ltkId
            // arguments overwrite both.
            if (provider != null) {
                // In component mode the provider goes into fragment arguments; otherwise it goes
                // into ComposeActivity extras.
                if (isComponent) {
                    // The component compose fragment takes these values as fragment arguments
                    IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                            ComponentAPIKey.Messages,
                            IMessagingComponentAPI.class);
                    // A missing component here ends the whole method, so the subject and ltkId
                    // blocks are skipped too.
                    if (componentAPI == null) {
                        return;
                    }
                    // Arguments are replaced only when the intent already has them.
                    if (intent.getBundleExtra("fragmentArguments") != null) {
                        Bundle fragmentBundle = componentAPI.getFragmentArgumentsForProviderMessage(
                                patientContext,
                                provider);
                        intent.removeExtra("fragmentArguments");
                        intent.putExtra("fragmentArguments", fragmentBundle);
                    }
                } else {
                    // The legacy path hands the provider to ComposeActivity through its intent
                    // extras.
                    intent = ComposeActivity.putProviderExtras(intent, provider);
                }
            }

            // A subject is used only when fromActivity is "4" or "2", compared as text. The later
            // Integer.parseInt therefore only ever sees those two strings.
            if (!StringUtils.isNullOrWhiteSpace(subject) && !StringUtils.isNullOrWhiteSpace(fromActivity)
                    && (fromActivity.equalsIgnoreCase(Integer.toString(4)) || fromActivity.equalsIgnoreCase(Integer.toString(2)))) {
                // The component path passes the subject and organization id; the legacy path
                // passes the subject and parsed number.
                if (isComponent) {
                    // The component compose fragment takes these values as fragment arguments
                    IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                            ComponentAPIKey.Messages,
                            IMessagingComponentAPI.class);
                    if (componentAPI == null) {
                        return;
                    }
                    if (intent.getBundleExtra("fragmentArguments") != null) {
                        Bundle fragmentBundle = componentAPI.getFragmentArgumentsForMARMessageWithSubject(
                                patientContext,
                                subject,
                                orgId);
                        intent.removeExtra("fragmentArguments");
                        intent.putExtra("fragmentArguments", fragmentBundle);
                    }
                } else {
                    // Legacy extras take the subject and the numeric fromActivity. The
                    // organization id is not used on this path.
                    ComposeActivity.putMedicalAdviceExtras(intent,
                            subject,
                            Integer.parseInt(fromActivity));
                }
            }
            // The ltkId applies only in component mode; the legacy compose activity receives
            // nothing for it.
            if (!StringUtils.isNullOrWhiteSpace(ltkId) && isComponent) {
                // The component compose fragment takes these values as fragment arguments
                IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                        ComponentAPIKey.Messages,
                        IMessagingComponentAPI.class);
                if (componentAPI == null) {
                    return;
                }
                // Replaced only when arguments already exist.
                if (intent.getBundleExtra("fragmentArguments") != null) {
                    Bundle fragmentBundle = componentAPI.getFragmentArgumentsForEducationQuestionMessage(
                            patientContext,
                            ltkId);
                    intent.removeExtra("fragmentArguments");
                    intent.putExtra("fragmentArguments", fragmentBundle);
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Legacy compose activity.
            return ComposeActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.MED_ADVICE_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("MEDICALADVICE");
        }

        @Override
        public boolean isComponentFeature() {
            // The same session-patient messaging check as MESSAGES_LIST.
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            return (componentAPI != null &&
                    componentAPI.hasAccessForMOMessages(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess())) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing Legacy Get Customer Service.
     */
    LEGACY_GET_CUSTOMER_SERVICE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Type and refresh extras are set first, so parameterless links still open customer
            // service.
            intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeCustomerService.toString());
            // Always refresh the web view
            intent.putExtra("extras_msgShouldRefreshWebview", true);

            // Without parameters nothing else changes.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            String orgId = "";
            String orgName = "";
            if (params != null) {
                for (Parameter param : params) {
                    if ("h2g_org_id".equals(param.getName())) {
                        // Spaces in the id become '+'.
                        orgId = param.getValue().replace(" ", "+");
                    } else if ("remoteOrgName".equals(param.getName())) {
                        // '+' in the name becomes a space.
                        orgName = param.getValue().replace("+", " ");
                    }
                }
            }
            // Attached only when an id is present.
            if (!TextFormatter.isNullOrEmpty(orgId)) {
                OrganizationInfo remoteOrg = new OrganizationInfo(orgId, orgName, true);
                intent.putExtra("extras_msgOrganization", remoteOrg);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Always ComposeActivity.
            return ComposeActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.CUST_SVC_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2019 CUSTOMER_SERVICE_MESSAGES feature.
            return Session.hasFeature2019(AuthenticateResponse.Available2019Features.CUSTOMER_SERVICE_MESSAGES);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only CUSTOMERSERVICE grants access.
            return getSecurityPoints("CUSTOMERSERVICE");
        }

        private String _name;
    },
    /**
     * The feature type representing Get Customer Service.
     */
    GET_CUSTOMER_SERVICE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Requires messaging access for the given patient context.
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            if (componentAPI != null
                    && componentAPI.hasAccessForMOMessages(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getComposeCustomerServiceFragment(patientContext, context));
            }
            return null;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // The type extra is set before the parameter check, so a parameterless link still
            // opens customer service.
            intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeCustomerService.toString());

            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            // Component mode is decided once for the whole method.
            boolean isComponent = isComponentFeature();
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            // "context2" holds the "context" parameter, named so it does not clash with the
            // Context argument.
            String account = "", context2 = "", encmsgInfo = "";
            if (params != null) {
                for (Parameter param : params) {
                    // Each parameter's value is replaced by its encoded form before it is read.
                    // This changes the Parameter objects in the list that the intent holds.
                    param.setValue(param.getEncodedValue());
                    // Names match case-insensitively, and the last occurrence wins.
                    if ("account".equalsIgnoreCase(param.getName())) {
                        account = param.getValue();
                    } else if ("context".equalsIgnoreCase(param.getName())) {
                        context2 = param.getValue();
                    } else if ("messageinfo".equalsIgnoreCase(param.getName())) {
                        encmsgInfo = param.getValue();
                    }
                }
            }
            // An account value is required. The "context" value is forwarded only in component
            // mode and "messageinfo" only in legacy mode.
            if (!StringUtils.isNullOrWhiteSpace(account)) {
                // In component mode the account and context become fragment arguments.
                if (isComponent) {
                    // The component compose fragment takes these values as fragment arguments
                    IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                            ComponentAPIKey.Messages,
                            IMessagingComponentAPI.class);
                    if (componentAPI == null) {
                        return;
                    }
                    // Replaced only when the intent already has arguments.
                    if (intent.getBundleExtra("fragmentArguments") != null) {
                        Bundle fragmentBundle = componentAPI.getFragmentArgumentsForBillingCustSvcMessage(
                                patientContext,
                                account,
                                context2);
                        intent.removeExtra("fragmentArguments");
                        intent.putExtra("fragmentArguments", fragmentBundle);
                    }
                } else {
                    // The legacy path gets the encoded message info, which may be "".
                    intent.putExtra("extras_encmsginfo", encmsgInfo);
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComposeActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.CUST_SVC_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // The same 2019 flag as the legacy type.
            return Session.hasFeature2019(AuthenticateResponse.Available2019Features.CUSTOMER_SERVICE_MESSAGES);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("CUSTOMERSERVICE");
        }

        @Override
        public boolean isComponentFeature() {
            // The session-patient messaging check decides component mode.
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            return (componentAPI != null &&
                    componentAPI.hasAccessForMOMessages(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess())) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing Premium Billing.
     */
    PREMIUM_BILLING {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Premium billing tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_premium_billing);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.PREMIUM_BILLING, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Web premium billing activity.
            return WebPremiumBillingActivity.class;
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Uses hasExtra rather than a null check, so a present but empty list still produces
            // an empty "parameters" extra.
            if (intent.hasExtra("queryparameters")) {
                //check for parameters to be passed
                ArrayList<Parameter> parameters = new ArrayList<Parameter>();
                // The values read here are replaced with their encoded form in the loop.
                List<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
                if (params != null) {
                    for (Parameter param : params) {
                        param.setValue(param.getEncodedValue());
                        String key = null;
                        // "id" is renamed to "payment" and "accountId" to "autopay". Any other
                        // parameter is copied with a null name.
                        if (param.getName().equals("id")) {
                            key = "payment";
                        } else if (param.getName().equals("accountId")) {
                            key = "autopay";
                        }
                        // A new Parameter is created, so the output list is separate from the
                        // input list.
                        parameters.add(new Parameter(key, param.getValue()));
                    }
                }
                // The output goes under "parameters" and leaves the original "queryparameters" in
                // place.
                intent.putParcelableArrayListExtra("parameters", (parameters));          //put parameters in intent to load
            }
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.PREMIUM_BILLING);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The invoice alert drives the badge below.
            return new AlertType[]{AlertType.NEW_INSURANCE_INVOICE};
        }

        @Override
        public String customizeFeatureString() {
            return "premiumbilling";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the 2018 MO_PREMIUM_BILLING feature.
            return WebSessionLauncher.isMobileOptimizedWeb() && Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_PREMIUM_BILLING);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("PREMIUMBILLING");
        }

        @Override
        public int makeBadgeNum(Map<String, Integer> notifications) {
            // A new invoice gives the icon-only badge; otherwise 0.
            if (notifications.containsKey(AlertType.NEW_INSURANCE_INVOICE.getTypeString())) {
                return -1;
            }
            return 0;
        }

        private String _name;
    },
    /**
     * The feature type representing Account Settings.
     */
    ACCOUNT_SETTINGS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Account settings is never added to the springboard.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_accountsettings);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Native account settings activity.
            return AccountSettingsActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.ACCOUNT_SETTINGS_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The badge is always 0.
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "accountsettings";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No keys gives an empty set, so security always passes.
            return getSecurityPoints();
        }

        @Override
        public boolean isServerSupported() {
            // Server support follows the 2014 Insurance feature flag, the same flag as
            // INSURANCE_LEGACY.
            return Session.hasFeature2014(AuthenticateResponse.Available2014Features.Insurance);
        }

        private String _name;
    },
    /**
     * The feature representing Notification Preferences.
     */
    NOTIFICATION_PREFERENCES {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon; link-only.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }


        /**
         * Gets an intent that launches this feature.
         *
         * @param context The context to pass to the intent for access to various utilities and resources.
         * @param patientContext The PatientContext object.
         * @param nowLink The now link.
         *
         * @return The intent to launch.
         */
        @Override
        public Intent getComponentIntent(Context context,
                                         PatientContext patientContext,
                                         String nowLink) {
            // Both branches build on GENERIC_MO_JUMP.
            Intent intent;
            // With showUserInfoInTitleBar=1 in the link, the page opens under the logged-in
            // account's own patient rather than the patient context passed in.
            if (BaseFeatureType.shouldShowUserInfoInTitleBar(nowLink)) {
                // The account's patient comes from Session.getAuthenticateResponse().getPatient().
                PatientContext proxyPatientContext = ContextProvider.get().getContext(
                        Session.getServer(),
                        Session.getAuthenticateResponse(),
                        Session.getAuthenticateResponse().getPatient());
                // GENERIC_MO_JUMP returns null without a session user context.
                intent = BaseFeatureType.GENERIC_MO_JUMP.getComponentIntent(context, proxyPatientContext);
            } else {
                // Otherwise the caller's patient context is used as given.
                intent = BaseFeatureType.GENERIC_MO_JUMP.getComponentIntent(context, patientContext);
            }
            // Both branches end on the same personal information link.
            ComponentActivity.putFragmentArgument(intent, "KEY_GENERIC_LINK", "epichttp://personalinformation");
            return intent;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Native activity used when not in component mode.
            return NotificationPreferencesActivity.class;
        }

        @Override
        public boolean isComponentFeature() {
            // Component launch only with the 2021 MO_PERSONAL_INFORMATION feature; otherwise
            // NotificationPreferencesActivity is used.
            return Session.hasFeature2021(AuthenticateResponse.Available2021Features.MO_PERSONAL_INFORMATION);
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // The default title comes from a string resource, not CustomStrings.
            return context.getString(R.string.wp_notification_preferences_title);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "notification_preferences";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No key gate.
            return new HashSet<>();
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // Neither path checks security keys.
            if (Session.hasFeature2021(AuthenticateResponse.Available2021Features.MO_PERSONAL_INFORMATION)) {
                return true;
            } else {
                // Without the 2021 feature, availability follows
                // AccountSettingsApi.isPushAvailable.
                return AccountSettingsApi.isPushAvailable();
            }
        }

        private String _name;
    },
    /**
     * The feature representing Care Team.
     */
    CARE_TEAM {
        @Override
        public String getActivityDescriptor() {
            return "WB_CARETEAM";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            // Care team drawable.
            return ContextCompat.getDrawable(context, R.drawable.wp_icon_careteam);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens MainActivity, not a component screen.
            return MainActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // The default title comes from a string resource.
            return context.getString(R.string.wp_fragment_pt_careteam_header);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "careteam".
            return "careteam";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // PROVIDERWIDGETLIST grants access.
            return getSecurityPoints("PROVIDERWIDGETLIST");
        }

        private String _name;
    },
    /**
     * Full-screen care team component screen, separate from CARE_TEAM, which opens MainActivity.
     */
    CARE_TEAM_ACTIVITY {
        @Override
        public String getActivityDescriptor() {
            return "WB_CARETEAM_ACTIVITY";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.wp_icon_careteam);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Uses the CareTeam component.
            ICareTeamComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
            if (componentAPI != null) {
                // The fragment title comes from getName.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getFullscreenCareTeamFragment(patientContext, getName(context)));
            } else {
                return null;
            }
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Always ComponentActivity.
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return context.getString(R.string.wp_fragment_pt_careteam_header);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "careteam_activity".
            return "careteam_activity";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("PROVIDERWIDGETLIST");
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            ICareTeamComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enabled when the component grants care team access.
            return (componentAPI != null &&
                    componentAPI.hasAccessForCareTeam(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature representing COVID Status.
     */
    COVID_STATUS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // COVID status tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_covidstatus);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.COVID_STATUS, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Uses the InfectionControl component.
            IInfectionControlComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
            if (componentAPI != null) {
                // Uses createFragmentIntent with three explicit flags instead of the default
                // builder that most component constants use.
                return ComponentActivity.createFragmentIntent(context,
                        componentAPI.makeCovidStatusFragment(patientContext, getName(context)), false, true, false);
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // The default title comes from CustomStrings.
            return CustomStrings.getString(context, CustomStrings.StringType.COVID_ACTIVITY_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "covidstatus";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the server's COVID_STATUS feature.
            return Session.getServer().isFeatureAvailable(SupportedFeature.COVID_STATUS);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No key gate.
            return getSecurityPoints();
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IInfectionControlComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // A null patient context or a missing component disables the feature.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForCovidStatus(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name;
    },
    /**
     * Opens the full-screen fragment of the component registered under ComponentAPIKey.MyChartNow.
     * It is never on the springboard.
     */
    MYCHART_NOW_HOME {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // This feature type is not part of normal springboard behavior
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // A missing component gives null.
            IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (componentAPI != null) {
                // The fragment takes only the patient context.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getMyChartNowFullscreenFragment(patientContext));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // Empty when no custom name is set.
            return "";
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No key gate.
            return getSecurityPoints();
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enabled when hasAccessForMyChartNow allows it for the person.
            return (componentAPI != null &&
                    componentAPI.hasAccessForMyChartNow(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * A feature type that is never server supported and never shows a name.
     */
    UNSUPPORTED {
        // Placeholder type that never shows.
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
           // This is not a feature type that can be shown on the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // No activity. Because isServerSupported is false, isFeatureEnabled stops before the
            // null key set below is ever read.
            return null;
        }

        @Override
        public String getName(Context context) {
            // The name is null until setName is called, then "".
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        // Stores "" whatever is passed, so resetAllFeatures leaves it "" too.
        @Override
        public void setName(String name) {
            // The given name is ignored for this unsupported feature
            _name = "";
        }

        @Override
        public boolean isServerSupported() {
            // Never supported.
            return false;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // null instead of a set.
            return null;
        }

        private String _name;
    },
    /**
     * The feature representing Symptom Checker.
     */
    SYMPTOMCHECKER {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Symptom checker tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_symptom_checker);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.SYMPTOMCHECKER, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Web symptom checker activity.
            return SymptomCheckerWebViewActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Uses isNullOrEmpty, so unlike most constants a whitespace-only custom name is kept
            // and shown.
            if (!TextFormatter.isNullOrEmpty(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.SYMPTOM_CHECKER_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "symptomchecker";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2018 MO_SYMPTOMCHECKER feature and mobile-optimized web.
            return Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_SYMPTOMCHECKER) &&
                    WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only SELFTRIAGE grants access.
            return getSecurityPoints("SELFTRIAGE");
        }

        private String _name;
    },
    /**
     * Patient Proxy and Family Access link in mobile organization configuration.
     */
    FAMILY_ACCESS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon; link-only.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Web family access activity.
            return WebFamilyAccessActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Raw field; null until set.
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Needs mobile-optimized web.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // The key choice follows the 2019 HomePage feature: PERSONALIZE with it,
            // SENDPROXYINVITE without it.
            if (Session.hasFeature2019(AuthenticateResponse.Available2019Features.HomePage)) {
                return getSecurityPoints("PERSONALIZE");
            } else {
                return getSecurityPoints("SENDPROXYINVITE");
            }
        }

        // The authenticate response stands in as the person, so the base any-key rule looks up the
        // keys above on the logged-in account.
        @Override
        public boolean isSecurityEnabled(IWPPerson proxiedPatient) {
            // security is checked against the logged in user for this feature
            return super.isSecurityEnabled(Session.getAuthenticateResponse());
        }

        // The no-argument form also requires the logged-in account to be a patient.
        // filterEnabledFeatures calls the one-argument form, which is not overridden here and so
        // skips that requirement.
        @Override
        public boolean isFeatureEnabled() {
            // Server support is checked first.
            if (!isServerSupported()) {
                return false;
            }
            // Checks isPatient on the authenticate response, then the security keys through the
            // override above.
            return Session.getAuthenticateResponse().isPatient() && isSecurityEnabled(Session.getCurrentPatientAccess());
        }

        private String _name;
    },
    /**
     * The feature type representing Education.
     */
    EDUCATION {
        @Override
        public String getActivityDescriptor() {
            // Education list descriptor.
            return "WB_EDUCATION";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_education);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.EDUCATION, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IEducationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Education, IEducationComponentAPI.class);
            if (componentAPI != null) {
                // The fragment title comes from getName.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getOutpatientEducationTitlesFragment(patientContext, getName(context)));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.EDUCATION_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "education";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // EDUCATIONLIST grants access.
            return getSecurityPoints("EDUCATIONLIST");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IEducationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Education, IEducationComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enabled when hasAccessForOutpatientEducation allows it.
            return (componentAPI != null &&
                    componentAPI.hasAccessForOutpatientEducation(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature representing Education Point.
     */
    EDUCATION_POINT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon; link-only.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IEducationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Education, IEducationComponentAPI.class);
            if (componentAPI != null) {
                // Seven placeholder values and the CLOSE style. modifyIntent refills the arguments
                // from the link.
                return ComponentActivity.createDefaultFragmentIntent(context,
                    componentAPI.getEducationFragment(patientContext, "", "", "", "", true, MyChartWebViewFragment.ButtonStyle.CLOSE, ""));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // No early exit before the lookups.
            IEducationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Education, IEducationComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());

            // A missing "queryparameters" extra leaves the placeholder arguments in place.
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            // Any missing input means no change.
            if (componentAPI == null || patientContext == null || params == null) {
                return;
            }

            String iedId = "";
            String ltkId = "";
            String ltkInstant = "";
            String taskTitle = "";
            String iedKey = "";
            // Names match case-insensitively, and a repeated name keeps its last value.
            for (Parameter param : params) {
                if (param.getName().equalsIgnoreCase("iedID")) {
                    iedId = param.getValue();
                } else if (param.getName().equalsIgnoreCase("iedKey")) {
                    iedKey = param.getValue();
                } else if (param.getName().equalsIgnoreCase("ltkID")) {
                    ltkId = param.getValue();
                } else if (param.getName().equalsIgnoreCase("ltkInstant")) {
                    ltkInstant = param.getValue();
                } else if (param.getName().equalsIgnoreCase("taskTitle")) {
                    taskTitle = param.getValue();
                }
            }

            // An empty task title falls back to the EDUCATION_TITLE string. iedKey goes last,
            // after the button style.
            Fragment fragment = componentAPI.getEducationFragment(
                    patientContext,
                    iedId,
                    ltkId,
                    ltkInstant,
                    taskTitle.isEmpty() ? CustomStrings.getString(context, CustomStrings.StringType.EDUCATION_TITLE) : taskTitle,
                    true,
                    MyChartWebViewFragment.ButtonStyle.CLOSE,
                    iedKey);

            // "fragmentArguments" is replaced even when the intent had none.
            intent.removeExtra("fragmentArguments");
            intent.putExtra("fragmentArguments", fragment.getArguments());
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.EDUCATION_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "education";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2018 EDUCATION feature.
            return Session.hasFeature2018(AuthenticateResponse.Available2018Features.EDUCATION);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only PATIENTHANDOUTS grants access.
            return getSecurityPoints("PATIENTHANDOUTS");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IEducationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.Education, IEducationComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enabled when hasAccessForEducationPointActivity allows it.
            return (componentAPI != null &&
                    componentAPI.hasAccessForEducationPointActivity(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature representing Document Center.
     */
    DOCUMENT_CENTER {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Document center tile.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_document_center);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            if (allowedFeatures.contains(this)) {
                SpringboardEntry entry = new FeatureItem(name, BaseFeatureType.DOCUMENT_CENTER, notifications);
                springboard.add(entry);
            }
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IMyDocumentsComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyDocuments, IMyDocumentsComponentAPI.class);
            // All three of component, patient context and context are required.
            if (componentAPI != null && patientContext != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getMyDocumentsFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return CustomStrings.getString(context, CustomStrings.StringType.DOCUMENT_CENTER_TITLE);
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The base badge equals the NEW_RELEASED_DOCUMENT count.
            return new AlertType[]{AlertType.NEW_RELEASED_DOCUMENT};
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "mydocuments".
            return "mydocuments";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Needs mobile-optimized web.
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return getSecurityPoints("MYDOCUMENTS");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IMyDocumentsComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.MyDocuments, IMyDocumentsComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // Enabled when hasAccessForMyDocuments allows it.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForMyDocuments(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature representing Document Hub.
     */
    DOCUMENT_HUB {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Uses the external data drawable.
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Session user context.
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            // Both the context and the user context are required.
            if (context != null && userContext != null) {
                // Web view in "documents" mode, with no manager, the wp_document_hub_title title
                // and no button.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        MyChartWebViewFragment.newInstance(
                                new MyChartWebArgs(userContext, patientContext, "documents", null),
                                null,
                                context.getString(R.string.wp_document_hub_title),
                                MyChartWebViewFragment.ButtonStyle.NONE));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Raw field; null until set.
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2019 HomePage feature and a mobile-optimized jump for the current login
            // state.
            return  (
                    Session.hasFeature2019(AuthenticateResponse.Available2019Features.HomePage)
                            && WebSessionLauncher.isMobileOptimizedJump(Session.hasActiveLogin())
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Any of nine document-related keys grants access.
            return getSecurityPoints("MYDOCUMENTS", "DOWNLOADCCD", "DOWNLOADVISITSUMMARY", "TRANSMITVISITSUMMARYCE",
                    "TRANSMITVISITSUMMARYDIRECT", "TRANSMITVISITSUMMARYEMAIL", "ROIACCESS", "USERAUDITTRAIL", "MYCHARTAUDITTRAIL");
        }

        private String _name;
    },
    /**
     * The feature representing Shortcut Personalization.
     */
    SHORTCUT_PERSONALIZATION {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Uses the external data drawable.
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard, Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // This is not a feature type that can be shown on the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // The user context may be null; only the component and the context are checked.
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            // The fragment gets both the user context and the patient context.
            if (componentAPI != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getPersonalizeShortcutsFragment(userContext, patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // The person argument is ignored.
            IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            // The session's current user context is used in its place.
            UserContext userContext = Session.getCurrentUserContext();
            // A null user context disables the feature.
            return (componentAPI != null && userContext != null && componentAPI.hasAccessForPersonalizeShortcuts(userContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        @Override
        public String getName(Context context) {
            // Always empty, since setName stores nothing.
            return "";
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        // The argument is discarded.
        @Override
        public void setName(String name) {

        }

        @Override
        public boolean isServerSupported() {
            // Requires the server's MO_SHORTCUT_PERSONALIZATION feature.
            return Session.getServer().isFeatureAvailable(SupportedFeature.MO_SHORTCUT_PERSONALIZATION);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No key gate.
            return new HashSet<>();
        }
    },
    /**
     * The feature representing Upcoming Orders.
     */
    UPCOMING_ORDERS {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Uses the external data drawable.
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard, Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // This is not a feature type that can be shown on the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IUpcomingOrdersComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.UpcomingOrders, IUpcomingOrdersComponentAPI.class);
            // The component and context are required.
            if (componentAPI != null && context != null) {
                return ComponentActivity.createDefaultFragmentIntent(context,
                        componentAPI.getUpcomingOrdersWebViewFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // A non-patient person becomes a null patient in the context.
            IWPPatient safePatient = null;
            if (person instanceof IWPPatient) {
                safePatient = (IWPPatient) person;
            }
            IUpcomingOrdersComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.UpcomingOrders, IUpcomingOrdersComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    safePatient);
            // Enabled when the component grants upcoming orders access.
            return (componentAPI != null && componentAPI.hasAccessForUpcomingOrders(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        @Override
        public String getName(Context context) {
            // Always empty.
            return "";
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {

        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the server's UPCOMING_ORDERS feature.
            return WebSessionLauncher.isMobileOptimizedWeb()
                    && Session.getServer().isFeatureAvailable(SupportedFeature.UPCOMING_ORDERS);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only UPCOMING ORDERS' key, UPCOMINGORDERS, grants access.
            return getSecurityPoints("UPCOMINGORDERS");
        }
    },
    /**
     * The feature type representing Future Appointments.
     */
    FUTURE_APPOINTMENT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Appointments drawable.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_appointments);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // The intent comes from FutureAppointmentFragment, and the patient context is ignored.
            return FutureAppointmentFragment.createIntent(context);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // Without a custom name, falls back to APPOINTMENTS_LIST's name, including its custom
            // name if one is set.
            return APPOINTMENTS_LIST.getName(context);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Either appointment details or preadmission grants access.
            return getSecurityPoints("APPTDETAILS", "PREADMISSION");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name;
    },
    /**
     * The feature type representing Past Appointments.
     */
    PAST_APPOINTMENT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Appointments drawable.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_appointments);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens the after-visit summary activity.
            return AppointmentAfterVisitSummaryActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // Same fallback to the appointments list name.
            return APPOINTMENTS_LIST.getName(context);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Visit summary or admissions grants access.
            return getSecurityPoints("VISITSUMMARY", "ADMISSIONS");
        }

        private String _name;
    },
    /**
     * The feature type representing Legacy Message Detail.
     */
    LEGACY_MESSAGE_DETAIL {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Messages drawable.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Legacy message detail in MessagesActivity.
            return MessagesActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // Falls back to MESSAGES_LIST's name.
            return MESSAGES_LIST.getName(context);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only INBOX grants access.
            return getSecurityPoints("INBOX");
        }

        private String _name;
    },
    /**
     * The feature type representing Message Details.
     */
    MESSAGE_DETAIL {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Messages drawable.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_messages);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            if (componentAPI != null && patientContext != null && context != null) {
                // Starts from the message list fragment; modifyIntent targets one message.
                return ComponentActivity.createDefaultFragmentIntent(context, componentAPI.getMessageListFragment(patientContext, context));
            } else {
                return null;
            }
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // Without parameters the list stays.
            if (intent.getParcelableArrayListExtra("queryparameters") == null) {
                return;
            }
            // Mode is decided once.
            boolean isComponent = isComponentFeature();
            // The session's current patient provides the context.
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess());
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            // idType stays "message" unless an "id" parameter appears. messageId stays null to
            // mark that no "id" parameter was seen.
            String messageId = null, mid = "", idType = "message", orgId = "";
            // Starts false; later parameters can set or clear it.
            boolean isEncrypted = false;
            if (params != null) {
                for (Parameter param : params) {
                    // "id" takes precedence over every mid-style parameter, because messageId is
                    // then non-null.
                    if ("id".equals(param.getName())) {
                        idType = "id";
                        messageId = param.getValue().replace(" ", "+");
                    } else if ("mid".equals(param.getName())) {
                        mid = param.getValue().replace(" ", "+");
                    } else if ("isencrypted".equals(param.getName())) {
                        // Later parameters override earlier ones, so "isencrypted=false" after
                        // "emid" clears the encrypted flag again.
                        isEncrypted = Boolean.parseBoolean(param.getValue());
                    } else if ("emid".equals(param.getName())) {
                        mid = param.getValue().replace(" ", "+");
                        isEncrypted = true;
                    } else if ("h2g_org_id".equals(param.getName())) {
                        orgId = param.getValue().replace(" ", "+");
                    } else if ("messageid".equals(param.getName())) {
                        mid = param.getValue().replace(" ", "+");
                    }
                }
            }

            // Fallback: the mid, emid or messageid value becomes the message id with idType
            // "message". For example, mid "ab cd" becomes "ab+cd".
            if (messageId == null) {
                messageId = mid;
            }
            // An empty id leaves the intent unchanged.
            if (!TextFormatter.isNullOrEmpty(messageId)) {
                // Component mode passes the id, type, encryption flag and organization id as
                // fragment arguments.
                if (isComponent) {
                    // The component message list fragment takes these values as fragment arguments
                    IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                            ComponentAPIKey.Messages,
                            IMessagingComponentAPI.class);
                    if (componentAPI == null) {
                        return;
                    }
                    // Replaced only when arguments already exist.
                    if (intent.getBundleExtra("fragmentArguments") != null) {
                        Bundle fragmentBundle = componentAPI.getFragmentArgumentsForMessageDetails(
                                patientContext,
                                messageId,
                                idType,
                                isEncrypted,
                                orgId);
                        intent.removeExtra("fragmentArguments");
                        intent.putExtra("fragmentArguments", fragmentBundle);
                    }
                } else {
                    // Otherwise the message id goes on the intent extras
                    MessagesActivity.putMessageIdExtras(intent, messageId, isEncrypted);
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // MessagesActivity is used when not in component mode.
            return MessagesActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            return MESSAGES_LIST.getName(context);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only INBOX grants access.
            return getSecurityPoints("INBOX");
        }

        @Override
        public boolean isComponentFeature() {
            IMessagingComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            return (componentAPI != null &&
                    componentAPI.hasAccessForMOMessages(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess())) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        private String _name;
    },
    /**
     * The feature type representing Test Results Details.
     */
    TEST_RESULTS_DETAIL {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // Test results drawable.
            return ContextCompat.getDrawable(context, R.drawable.branding_springboard_testresults);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Test result detail activity.
            return TestResultDetailActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // Falls back to TEST_RESULTS_LIST's name.
            return TEST_RESULTS_LIST.getName(context);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only LABDETAILS grants access.
            return getSecurityPoints("LABDETAILS");
        }

        private String _name;
    },
    /**
     * The feature type representing Community Manage My Accounts link in mobile organization configuration.
     */
    COMMUNITY_MANAGE {
        // The empty descriptor is not null, so isFeatureFiltered removes this type only if the
        // exclusion list contains "".
        @Override
        public String getActivityDescriptor() {
            return "";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            // Uses the external data drawable.
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Web community account management activity.
            return WebCommunityManageMyAccountsActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // The default title comes from a string resource.
            return context.getString(R.string.wp_community_link_my_accounts_title);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String name) {
            _name = name;
        }

        @Override
        public boolean isServerSupported() {
            // Support follows CommunityUtil.canManageExternalAccounts.
            return CommunityUtil.canManageExternalAccounts();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only MANAGEEXTERNALACCOUNTS grants access.
            return getSecurityPoints("MANAGEEXTERNALACCOUNTS");
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson personToTestSecurity) {
            // Uses the no-argument getContext from ContextProvider.
            final OrganizationContext context = ContextProvider.get().getContext();
            // With no organization context, no organization or no HOME_PAGE, the person is
            // swapped.
            if (context == null
                        || context.getOrganization() == null
                        || !context.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
                // With an active login, the logged-in account replaces the given person; without a
                // login the given person stays.
                personToTestSecurity = Session.hasActiveLogin()
                        ? Session.getAuthenticateResponse()
                        : personToTestSecurity;
            }

            // The base any-key rule is then applied to whichever person was chosen.
            return super.isSecurityEnabled(personToTestSecurity);
        }

        private String _name;
    },
    /**
     * The FDI link activity type.
     */
    FDI_LINK_ACTIVITY {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // FDI launcher activity.
            return FDILauncherActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Raw field; "" until set, and null after resetAllFeatures.
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "fdi_launch_activity".
            return "fdi_launch_activity";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }


        // Starts as "".
        private String _name = "";
    },
    /**
     * The Custom Web Mode springboard entry type.
     */
    CUSTOM_MODE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Custom web mode activity, also used by PREGNANCY_HUB_ENROLL.
            return CustomWebModeJumpActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "custom_web_mode".
            return "custom_web_mode";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        // Starts as "".
        private String _name = "";
    },
    /**
     * The Generic MO Jump navigation feature type.
     */
    GENERIC_MO_JUMP {
        // Descriptor for filtering.
        @Override
        public String getActivityDescriptor() {
            return "WB_GENERIC_MO";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        // Shared web view intent that HEALTH_SUMMARY and NOTIFICATION_PREFERENCES build on before
        // adding the link to open.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            // Without a session user context there is no intent.
            if (userContext != null) {
                // "handleepichttp" mode with no manager, no title and a close button; the final
                // true flag is passed as is to newInstance.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        MyChartWebViewFragment.newInstance(
                                new MyChartWebArgs(userContext, patientContext, "handleepichttp", null),
                                null,
                                null,
                                MyChartWebViewFragment.ButtonStyle.CLOSE,
                                true));
            }
            return null;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Raw field.
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "generic_mo";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // Requires mobile-optimized web and the 2019 GENERIC_MO_JUMP feature.
            return WebSessionLauncher.isMobileOptimizedWeb()
                    && Session.hasFeature2019(AuthenticateResponse.Available2019Features.GENERIC_MO_JUMP);
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson proxiedPatient) {
            // Enablement needs only the 2019 GENERIC_MO_JUMP flag. It skips isServerSupported's
            // web check and the security keys.
            return Session.hasFeature2019(AuthenticateResponse.Available2019Features.GENERIC_MO_JUMP);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No key gate.
            return new HashSet<>();
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        // Starts as "".
        private String _name = "";
    },
    /**
     * Add & Remove Personalized Shortcuts link in mobile organization configuration
     */
    PERSONALIZE {
        // Descriptor for filtering.
        @Override
        public String getActivityDescriptor() {
            return "WB_PERSONALIZE";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // The patientContext argument is ignored; the fragment gets the session's user
            // context.
            return ComponentActivity.createFragmentIntent(context, PersonalizeFragment.newInstance(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse())), true, false, false);
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Legacy personalize activity, used when not in component mode.
            return LegacyPersonalizeActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE} ;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "personalize".
            return "personalize";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        @Override
        public boolean isComponentFeature() {
            // No-argument context from ContextProvider.
            final OrganizationContext context = ContextProvider.get().getContext();
            // Component mode requires the organization's HOME_PAGE feature; a null context or
            // organization means legacy.
            return context != null && context.getOrganization() != null && context.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE);
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            // Decided by PersonalizeTasks.isPersonalizeEnabled alone.
            return PersonalizeTasks.isPersonalizeEnabled();
        }

        private String _name = "";
    },
    /**
     * Account Settings link in mobile organization configuration.
     */
    MOBILE_ACCOUNT_SETTINGS {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for filtering.
            return "WP_MOBILE_ACCOUNT_SETTINGS";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // The same activity as ACCOUNT_SETTINGS.
            return AccountSettingsActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE} ;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "mobile_account_settings".
            return "mobile_account_settings";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson personToTestSecurity) {
            // Enabled only when AccountSettingsApi.isPushAvailable is true; the person is ignored.
            return AccountSettingsApi.isPushAvailable();
        }

        private String _name = "";
    },
    /**
     * Change Password link in mobile organization configuration.
     */
    CHANGE_PASSWORD {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for filtering.
            return "CHANGE_PASSWORD";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Password change activity.
            return PasswordChangeActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            return "change_password";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson personToTestSecurity) {
            // Both push availability and password change availability are required.
            return AccountSettingsApi.isPushAvailable()
                    && AccountSettingsApi.isPasswordChangeAvailable();
        }

        @Override
        public void modifyIntent(Intent intent, Context context) {
            // The base is a no-op.
            super.modifyIntent(intent, context);
            // Marks the launch as PasswordReset.
            PasswordChangeActivity.putPasswordChangeType(intent, PasswordChangeActivity.PasswordChangeType.PasswordReset);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * App Preferences link in mobile organization configuration.
     */
    APP_PREFERENCES {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for filtering.
            return "WP_APP_PREFERENCES";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // App preferences activity.
            return PreferencesFragmentActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[]{AlertType.NONE};
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "mobile_app_preferences".
            return "mobile_app_preferences";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * Paperless Statements link in mobile organization configuration.
     */
    PAPERLESS_STATEMENTS {
        @Override
        public String getActivityDescriptor() {
            // Descriptor for filtering.
            return "WP_PAPERLESS";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard, Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Paperless signup activity.
            return PaperlessSignupActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            // The base badge equals the PAPERLESS_SIGNUP count.
            return new AlertType[]{AlertType.PAPERLESS_SIGNUP};
        }

        @Override
        public String customizeFeatureString() {
            return "paperless";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // The same account-inquiry keys as the billing constants, applied through the base
            // any-key rule.
            return getSecurityPoints("ACCOUNTINQUIRY", "HBACCOUNTINQUIRY", "SBOACCOUNTINQUIRY");
        }

        private String _name = "";
    },
    /**
     * Financial Assistance link in mobile organization configuration.
     */
    FINANCIAL_ASSISTANCE {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not added to the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Web financial assistance activity.
            return WebFinancialAssistanceActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE} ;
        }

        @Override
        public String customizeFeatureString() {
            // Customization key "financialassistance".
            return "financialassistance";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // Support follows BillingUtils.isComponentBillingEnabled.
            return BillingUtils.isComponentBillingEnabled();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Only FINANCIALASSISTANCE grants access.
            return getSecurityPoints("FINANCIALASSISTANCE");
        }

        private String _name = "";
    },
    /**
     * Opens the internal AppointmentMonitoringDebugActivity.
     */
    TEST_APPOINTMENT_MONITORING {
        // Debug monitoring screen.
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // This is not a feature type that can be shown on the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Opens AppointmentMonitoringDebugActivity.
            return AppointmentMonitoringDebugActivity.class;
        }

        @Override
        public String getName(Context context) {
            // A fixed English name, not localized.
            return "Test Appointment Monitoring";
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE} ;
        }

        @Override
        public String customizeFeatureString() {
            return "internal_appointment_monitoring";
        }

        // The argument is discarded.
        @Override
        public void setName(String s) {

        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson personToTestSecurity) {
            // Always enabled for any person.
            return true;
        }
    },
    /**
     * This launches an AttachmentLauncherActivity that will handle opening attachments.
     */
    OPEN_ATTACHMENT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // This is not a feature type that can be shown on the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Attachment launcher activity.
            return AttachmentLauncherActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE} ;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // Always supported.
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * The Mobile Contact Verification mobile native activity
     */
    CONTACT_VERIFICATION {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // External data drawable.
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // not part of the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Session user context.
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            if (userContext != null) {
                // "contactverification" web mode with the account settings manager, the personal
                // information title and a close button.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        MyChartWebViewFragment.newInstance(
                                new MyChartWebArgs(userContext, patientContext, "contactverification", null),
                                new AccountSettingsWebViewManager(),
                                context.getString(R.string.wp_personal_information_title),
                                MyChartWebViewFragment.ButtonStyle.CLOSE));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            // Raw field.
            return _name;
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2020 MO_CONTACT_VERIFICATION feature and a mobile-optimized jump for
            // the login state; EMAIL_VERIFICATION and MOBILE_VERIFICATION use the same test.
            return (
                    (
                        Session.hasFeature2020(AuthenticateResponse.Available2020Features.MO_CONTACT_VERIFICATION)
                            && WebSessionLauncher.isMobileOptimizedJump(Session.hasActiveLogin())
                    )
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * The Mobile Email Verification mobile native activity
     */
    EMAIL_VERIFICATION {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // not part of the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Session user context.
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            if (userContext != null) {
                // "emailverification" web mode; otherwise the same as CONTACT_VERIFICATION.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        MyChartWebViewFragment.newInstance(
                                new MyChartWebArgs(userContext, patientContext, "emailverification", null),
                                new AccountSettingsWebViewManager(),
                                context.getString(R.string.wp_personal_information_title),
                                MyChartWebViewFragment.ButtonStyle.CLOSE));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // The same support test as CONTACT_VERIFICATION.
            return (
                    (
                            Session.hasFeature2020(AuthenticateResponse.Available2020Features.MO_CONTACT_VERIFICATION)
                            && WebSessionLauncher.isMobileOptimizedJump(Session.hasActiveLogin())
                    )
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * The Mobile Phone Verification mobile native activity
     */
    MOBILE_VERIFICATION {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.wp_external_data);
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // not part of the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            UserContext userContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse());
            if (userContext != null) {
                // "mobileverification" web mode.
                return ComponentActivity.createDefaultFragmentIntent(context,
                        MyChartWebViewFragment.newInstance(
                                new MyChartWebArgs(userContext, patientContext, "mobileverification", null),
                                new AccountSettingsWebViewManager(),
                                context.getString(R.string.wp_personal_information_title),
                                MyChartWebViewFragment.ButtonStyle.CLOSE));
            } else {
                return null;
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // The same support test as CONTACT_VERIFICATION.
            return (
                    (
                            Session.hasFeature2020(AuthenticateResponse.Available2020Features.MO_CONTACT_VERIFICATION)
                            && WebSessionLauncher.isMobileOptimizedJump(Session.hasActiveLogin())
                    )
            );
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * The Mobile logout mobile native activity
     */
    LOGOUT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // not part of the springboard.
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // ComponentActivity is the class, but getComponentIntent is not overridden, so the
            // base returns null.
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        // The argument is ignored.
        @Override
        public void setName(String s) {
            // Always stores "".
            _name = "";
        }

        @Override
        public boolean isServerSupported() {
            // Always supported.
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * The Setup Self Arrival mobile native activity
     */
    APPOINTMENT_ARRIVAL_SETUP {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // not part of the springboard.
        }

        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Already enabled means there is nothing to set up, so null is returned.
            if (AppointmentLocationManager.getArrivalFeatureStatus(context) == AppointmentArrivalFeatureStatus.ENABLED ) {
                return null;
            } else {
                // Otherwise the session user context is required.
                UserContext userContext = ContextProvider.get().getContext(
                        Session.getServer(),
                        Session.getAuthenticateResponse());
                if (userContext != null) {
                    // The setup intent comes from AppointmentArrivalSetupActivity.
                    return AppointmentArrivalSetupActivity.createIntent(context, userContext);
                } else {
                    return null;
                }
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // Setup activity.
            return AppointmentArrivalSetupActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2017 GEOLOCATION_SIGNIN feature.
            return Session.hasFeature2017(AuthenticateResponse.Available2017Features.GEOLOCATION_SIGNIN);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // Either self arrival or appointment review grants access.
            return getSecurityPoints("GEOLOCATIONSELFARRIVAL", "APPTREVIEW");
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name = "";
    },
    /**
     * The Appointment Arrival Self Check-in workflow mobile native activity
     */
    APPOINTMENT_ARRIVAL_CHECKIN {
        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // not part of the springboard.
        }

        // Only the three-argument form is overridden, so the two-argument form returns null.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext, String arrivalCheckInUrl) {
            // A null URL skips parsing, and the method returns null below.
            Uri uri = arrivalCheckInUrl != null ? Uri.parse(arrivalCheckInUrl) : null;
            String contactCsn = null;
            Date startTime = null;
            PatientAccess patientAccess = null;
            boolean isInitiatedWithBeacons = false;
            boolean isUserInitiated = false;
            if(uri != null) {
                // Every query key is read; keys match case-insensitively through toLowerSafe.
                for(String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    // Keys with no value are skipped.
                    if(value == null) {
                        continue;
                    }
                    // "csn" gives the contact CSN as is.
                    if(TextFormatter.toLowerSafe(key).equals("csn")) {
                        contactCsn = value;
                    } else if(TextFormatter.toLowerSafe(key).equals("starttime")) {
                        // The start time is URL-decoded and then parsed as ISO 8601; an
                        // unparseable value would leave startTime null unless DateUtil says
                        // otherwise.
                        startTime = DateUtil.parseDate(Uri.decode(value), DateUtil.DateFormatType.ISO_8601);
                    } else if(TextFormatter.toLowerSafe(key).equals("patientindex")) {
                        // patientindex must be a decimal integer, because Integer.parseInt throws
                        // on anything else; it selects the session's patient access by index.
                        patientAccess = Session.getPatientAccess(Integer.parseInt(value));
                    } else if(TextFormatter.toLowerSafe(key).equals(("isinitiatedwithbeacons"))) {
                        // Boolean.parseBoolean gives false for anything but "true", ignoring case.
                        isInitiatedWithBeacons = Boolean.parseBoolean(value);
                    } else if(TextFormatter.toLowerSafe(key).equals(("isuserinitiated"))) {
                        isUserInitiated = Boolean.parseBoolean((value));
                    }
                }
            }

            // The CSN, start time and patient access are all required; otherwise null.
            if(TextFormatter.isNullOrEmpty(contactCsn) || startTime == null || patientAccess == null) {
                return null;
            } else {
                // The intent is built by AppointmentLocationManager with both flags.
                return AppointmentLocationManager.createCheckInIntent(context, contactCsn, startTime, patientAccess, isInitiatedWithBeacons, isUserInitiated);
            }
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return AppointmentArrivalCheckInActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            // Requires the 2017 GEOLOCATION_SIGNIN feature.
            return Session.hasFeature2017(AuthenticateResponse.Available2017Features.GEOLOCATION_SIGNIN);
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // No key gate.
            return new HashSet<>();
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name = "";
    },

    /**
     * The feature type representing Tiff Attachments.
     */
    TIFF_ATTACHMENT {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon.
            return null;
        }

        // Never adds an entry.
        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard, Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {

        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            // TIFF launcher activity.
            return TiffLauncherActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return new AlertType[] {AlertType.NONE} ;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        private String _name = "";
    },
    /**
     * The feature type representing app link on the mobile app review card.
     */
    MOBILE_APP_REVIEW {
        @Override
        public Drawable getDefaultIcon(Context context) {
            // No icon.
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
        }

        // Calling this method has side effects as well as returning an intent.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext) {
            // Dismiss mobile app review card
            IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            // The card is dismissed through setAppReviewCardDismiss before any intent exists.
            if (myChartRefComponentAPI != null) {
                myChartRefComponentAPI.setAppReviewCardDismiss(true);
            }

            // Invalidate home page so card can be updated
            IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            // The home page feed is then invalidated so the card change shows.
            if (homePageComponentAPI != null) {
                homePageComponentAPI.notifyFeedInvalidated(context);
            }

            // The app's own package name is the store listing id.
            final String appPackageName = context.getPackageName();
            Intent showAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // Lists every activity that can handle the intent.
            List<ResolveInfo> storeResults = context.getPackageManager().queryIntentActivities(showAppIntent, 0);
            for (ResolveInfo resInfo : storeResults) {
                // Looks for the Play Store package among the handlers.
                if (resInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    // Targets that activity explicitly.
                    ComponentName toLaunch = new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name);
                    // Starts in a new task that resets and clears anything above it.
                    showAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showAppIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    showAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // An explicit component bypasses the chooser.
                    showAppIntent.setComponent(toLaunch);
                    return showAppIntent;
                }
            }
            // Fallback when the Play Store does not handle it: an https listing URL, with no
            // explicit target.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            return _name;
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            return "";
        }

        // Always stores "".
        @Override
        public void setName(String s) {
            _name = "";
        }

        @Override
        public boolean isServerSupported() {
            return true;
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            return new HashSet<>();
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        private String _name = "";
    },
    /**
     * The feature representing Continuing Care.
     */
    CONTINUING_CARE {
        // Descriptor for filtering.
        @Override
        public String getActivityDescriptor() {
            return "WB_CONTINUINGCARE";
        }

        @Override
        public Drawable getDefaultIcon(Context context) {
            return null;
        }

        @Override
        public void addToSpringboard(String name, List<SpringboardEntry> springboard,
                                     Map<String, Integer> notifications, Set<BaseFeatureType> allowedFeatures) {
            // Not part of the springboard.
        }

        // Only the three-argument form is overridden.
        @Override
        public Intent getComponentIntent(Context context, PatientContext patientContext, String nowCarePlanUrl) {
            String nowCsn = null;
            // A null URL leaves the CSN null.
            if (nowCarePlanUrl != null) {
                nowCsn = BaseFeatureType.getNowEncounterCSN(nowCarePlanUrl);
            }
            // ContinuingCare component.
            IContinuingCareComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ContinuingCare, IContinuingCareComponentAPI.class);
            // Requires a CSN and a component; unlike QUESTIONNAIRES there is no fallback, so the
            // result is null.
            if (!StringUtils.isNullOrWhiteSpace(nowCsn) && componentAPI != null) {
                // Encounter context from the patient plus the CSN.
                EncounterContext encounterContext = getEncounterContext(patientContext, nowCsn);
                if (encounterContext != null && context != null) {
                    // The third argument is passed as null.
                    Fragment fragment = componentAPI.getContinuingCareFragment(encounterContext, context, null);
                    if (fragment != null) {
                        // Title lookup, as in ASK_QUESTIONNAIRE.
                        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                        if (myChartNowComponentAPI != null) {
                            // The callback updates the fragment placed in the intent.
                            myChartNowComponentAPI.getTitleForMyChartNowActivity(context, patientContext, "WB_CONTINUINGCARE", title -> {
                                applyActivityTitle(fragment, title);
                            });
                        }
                        return ComponentActivity.createDefaultFragmentIntent(context, fragment);
                    }
                }
            }
            // Any missing piece gives null.
            return null;
        }

        @Override
        public Class<? extends AppCompatActivity> getActivityClass() {
            return ComponentActivity.class;
        }

        @Override
        public String getName(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(_name)) {
                return _name;
            }
            // The default title comes from a string resource.
            return context.getResources().getString(R.string.wp_now_activity_name_continuing_care);
        }

        @Override
        public AlertType[] getAlertTypes() {
            return null;
        }

        @Override
        public String customizeFeatureString() {
            // null keeps this constant out of getAllCustomFeatureMap.
            return null;
        }

        @Override
        public void setName(String s) {
            _name = s;
        }

        @Override
        public boolean isServerSupported() {
            return WebSessionLauncher.isMobileOptimizedWeb();
        }

        @Override
        public Set<String> getSecurityPointStrings() {
            // null; isSecurityEnabled is overridden below, so the base loop never reads it.
            return null;
        }

        @Override
        public boolean isSecurityEnabled(IWPPerson person) {
            // Granted unless the person holds DENYCONTINUINGCARE.
            return !Session.personHasKey("DENYCONTINUINGCARE", person);
        }

        @Override
        public boolean isFeatureEnabled(IWPPerson person) {
            if (!(person instanceof IWPPatient)) {
                return false;
            }
            IContinuingCareComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.ContinuingCare, IContinuingCareComponentAPI.class);
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    (IWPPatient) person);
            // The component, context and ACCESS_ALLOWED are all required.
            return (componentAPI != null && patientContext != null &&
                    componentAPI.hasAccessForContinuingCare(patientContext) == ComponentAccessResult.ACCESS_ALLOWED);
        }

        @Override
        public boolean isComponentFeature() {
            return true;
        }

        // No null check on the fragment, but the only caller passes a non-null fragment; a blank
        // title is ignored.
        private static void applyActivityTitle(Fragment fragment, String title) {
            if (!StringUtils.isNullOrWhiteSpace(title)) {
                ((MyChartWebViewFragment) fragment).setActivityTitle(title);
            }
        }

        private String _name;
    }
    /**
     * Ends the constant list; the members below are shared by every constant.
     */
    ;


    /**
     * Per-constant bitmaps filled by putWebIcon. An EnumMap keyed by constant means one icon per
     * feature, and a later put replaces an earlier one.
     */
    private static final Map<BaseFeatureType, Bitmap> WEB_ICON_MAP = new EnumMap<>(BaseFeatureType.class);
    /**
     * A fixed set of every constant. getFeatureSet hands out copies so callers cannot change it.
     */
    private static final EnumSet<BaseFeatureType> ALL_FEATURES = EnumSet.allOf(BaseFeatureType.class);

    /**
     * Reference to the Icon to represent this Springboard feature.
     *
     * @param context The {@link Context}.
     *
     * @return A Drawable.
     */
    public abstract Drawable getDefaultIcon(Context context);

    /**
     * @param context The {@link Context} of the activity in which this object was created.
     *
     * @return The name of the feature.
     */
    public abstract String getName(Context context);

    /**
     * Sets the customized name of this feature.
     *
     * @param name The customized name of this feature. A null value means that this feature has not been
     *             customized.
     */
    public abstract void setName(String name);

    /**
     * Returns the URI string used to customize this feature.
     *
     * @return The URI string used to customize this feature. Returns null if the feature should not be customized
     * by name.
     */
    @Nullable
    public abstract String customizeFeatureString();

    /**
     * @return Whether this feature is supported by the server.
     */
    public abstract boolean isServerSupported();

    /**
     * A feature is enabled when the server supports it and the current person has access to it.
     *
     * @return true if the feature is enabled in the mobile app
     */
    public boolean isFeatureEnabled() {
        // Uses the session's current person.
        return isFeatureEnabled(Session.getCurrentPerson());
    }

    /**
     * Returns whether or not the feature should be enabled or not given the {@link IWPPerson}
     *
     * @param person The {@link IWPPerson}
     * @return true if the feature is enabled
     */
    public boolean isFeatureEnabled(IWPPerson person) {
        // Default rule: server support and security must both pass. Overrides may replace it with
        // a component access check.
        return isServerSupported() && isSecurityEnabled(person);
    }

    /**
     * @return A list of all possible alert types that might be applicable to this feature.
     */
    public abstract AlertType[] getAlertTypes();

    /**
     * @return The security points that grant access - any one of which will enable a user to use
     * the feature.  If the security point set is empty, no security checks will be performed.
     */
    public abstract Set<String> getSecurityPointStrings();

    /**
     * @return The class of the activity for this feature.
     */
    public abstract Class<? extends AppCompatActivity> getActivityClass();

    /**
     * Uses the session's current person.
     */
    public boolean isSecurityEnabled() {
        return isSecurityEnabled(Session.getCurrentPerson());
    }

    /**
     * Any one listed key grants access, and an empty set grants it to everyone. For example,
     * {"INBOX","OUTBOX"} passes a person holding only OUTBOX.
     */
    public boolean isSecurityEnabled(IWPPerson person) {
        // This must not be null for constants that keep this base method.
        Set<String> securityPoints = getSecurityPointStrings();

        // If any of the security points are unlocked, this is a go.
        for (String securityPoint : securityPoints) {
            // The first held key returns right away.
            if (Session.personHasKey(securityPoint, person)) {
                return true;
            }
        }

        // If there were no security points, we return true.
        return securityPoints.isEmpty();
    }

    /**
     * Subclasses (or anonymous classes) should implement this method so that they can add themselves to the springboard.
     */
    public abstract void addToSpringboard(String name, List<SpringboardEntry> springboardEntries, Map<String, Integer> counts, Set<BaseFeatureType> optOutFeatures);

    /**
     * Returns an Intent for the activity that implements this feature's UI.
     *
     * @param context The Context of the component setting up the Intent.
     */
    public Intent getComponentIntent(Context context, PatientContext patientContext) {
        // Default: no component intent. Constants that open components override either this form
        // or the three-argument form.
        return null;
    }

    /**
     * Returns an Intent for the activity that implements this feature's UI.
     *
     * @param context The Context of the component setting up the Intent.
     * @param patientContext The patient context under which the intent will be opened.
     * @param nowEncounterCSN Optional now encounter CSN.
     */
    @Nullable
    public Intent getComponentIntent(@NonNull Context context, @NonNull PatientContext patientContext, @Nullable String nowEncounterCSN) {
        // Does not delegate to the two-argument form, so a constant that overrides only that one
        // returns null here.
        return null;
    }


    /**
     * Default false, meaning launches go through getActivityClass and modifyIntent.
     */
    public boolean isComponentFeature() {
        return false;
    }

    /**
     * Can be overridden to modify the intent during creation.
     */
    public void modifyIntent(Intent intent, Context context) {}

    /**
     * Stores the icon for this constant, replacing any earlier one until resetAllFeatures clears
     * the map.
     */
    public void putWebIcon(Bitmap bitmap) {
        WEB_ICON_MAP.put(this, bitmap);
    }

    /**
     * null when no icon was stored.
     */
    public Bitmap getBitmap() {
        return WEB_ICON_MAP.get(this);
    }

    /**
     * Returns the Drawable associated with this feature for display on the springboard.
     *
     * @param context Context for loading the drawable.
     *
     * @return Drawable version of the feature's icon.
     */
    public Drawable getIcon(Context context) {
        // A stored bitmap wins over the default drawable.
        Bitmap bitmap = getBitmap();
        // Wraps the bitmap with the context's resources.
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            return getDefaultIcon(context);
        }
    }

    /**
     * Default badge: sums the counts of this constant's alert types.
     */
    public int makeBadgeNum(Map<String, Integer> counts) {
        int num = 0;
        // A null alert array gives 0.
        if (getAlertTypes() != null) {
            for (AlertType type : getAlertTypes()) {
                // NONE and null types are skipped, as are types missing from the map.
                if (type != null && !type.equals(AlertType.NONE) && counts.containsKey(type.getTypeString())) {
                    Integer count = counts.get(type.getTypeString());
                    // A present but null count adds 0. For example, NEW_LABS null plus
                    // NEW_OUTPATIENT_LAB 2 gives 2.
                    num += (count == null) ? 0 : count;
                }
            }
        }
        return num;
    }

    /**
     * Default null, which isFeatureFiltered treats as never filtered.
     */
    public String getActivityDescriptor() {
        return null;
    }

    /**
     * Filtered only when the exclusion list contains this constant's descriptor.
     */
    public static boolean isFeatureFiltered(BaseFeatureType type, List<String> excludeFromSpringboard) {
        // A null list or a null descriptor means not filtered.
        if (excludeFromSpringboard == null || type.getActivityDescriptor() == null) {
            return false;
        }
        // An exact, case-sensitive list match.
        return excludeFromSpringboard.contains(type.getActivityDescriptor());
    }

    /**
     * Creates an {@link EncounterContext} for the given patient context and encounter.
     * @param patientContext The {@link PatientContext}.
     * @param encounterCSN The CSN for the encounter.
     * @return An {@link EncounterContext}.
     */
    private static EncounterContext getEncounterContext(PatientContext patientContext, String encounterCSN) {
        // Combines the patient context's organization, user and patient with the CSN.
        return ContextProvider.get().getContext(patientContext.getOrganization(), patientContext.getUser(), patientContext.getPatient(), encounterCSN);
    }

    /**
     * Exactly the 24 constants whose addToSpringboard can add an entry, in display order; the list
     * is fixed-size because of Arrays.asList.
     */
    public static List<BaseFeatureType> getAllTypesInOrder() {
        return Arrays.asList(TEST_RESULTS_LIST, MESSAGES_LIST, APPOINTMENTS_LIST, COVID_STATUS,
                SCHEDULE_APPOINTMENT, WEB_SCHEDULE_APPOINTMENT, MEDICATIONS_LIST, TODO, ONMYWAY, DOCUMENT_CENTER,
                HEALTH_REMINDERS_LIST, HEALTH_SUMMARY, BILLING_ACCOUNTS_LIST, PREMIUM_BILLING, PATIENT_ESTIMATES,
                LETTERS, QUESTIONNAIRES, TRACK_MY_HEALTH, SHARE_EVERYWHERE, INSURANCE_LEGACY, QUICKSCHEDULE, EVISIT,
                SYMPTOMCHECKER, EDUCATION);
    }

    /**
     * Returns whether or not the URL indicates that the title bar should show user info
     */
    private static boolean shouldShowUserInfoInTitleBar(String url) {
        // A null URL means no user info.
        if (url == null) {
            return false;
        }

        // Reads the showUserInfoInTitleBar query parameter.
        String showTitleString = Uri.parse(url).getQueryParameter("showUserInfoInTitleBar");
        if (TextFormatter.isNullOrEmpty(showTitleString)) {
            return false;
        }

        // Only the exact value "1" counts; "true" or "2" do not.
        return "1".equals(showTitleString);
    }

    /**
     * Returns the lower-cased value that follows "nowencountercsn=" up to the next '&', or null
     * when the key is absent.
     */
    private static String getNowEncounterCSN(String encodedLinkPath) {
        // Lowercasing makes the key match in any case, and it lowercases the value too.
        String lowerCasePath = encodedLinkPath.toLowerCase();
        // The first occurrence anywhere in the text is used.
        int startIndex = lowerCasePath.indexOf("nowencountercsn");
        if (startIndex < 0) {
            return null;
        }
        // The text from the key onward.
        String keyValue = lowerCasePath.substring(startIndex);
        String[] split = keyValue.split("=");
        // The key must be followed by '='; the value is the text between the first and second '='.
        String value = split[1];
        // Then it is cut at '&'. For example, "nowencountercsn=123&x=1" splits on '=' into
        // "nowencountercsn", "123&x", "1", and yields "123".
        String[] valueSplit = value.split("&");
        return valueSplit[0];
    }

    /**
     * @return set of security points
     */
    private static Set<String> getSecurityPoints(String... securityPoints) {
        // A new HashSet on each call, so callers may change what they get back.
        Set<String> set = new HashSet<>();
        Collections.addAll(set, securityPoints);
        return set;
    }

    /**
     * Clears the web icons and the customized names of all features so they can be re-initialized.
     */
    public static void resetAllFeatures() {
        // Removes every stored web icon.
        WEB_ICON_MAP.clear();

        // Iterates a fresh set of every constant.
        EnumSet<BaseFeatureType> allFeatures = EnumSet.allOf(BaseFeatureType.class);
        for (BaseFeatureType type : allFeatures) {
            // Passes null. Constants whose getName returns _name directly then return null instead
            // of their initial "", while those that store "" or ignore setName are unaffected.
            type.setName(null);
        }
    }

    public static Set<BaseFeatureType> filterAvailableFeatures(Set<BaseFeatureType> features) {
        // Keeps only constants whose isServerSupported is true; the input set is not changed.
        Set<BaseFeatureType> availableFeatures = new HashSet<>(features.size());
        for (BaseFeatureType feature : features) {
            // Server support only; security is not checked.
            if (feature.isServerSupported()) {
                availableFeatures.add(feature);
            }
        }
        return availableFeatures;
    }

    public static Set<BaseFeatureType> filterEnabledFeatures(IWPPatient patient, Set<BaseFeatureType> features) {
        // Keeps constants enabled for the given patient; the input set is not changed.
        Set<BaseFeatureType> enabledFeatures = new HashSet<>(features.size());
        for (BaseFeatureType feature : features) {
            // Calls the one-argument isFeatureEnabled, so each constant's override applies.
            if (feature.isFeatureEnabled(patient)) {
                enabledFeatures.add(feature);
            }
        }
        return enabledFeatures;
    }

    public static Set<BaseFeatureType> getFeatureSet() {
        // A copy of every constant, which the caller may change.
        return EnumSet.copyOf(ALL_FEATURES);
    }

    public static Map<String, BaseFeatureType> getAllCustomFeatureMap() {
        // Maps customization strings to constants, walking values() in declaration order.
        Map<String, BaseFeatureType> featureMap = new HashMap<>();
        for (BaseFeatureType feature : BaseFeatureType.values()) {
            // May be "" or null.
            String customizeFeatureString = feature.customizeFeatureString();
            // Null and empty strings are skipped.
            if (!TextFormatter.isNullOrEmpty(customizeFeatureString)) {
                featureMap.put(customizeFeatureString, feature);
            }
        }
        return featureMap;
    }
}
