package epic.mychart.android.library.general;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.homepage.HomePageComponentAPI;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.healthsummary.HealthSummaryType;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.FeatureItem;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.pushnotification.PushNotificationStore;

import epic.mychart.android.library.utilities.IdleTimer;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import app.dialogs.DialogHelper;

/**
 * This class is used to centralize deep link functionality.  This includes both user-facing
 * deep links and push notification deep links.
 */
@SuppressWarnings("WeakerAccess")
public class DeepLinkManager {
    /**
     * Set to Available only by processDeepLink, and back to Unavailable by resetStatus.
     */
    public static EpicMyChartDeepLinkStatus status = EpicMyChartDeepLinkStatus.Unavailable;
    public static DeepLinkListener listener = null;

    /**
     * Provides the current deep link status.  A deep link status of {@link EpicMyChartDeepLinkStatus#Available}
     * does not indicate that the user will have access to this deep link, merely that there is a deep link that
     * _could_ be accessed.
     * @return A status of {@link EpicMyChartDeepLinkStatus#Available} if references to launch a deep link are now
     * available; otherwise {@link EpicMyChartDeepLinkStatus#Unavailable}
     */
    public static EpicMyChartDeepLinkStatus getDeepLinkStatus() {
        // All three stored values must be non-empty. Otherwise the link is Unavailable even if the
        // status field still reads Available.
        if (TextFormatter.isNullOrEmpty(PushNotificationStore.getInstance().getPushNotificationId())) {
            return EpicMyChartDeepLinkStatus.Unavailable;
        }
        if (TextFormatter.isNullOrEmpty(PushNotificationStore.getInstance().getWprId())) {
            return EpicMyChartDeepLinkStatus.Unavailable;
        }
        if (TextFormatter.isNullOrEmpty(PushNotificationStore.getInstance().getFeature())) {
            return EpicMyChartDeepLinkStatus.Unavailable;
        }
        return status;
    }

    /**
     * Parse the deep link url into the url's query parameters and store them in {@link PushNotificationStore} to be use
     * in {@link #launchPendingDeepLink(Context, boolean)}.
     * @param deepLinkUrl The url to parse
     */
    public static void processDeepLink(String deepLinkUrl) {
        // Resetting first means a link that is rejected below leaves no status or params behind
        // from an earlier link.
        resetStatus();
        String itemName = extractLinkPath(deepLinkUrl, "epicmychart://");
        if (itemName == null) {
            return;
        }

        BaseFeatureType feature = getFeatureTypeForPath(itemName);

        if (feature == null) {
            return;
        }

        // Extract parameters set in API
        Uri parsedUri = Uri.parse(deepLinkUrl);
        Set<String> paramNames = parsedUri.getQueryParameterNames();
        Map<String,String> newParameters = new HashMap<>();
        for (String param : paramNames) {
            // Keys are lowercased so that "OrgID" or "WPRID" still satisfy the checks below;
            // values keep their case. For a repeated name, getQueryParameter returns the first
            // value. Two names that differ only in case collapse to one key, and the later one
            // seen wins.
            newParameters.put(param.toLowerCase(), parsedUri.getQueryParameter(param));
        }

        // Set pending deep link status
        if (newParameters.containsKey("orgid") && newParameters.containsKey("wprid")) {
            // These are written after the query parameters, so a query parameter named "feature"
            // or "url" is overwritten by the lowercased path and the full link.
            newParameters.put("feature", itemName);
            newParameters.put("url", parsedUri.toString());
            PushNotificationStore.getInstance().putParams(newParameters);
            // orgid doubles as the push notification id, so that the first check in
            // getDeepLinkStatus passes for a link stored here.
            PushNotificationStore.getInstance().setPushNotificationId(newParameters.get("orgid"));
            status = EpicMyChartDeepLinkStatus.Available;

        }
    }

    /**
     * Returns {@code true} if there is still a pending deeplink or there is a new pending deeplink
     * and the user's device supports launching the deeplink
     * @return A boolean indicating whether the deeplink is available to be launched
     */
    public static boolean hasPendingDeepLink() {
        // a stored deep link url is processed once and then removed
        String deepLinkUrl = PushNotificationStore.getInstance().getUrl();
        // A stored URL is consumed once: it is removed before processing, so a link that fails to
        // parse is not retried on the next call.
        if (!TextFormatter.isNullOrEmpty(deepLinkUrl)) {
            PushNotificationStore.getInstance().removeUrl();
            processDeepLink(deepLinkUrl);
        }

        return getDeepLinkStatus() == EpicMyChartDeepLinkStatus.Available;
    }

    /**
     * Creates an {@link Intent} for the given {@link BaseFeatureType}, using the currently set PushNotificationStore params and navigating to the appropriate feature
     * based upon status and feature type.
     * @param context The context to use in creating the Intent
     * @param featureType The feature to launch
     * @return An {@link Intent} that is created suitable for launching
     */
    public static Intent createFeatureIntent(Context context, BaseFeatureType featureType) {
        if (featureType == null) {
            return null;
        }

        switch (featureType) {
            case TEST_RESULTS_DETAIL: {
                String resultID = PushNotificationStore.getInstance().getIdentifier();
                if (TextFormatter.isNullOrEmpty(resultID)) {
                    // Go to the Test Results list if we have no result identifier
                    return new Intent(context, BaseFeatureType.TEST_RESULTS_LIST.getActivityClass());
                }

                // Show the Test Result as a Fragment
                int patientIndex = SessionManager.getLocalUserIndex();
                return TestResultDetailActivity.createIntent(context, patientIndex, resultID);
            }

            case MESSAGE_DETAIL: {
                String messageID = PushNotificationStore.getInstance().getIdentifier();
                if (TextFormatter.isNullOrEmpty(messageID)) {
                    // Go to the message list
                    return createIntentForUrl(context, buildEpicHttpUrl("messages", null));
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("messageid", messageID);
                params.put("isencrypted", Boolean.toString(false));
                String url = buildEpicHttpUrl("messagedetail", params);
                return createIntentForUrl(context, url);
            }

            case WEB_SCHEDULE_APPOINTMENT: {
                String ticketID = PushNotificationStore.getInstance().getIdentifier();
                if (TextFormatter.isNullOrEmpty(ticketID)) {
                    // Go to the generic scheduling page.
                    String url = buildEpicHttpUrl("scheduling", null);
                    return createIntentForUrl(context, url);
                }

                // There is a ticketID.  Launch that ticket.
                HashMap<String, String> params = new HashMap<>();
                params.put("workflow", "ticket");
                params.put("tktId", ticketID);
                String url = buildEpicHttpUrl("scheduling", params);
                return createIntentForUrl(context, url);
            }

            case FUTURE_APPOINTMENT: {
                String appointmentId = PushNotificationStore.getInstance().getIdentifier();
                if (TextFormatter.isNullOrEmpty(appointmentId)) {
                    return new Intent(context, BaseFeatureType.APPOINTMENTS_LIST.getActivityClass());
                }
                return FutureAppointmentFragment.createAppointmentIntent(context, appointmentId, false, null, null, null);
            }

            case PAST_APPOINTMENT: {
                String appointmentId = PushNotificationStore.getInstance().getIdentifier();
                if (TextFormatter.isNullOrEmpty(appointmentId)) {
                    return new Intent(context, BaseFeatureType.APPOINTMENTS_LIST.getActivityClass());
                }
                return AppointmentAfterVisitSummaryActivity.createIntentForAppointment(context, appointmentId);
            }

            case HEALTH_SUMMARY: {
                Intent intent = new Intent(context, featureType.getActivityClass());
                return addHealthSummaryTab(intent);
            }

            case TODO: {
                String ltkId = PushNotificationStore.getInstance().getParam("ltkid");
                String ltkInst = PushNotificationStore.getInstance().getParam("ltkinst");
                String overdue = PushNotificationStore.getInstance().getParam("overdue");
                // The stored feature is the lowercased path from processDeepLink, so exact
                // comparison covers both spellings of the changes path.
                Boolean isChangeRequired = StringUtils.isEqual(PushNotificationStore.getInstance().getFeature(), "todochanges")
                        || StringUtils.isEqual(PushNotificationStore.getInstance().getFeature(), "todo/changes");

                IToDoComponentAPI todoApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
                if (todoApi != null) {
                    if (isChangeRequired && TextFormatter.isNullOrEmpty(ltkId) && TextFormatter.isNullOrEmpty(ltkInst)) { // change required but missing transaction ids.
                        return ComponentActivity.createDefaultFragmentIntent(context, todoApi.getToDoFragment(ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), SessionManager.getCurrentPatientAccess()), context, true));
                    } else if (!TextFormatter.isNullOrEmpty(ltkId) && !TextFormatter.isNullOrEmpty(ltkInst)) { // There is ToDo Id and Instance to launch this ToDo
                        return ComponentActivity.createDefaultFragmentIntent(context, todoApi.getToDoFragment(ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), SessionManager.getCurrentPatientAccess()), context, ltkId, ltkInst));
                    } else if (!TextFormatter.isNullOrEmpty(overdue)){ // Launch Overdue To Do list.
                        return ComponentActivity.createDefaultFragmentIntent(context, todoApi.getToDoOverdueFragment(ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), SessionManager.getCurrentPatientAccess()), context));
                    }
                }
                break;
            }

            case COMMUNITY_MANAGE: {
                // Only the "communitylinked" path opens the link-organization screen;
                // "communitymanage" and "community/manage" get the default intent.
                if (PushNotificationStore.getInstance().getFeature().equals("communitylinked")) {
                    return WebCommunityManageMyAccountsActivity.createLinkOrgIntent(context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT);
                }
                break;
            }

            case MYCHART_NOW_HOME: {
                IMyChartNowComponentAPI myChartNowApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                if (myChartNowApi != null) {
                    String deepLinkUrl = myChartNowApi.getMyChartNowDeepLinkURL(PushNotificationStore.getInstance().getParams());
                    if (!StringUtils.isNullOrWhiteSpace(deepLinkUrl)) {
                        return ComponentActivity.createDefaultFragmentIntent(context, myChartNowApi.getMyChartNowFullscreenFragment(ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), SessionManager.getCurrentPatientAccess()), deepLinkUrl, false));
                    }
                }
                // This fallback always returns, either the home page when access is allowed or the
                // main activity, so this case never reaches the default intent.
                IHomePageComponentAPI homepageComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
                // This context is built without patient access, unlike the one used for the
                // MyChart Now fragment.
                UserContext context1 = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
                if (context1 != null && homepageComponent != null) {
                    if (homepageComponent.hasAccessForHomePage(context1) == ComponentAccessResult.ACCESS_ALLOWED) {
                        return FeatureItem.getDefaultIntent(context, featureType);
                    }
                }
                return MyChartManager.getMainActivityIntentInternal(context);
            }
            case ECHECKIN: {
                String appointmentID = PushNotificationStore.getInstance().getIdentifier();
                if (TextFormatter.isNullOrEmpty(appointmentID)) {
                    // Go to the appointment list if we have no appointment identifier
                    String url = "epichttp://appointments";
                    return createIntentForUrl(context, url);
                }

                String ECheckInURL = WPAPIActivity.ECheckIn(appointmentID, true);
                return createIntentForUrl(context, ECheckInURL);
            }
            default:
                break;
        }

        // If unhandled, currently, we do not try to navigate within the feature
        return FeatureItem.getDefaultIntent(context, featureType);
    }

    /**
     * Builds an intent for launching the feature with the specified URL.  The query parameters
     * will be added as extras in the intent.
     * Any remoteOrgId parameter that is part of the query parameters will be left out and its value
     * used as the organization ID instead.
     * @param context The context to use in creating the Intent
     * @param featureType The feature type to launch
     * @param url The target url for the feature
     * @param organizationId The organization ID for the feature
     * @return An Intent to launch the feature, if any.  Null if there is no way to launch this URL.
     */
    public static Intent buildFeatureIntent(Context context, BaseFeatureType featureType, String url, String organizationId) {
        if(featureType == null)
        {
            return null;
        }

        // getIntent may return null; parameters are only added when an intent exists.
        Intent featureIntent = FeatureItem.getIntent(context, featureType, url);
        if (featureIntent != null) {
            addQueryParameters(url, featureIntent, featureType, organizationId);
        }

        return featureIntent;
    }

    /**
     * Gets the feature type for the given URL, if available and then returns an intent to launch that feature.
     * @param context The context to use in creating the Intent
     * @param url The url to parse out to get the feature type
     * @return A view intent with the correct target feature or null if that feature can't be launched.
     */
    public static Intent createIntentForUrl(Context context, String url) {
        // url must not be null here; createIntentFromUrl also accepts null and blank values.
        if (url.isEmpty()) {
            return null;
        }

        //get any registered deeplink listeners and call them to see if they are going to handle the incoming url.
        DeepLinkListener listener = getListener();
        if (listener != null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("url", url);
            if (listener.onDeepLinkInvoked(Collections.unmodifiableMap(parameters))) {
                return null;
            }
        }

        // getFeatureTypeForUrl returns null when not authenticated or when the URL is not an
        // epichttp link. buildFeatureIntent then returns null, so a non-null intent here implies a
        // non-null featureType.
        BaseFeatureType featureType = getFeatureTypeForUrl(url);
        Intent launchIntent = buildFeatureIntent(context, featureType, url, null);
        if (launchIntent != null) {
            featureType.modifyIntent(launchIntent, context);
        }
        return launchIntent;
    }

    /**
     * Takes an existing intent to an health summary and switches it to a specific tab (for example, the Immunizations tab), if necessary.
     * @param intent The intent to modify
     * @return The modified intent
     */
    public static Intent addHealthSummaryTab(Intent intent) {
        // Only the "immunizations" and "healthissues" paths pick a tab; other health summary paths
        // keep the default. Any existing "queryparameters" extra is replaced.
        if (PushNotificationStore.getInstance().getFeature().equals("immunizations")) {
            intent.putParcelableArrayListExtra("queryparameters", new ArrayList<Parameter>() {
                {
                    add(new Parameter("tab", "immunizations"));
                }
            });
        }
        else if (PushNotificationStore.getInstance().getFeature().equals("healthissues")) {
            intent.putParcelableArrayListExtra("queryparameters", new ArrayList<Parameter>() {
                {
                    add(new Parameter("tab", "healthissues"));
                }
            });
        }
        return intent;
    }

    /**
     * Creates an {@link Intent} for the given URL to view
     * @param url The given URL to create the {@link Intent} for.
     * @param context The {@link Context} to use to create the {@link Intent}
     * @return Returns an {@link Intent} for the given url, if the patient can access it and it
     * is a supported URL; otherwise returns {@code null}
     */
    public static Intent createIntentFromUrl(String url, Context context) {
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return null;
        }

        //get any registered deeplink listeners and call them to see if they are going to handle the incoming url.
        DeepLinkListener listener = getListener();
        if (listener != null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("url", url);
            if (listener.onDeepLinkInvoked(Collections.unmodifiableMap(parameters))) {
                return null;
            }
        }

        String normalizedUrl = normalizeUrl(url);
        WPAccessResult access = checkAccessForUrl(normalizedUrl, SessionManager.getCurrentPerson());

        if (access == WPAccessResult.ACCESS_ALLOWED) {
            BaseFeatureType featureType = getFeatureTypeForUrl(normalizedUrl);
            Intent intent = buildFeatureIntent(context, featureType, normalizedUrl, null);
            if (intent != null) {
                featureType.modifyIntent(intent, context);
            }
            return intent;
        }
        return null;
    }

    /**
     * Determines whether the given URL can be launched by the given {@link IWPPerson}.
     * @param url The URL that may be launched
     * @param person The {@link IWPPerson} that would be launching it.
     * @return The access result for the given URL.  If that URL is invalid or unsupported, may
     * return UNKNOWN_ERROR.
     */
    public static WPAccessResult checkAccessForUrl(String url, IWPPerson person) {
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return WPAccessResult.UNKNOWN_ERROR;
        }

        // Any state short of full authentication is rejected before the URL is parsed.
        WPAPIUserManager.AuthenticationStatus authStatus = WPAPIUserManager.getAuthenticationStatus();
        if (authStatus != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        String normalizedUrl = normalizeUrl(url);
        BaseFeatureType featureType = getFeatureTypeForUrl(normalizedUrl);
        // A null type means the URL is not epichttp, there is no authenticate response, or the
        // path is unknown and generic jumps are unavailable.
        if (featureType == null) {
            return WPAccessResult.UNKNOWN_ERROR;
        } else if (featureType == BaseFeatureType.UNSUPPORTED) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (featureType == BaseFeatureType.GENERIC_MO_JUMP) {
            WPAccessResult access = WPAPIHomepage.accessResultForHomepage();
            if (access != WPAccessResult.ACCESS_ALLOWED) {
                return access;
            }

            // if the url is among the most recently retrieved menus URL lists, it's fine.
            if (!SessionManager.getServer().shouldLoadMenus()) {
                return WPAccessResult.MENUS_NOT_LOADED;
            }

            final Map<String, MenuGroup[]> staticMenus = HomePageComponentAPI.getStaticMenus();
            if (staticMenus != null && staticMenus.size() != 0) {
                // the menu data uses the account id as identifier
                final MenuGroup[] menuGroups = staticMenus.get(person.getAccountId());
                if (menuGroups != null && menuGroups.length != 0) {
                    for (final MenuGroup menuGroup : menuGroups) {
                        final MenuItem[] menuItems = menuGroup.getMenuItems();
                        for (final MenuItem menuItem : menuItems) {
                            // Only the menu side is URI-decoded; the incoming URL is compared as
                            // given, ignoring case.
                            final String menuItemUri = Uri.decode(menuItem.getLaunchUri());
                            if (menuItemUri.equalsIgnoreCase(normalizedUrl)) {
                                return WPAccessResult.ACCESS_ALLOWED;
                            }
                        }
                    }
                    // Menus exist for this account but none of them links to the URL.
                    return WPAccessResult.UNKNOWN_ERROR;
                }
                return WPAccessResult.UNKNOWN_ERROR;
            }
            // An empty or absent static menu map is treated the same as menus not loaded.
            return WPAccessResult.MENUS_NOT_LOADED;
        } else if (!featureType.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!featureType.isSecurityEnabled(person)) {
            return WPAccessResult.MISSING_SECURITY;
        } else if (!featureType.isFeatureEnabled(person)) {
            return WPAccessResult.UNKNOWN_ERROR;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Launches the specified feature type using the given Intent
     * @param context The current context to launch the feature
     * @param featureType The feature type to launch, or null if there is no known feature.
     * @param intent The intent to use to launch the feature
     * @return The result of the launch
     */
    public static DeepLinkLaunchResult launchFeature(final Context context, BaseFeatureType featureType, Intent intent) {
        // LOGOUT and EXTERNAL_PAYMENT_WINDOW are handled before the security, server and
        // feature-enabled checks. They therefore launch whatever those flags say, and LOGOUT
        // proceeds even for a null intent's list only if one is present.
        if (featureType == null) {
            return DeepLinkLaunchResult.LaunchFailedUnknown;
        }
        if (featureType == BaseFeatureType.UNSUPPORTED) {
            return DeepLinkLaunchResult.LaunchFailedUnsupported;
        }
        if (featureType == BaseFeatureType.LOGOUT) {
            // A contactverification parameter shows an alert before logging out
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            for (Parameter param:params) {
                if ("contactverification".equals(param.getName())) {
                    // The no-argument Handler binds to the calling thread's Looper, so this branch
                    // must run on a thread that has one, such as the main thread.
                    final Handler handler = new Handler();
                    // If the alert is left open, logout happens on its own after 10000 ms (10 s).
                    // Answering or dismissing the alert logs out at once and removes the pending
                    // runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.logout(context,false,false);
                        }
                    }, 10000L);

                    DialogHelper.showAlertDialogText(context, "", context.getResources().getString(R.string.wp_alert_max_two_factor_attempts_message), null, new DialogHelper.SingleButtonCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                            ViewUtils.logout(context,false,false);
                            // Passing null removes every pending callback on this handler, so the
                            // delayed logout cannot run after the user has already answered.
                            handler.removeCallbacksAndMessages(null);
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ViewUtils.logout(context,false,false);
                            handler.removeCallbacksAndMessages(null);
                        }
                    });
                    // Success is reported as soon as the alert is shown; the logout itself happens
                    // later.
                    return DeepLinkLaunchResult.LaunchSuccess;
                }
            }
            ViewUtils.logout(context,false,false);
            return DeepLinkLaunchResult.LaunchSuccess;
        } else if (featureType == BaseFeatureType.EXTERNAL_PAYMENT_WINDOW) {
            //For external payment widget. Open a Chrome Custom Tabs.
            ArrayList<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");
            if (params == null) {
                return DeepLinkLaunchResult.LaunchFailedUnknown;
            }

            String url = null;

            for (Parameter param : params) {
                // The name is matched ignoring case, and the value only needs to contain "http"
                // somewhere in its lowercased text. The first matching parameter is used.
                if (param != null && "eppurl".equalsIgnoreCase(param.getName()) && !StringUtils.isNullOrWhiteSpace(param.getValue()) && param.getValue().toLowerCase().contains("http")) {
                    url = param.getValue();
                    break;
                }
            }
            if (url == null) {
                return DeepLinkLaunchResult.LaunchFailedUnknown;
            }
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                // apply the organization's bar color to the custom tab
                builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder().setToolbarColor(theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR)).build());
            }
            builder.setInstantAppsEnabled(false);
            builder.setDefaultShareMenuItemEnabled(false);
            builder.setShowTitle(true);
            CustomTabsIntent CCTIntent = builder.build();
            DeviceUtil.setCustomtabsOpened(true);
            IdleTimer.pause();
            Uri uri = Uri.parse(url);
            // setFlags replaces every flag already on the intent, and CLEAR_TOP is then added on
            // top of NO_HISTORY.
            CCTIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); // Keep the custom tab out of the history
            CCTIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CCTIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true); // Disable Star (Request Desktop Site) Button
            CCTIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true); // Disable Download Button
            CCTIntent.launchUrl(context, uri);

            return DeepLinkLaunchResult.LaunchSuccess;
        } else if (!featureType.isSecurityEnabled()) {
            return DeepLinkLaunchResult.LaunchFailedNoSecurity;
        } else if (!featureType.isServerSupported()) {
            return DeepLinkLaunchResult.LaunchFailedUnsupported;
        } else if (!featureType.isFeatureEnabled()) {
            return DeepLinkLaunchResult.LaunchFailedUnable;
        }

        // A null intent is checked only after the feature checks, so a disabled feature reports
        // its specific failure rather than Unknown.
        if (intent == null) {
            return DeepLinkLaunchResult.LaunchFailedUnknown;
        }

        // modifyIntent also runs in createIntentForUrl, so intents from that path pass through it
        // twice.
        featureType.modifyIntent(intent, context);
        context.startActivity(intent);
        return DeepLinkLaunchResult.LaunchSuccess;
    }

    /**
     * Launches the URL for the currently authenticated patient using the given context
     * @param context The context to launch the URL
     * @param url The URL to launch
     * @param organizationId The organization ID
     * @return A {@link DeepLinkLaunchResult} result that specifies the outcome of the launch.
     */
    public static DeepLinkLaunchResult launchDeepLink(final Context context, String url, String organizationId) {
        // The listener receives the URL exactly as passed, before any normalization.
        DeepLinkListener listener = getListener();
        boolean handled = false;
        if (listener != null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("url", url);
            if (listener.onDeepLinkInvoked(Collections.unmodifiableMap(parameters))) {
                handled = true;
            }
        }

        // A link consumed by the listener is reported as a successful launch.
        if (handled) {
            return DeepLinkLaunchResult.LaunchSuccess;
        }
        // No normalization or access check happens here, so url must already use the epichttp
        // scheme to be recognized.
        BaseFeatureType featureType = getFeatureTypeForUrl(url);
        Intent launchIntent = buildFeatureIntent(context, featureType, url, organizationId);
        return launchFeature(context, featureType, launchIntent);
    }

    /**
     * Switches to the desired person and then launches the given URL.
     * @param context The context to launch the URL
     * @param person The person to launch
     * @param url The URL to launch
     * @param organizationId The organization ID
     */
    public static void launchDeepLinkForPerson(final Context context, IPEPerson person, String url, String organizationId) {
        // The switch result is ignored. If the person is null or not found, the launch proceeds
        // under the current context.
        switchToPerson(context, person);

        DeepLinkLaunchResult launchResult = launchDeepLink(context, url, organizationId);
        if (launchResult != DeepLinkLaunchResult.LaunchSuccess) {
            String errorMessage = getLaunchFailureMessage(context, launchResult);
            // Results with no mapped message, such as BadUrl or PatientNotFound, give an empty
            // string, so no dialog is shown.
            if (!TextFormatter.isNullOrEmpty(errorMessage)) {
                DialogHelper.showInfoDialogText(context, context.getString(R.string.wp_generic_failure_title), errorMessage);
            }
        }
    }

    /**
     * Gets an error message for the given {@link DeepLinkLaunchResult} result.
     * @param context The context used to look up the message
     * @param result The result for which to get a message
     * @return A message to use to present the error to the user, if any.
     */
    public static String getLaunchFailureMessage(final Context context, DeepLinkLaunchResult result) {

        String message = "";

        // result must be non-null; switching on a null enum throws.
        switch (result)
        {
            case LaunchFailedUnknown:
            case LaunchFailedUnsupported:
            case LaunchFailedUnable:
                message = context.getString(R.string.wp_deeplink_notsupported);
                break;
            case LaunchFailedNoSecurity:
                message = context.getString(R.string.wp_deeplink_nosecurity);
                break;
            default:
                break;
        }

        return message;
    }

    /**
     * Normalizes a URL.  Specifically, this will take url that begin with an scheme that is not "http://" or "https://"
     * and replace it with epichttp://.  This replaces the original scheme that was passed with epichttp:// in the url.
     * @param url The url to normalize
     * @return A normalized epichttp URI if the original URL was not http or https.
     */
    public static String normalizeUrl(String url) {
        String normalizedUrl;

        if (!url.startsWith("http://") && !url.startsWith("https://") && url.contains("://")) {
            //Change epic://<url> to epichttp://<url>
            //Change twitter://<url> to epichttp://<url>
            normalizedUrl = "epichttp://" + url.substring(url.indexOf("://") + 3);
        } else {
            normalizedUrl = url;
        }

        return normalizedUrl;
    }

    /**
     * Parses the link path and extracts the path without enclosing parameters.
     * @param deepLinkUrl The deep link to parse
     * @param linkHeader The header the link must begin with before the path.
     * @return The path extracted from the link.  For example, for <code>epichttp://www.example.com/content.asp?contentType=mychartmessages</code>
     * the link path for header <code>epichttp://</code> would be <code>www.example.com/content.asp</code>.  This value
     * is converted to lowercase so header and path comparisons can be done.  If a link path cannot be extracted, or the path does not begin with
     * the link header, returns null.
     */
    public static String extractLinkPath(String deepLinkUrl, String linkHeader) {
        // Only the link is lowercased, so linkHeader must already be lowercase. The header must
        // sit at index 0, not merely appear somewhere in the link.
        String loweredLink = TextFormatter.toLowerSafe(deepLinkUrl);
        int headerIndex = loweredLink.indexOf(linkHeader);
        if (headerIndex != 0) {
            return null;
        }

        String linkPath = loweredLink.substring(headerIndex + linkHeader.length());
        if (StringUtils.isNullOrWhiteSpace(linkPath)) {
            return null;
        }

        linkPath = linkPath.split("\\?")[0];
        if (StringUtils.isNullOrWhiteSpace(linkPath)) {
            return null;
        }

        linkPath = linkPath.split("\\[")[0];
        if (StringUtils.isNullOrWhiteSpace(linkPath)) {
            return null;
        }

        return linkPath;
    }

    public static String buildEpicHttpUrl(String feature, Map<String, String> parameters) {
        if (parameters == null) {
            return "epichttp://" + feature;
        }

        String url = feature;
        for (Map.Entry<String, String> param : parameters.entrySet()) {
            url = WebUtil.addQueryParamToUrl(url, param.getKey().toString(), param.getValue().toString(), true);
        }

        return "epichttp://" + url;
    }
    /**
     * Status goes back to Unavailable and the stored params are cleared; the push notification id
     * is cleared separately.
     */
    public static void resetStatus() {
        status = EpicMyChartDeepLinkStatus.Unavailable;
        PushNotificationStore.getInstance().clearParams();
    }

    /**
     * Builds the query parameters for the feature intent based upon the input URL and the given current parameters.
     * If the url contains a parameter called "remoteOrgId", that parameter will be left out and its value used as
     * the current org ID.  Other parameters will be added to the intent as extras.
     * @param url The URL to parse for more parameters
     * @param featureIntent The intent to add the parameters to as extras
     * @param featureType The feature type
     * @param currentOrgId The current organization ID
     */
    public static void addQueryParameters(String url, Intent featureIntent, BaseFeatureType featureType, String currentOrgId) {
        // A remoteOrgID query parameter, matched ignoring case, overrides currentOrgId and is not
        // copied into the extras.
        String orgId = currentOrgId;
        Uri uri = Uri.parse(url);
        ArrayList<Parameter> params = new ArrayList<>();

        if (uri != null)
        {
            for (String parameter : uri.getQueryParameterNames())
            {
                if ("remoteOrgID".equalsIgnoreCase(parameter)) {
                    orgId = uri.getQueryParameter(parameter);
                }
                else {
                    // For MESSAGE_DETAIL, an "id" parameter adds this flag ahead of the id itself.
                    if ("id".equalsIgnoreCase(parameter) && featureType.equals(BaseFeatureType.MESSAGE_DETAIL)) {
                        params.add(new Parameter("MyChartWebViewFragment.KEY_LAUNCH_H2G_FROM_LOCAL_ORG", "1"));
                    }
                    params.add(new Parameter(parameter, uri.getQueryParameter(parameter)));
                }
            }
        }

        // The checks look at the whole URL, query included, and the first match wins in the order
        // immunizations, allergies, healthissues.
        if (featureType == BaseFeatureType.HEALTH_SUMMARY) {
            if (TextFormatter.toLowerSafe(url).contains("immunizations")) {
                params.add(new Parameter("tab", HealthSummaryType.Immunizations.getURLQueryParameter()));
            }
            else if (TextFormatter.toLowerSafe(url).contains("allergies")) {
                params.add(new Parameter("tab", HealthSummaryType.Allergies.getURLQueryParameter()));
            }
            else if (TextFormatter.toLowerSafe(url).contains("healthissues")) {
                params.add(new Parameter("tab", HealthSummaryType.HealthIssues.getURLQueryParameter()));
            }
        }

        if (TextFormatter.toLowerSafe(url).startsWith("epichttp://todo/changes")) {
            params.add(new Parameter("tab", "changes"));
        }

        if (TextFormatter.toLowerSafe(url).startsWith("epichttp://startvideovisit")) {
            featureIntent = FutureAppointmentFragment.withVideoFlag(featureIntent);
        }

        if (TextFormatter.toLowerSafe(url).startsWith("epichttp://visitsummary/notes") || TextFormatter.toLowerSafe(url).startsWith("epichttp://admissionsummary/notes")) {
            params.add(new Parameter("submode", "notes"));
        }

        if (TextFormatter.toLowerSafe(url).startsWith("epichttp://url") && TextFormatter.toLowerSafe(url).contains("url=")) {
            params = new ArrayList<>(); // clearing params because epicHTTPUrl string represents whole URL and here we need to remove epichttp//url part
            params.add(new Parameter("url", url.substring(url.indexOf("url=") + "url=".length())));
        }

        if (featureType == BaseFeatureType.GENERIC_MO_JUMP) {
            featureIntent = ComponentActivity.putFragmentArgument(featureIntent, "KEY_GENERIC_LINK", url);
        }

        // Added last, so it is present whenever an org id is known, even after the url rewrite
        // above replaced the list.
        if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            params.add(new Parameter("h2g_org_id", orgId));
        }
        // A list is always set here, empty if there are no parameters.
        featureIntent.putParcelableArrayListExtra("queryparameters", params);
    }

    /**
     * A patient is matched by WPRID, and a user switches to index -1. A null person or any other
     * type returns false and changes nothing.
     */
    public static boolean switchToPerson(Context context, IPEPerson person) {
        if (person != null) {
            if (person instanceof IPEPatient) {
                return selectPatientByWprid(context, ((IPEPatient) person).getWPRID());
            } else if (person instanceof IPEUser) {
                SessionManager.switchUserContext(context, -1);
                return true;
            }
        }

        return false;
    }

    /**
     * Order matters here. The feature is read before resetStatus because resetting clears the
     * stored params it comes from. createFeatureIntent also runs before the reset, because it
     * reads the identifier and other params from the store. Status is reset on both the failure
     * and the success path, but the push notification id is cleared only once the prerequisites
     * have passed.
     */
    public static DeepLinkLaunchResult launchPendingDeepLink(Context context, boolean requireCurrentPatient) {
        if (!hasPendingDeepLink()) {
            return DeepLinkLaunchResult.LaunchFailedUnknown;
        }

        String feature = PushNotificationStore.getInstance().getFeature();

        // A listener that consumes the link makes this return LaunchSuccess rather than null. It
        // is then handed back as the "failure", so the status is reset and no feature is launched.
        DeepLinkLaunchResult failure = checkLaunchPrerequisites(context, requireCurrentPatient);
        if (failure != null) {
            resetStatus();
            return failure;
        }
        BaseFeatureType featureType = getFeatureTypeForPath(feature);
        Intent intent = createFeatureIntent(context, featureType);

        resetStatus();
        PushNotificationStore.getInstance().clearPushNotificationId();

        return launchFeature(context, featureType, intent);
    }

    public static BaseFeatureType getFeatureTypeForUrl(String url) {
        // Without an authenticate response no URL maps to a feature, so links before login are
        // never handled.
        if (TextFormatter.isNullOrEmpty(url) || SessionManager.getAuthenticateResponse() == null) {
            return null;
        }

        String linkPath = extractLinkPath(url, "epichttp://");
        if (linkPath == null) {
            return null;
        }

        return getFeatureTypeForPath(linkPath);
    }

    /**
     * parameters must not be null here, unlike buildEpicHttpUrl.
     */
    public static String buildEpicMyChartUrl(String feature, HashMap<String, String> parameters) {
        String url = feature;

        for (Map.Entry<String, String> param : parameters.entrySet()) {
            url = WebUtil.addQueryParamToUrl(url, param.getKey().toString(), param.getValue().toString(), true);
        }

        return "epicmychart://" + url;
    }

    /**
     * The index passed on is the position in getPatientAccessList, and the first matching account
     * wins. wpr must not be null.
     */
    public static boolean selectPatientByWprid(Context context, String wpr) {
        int accessIndex = 0;
        for (PatientAccess access : SessionManager.getPatientAccessList()) {
            if (wpr.equals(access.getAccountId())) {
                SessionManager.switchUserContext(context, accessIndex);
                return true;
            }
            accessIndex++;
        }

        return false;
    }

    /**
     * Retrieves the feature type for an input path
     * @param mode The mode to match
     * @return The BaseFeatureType that corresponds to the deep link path; for an unknown path
     * BaseFeatureType.GENERIC_MO_JUMP if generic links are supported, otherwise null.
     */
    public static BaseFeatureType getFeatureTypeForPath(String mode) {
        // The whole path must equal a mode, ignoring case, so "messages/123" does not match
        // "messages". Enum declaration order decides only if a mode is listed twice.
        DeepLinkType deepLinkType = DeepLinkType.getEnum(mode);
        if (deepLinkType == DeepLinkType.UNSUPPORTED) {
            // An unknown path becomes a generic jump only when both the server feature and
            // mobile-optimized web are available.
            if (SessionManager.hasFeature2019(AuthenticateResponse.Available2019Features.GENERIC_MO_JUMP) && WebSessionLauncher.isMobileOptimizedWeb()) {
                return BaseFeatureType.GENERIC_MO_JUMP;
            }
            return null;
        } else {
            return deepLinkType.getBaseFeature();
        }
    }

    public static boolean canHandleUrl(String url) {
        return getFeatureTypeForUrl(url) != null;
    }

    /**
     * Checks run in order: listener, feature, current org, wpr, account match, patient selection.
     * The account-match check applies only when requireCurrentPatient is true.
     */
    public static DeepLinkLaunchResult checkLaunchPrerequisites(Context context, boolean requireCurrentPatient) {
        DeepLinkListener listener = getListener();
        if (listener != null) {
            Map<String, String> parameters = getDeepLinkParameters();
            // Unlike the URL paths, this map reaches the listener without an unmodifiable wrapper.
            if (listener.onDeepLinkInvoked(parameters)) {
                return DeepLinkLaunchResult.LaunchSuccess;
            }
        }

        String mode = PushNotificationStore.getInstance().getFeature();
        if (TextFormatter.isNullOrEmpty(mode)) {
            return DeepLinkLaunchResult.LaunchFailedBadUrl;
        }

        if (!PushNotificationHelper.isCurrentOrgDeepLink()) {
            return DeepLinkLaunchResult.LaunchFailedBadUrl;
        }

        // Check the patient, retrieving the wpr from organization ID
        String wpr =  PushNotificationStore.getInstance().getWprId();
        if (TextFormatter.isNullOrEmpty(wpr)) {
            return DeepLinkLaunchResult.LaunchFailedBadUrl;
        }

        if (requireCurrentPatient && !PushNotificationHelper.isCurrentAccountMatch()) {
            return DeepLinkLaunchResult.LaunchFailedPatientNotCurrent;
        }

        // Selecting the patient switches the session's user context as a side effect, before
        // anything is launched.
        if (!selectPatientByWprid(context, wpr)) {
            return DeepLinkLaunchResult.LaunchFailedPatientNotFound;
        }

        // null means every prerequisite passed.
        return null;
    }

    /**
     * A listener that can be used to intercept deep links.
     */
    public interface DeepLinkListener {

        /**
         * This method is invoked before a deep link is launched, it provides an opportunity for a component to
         * handle the link and return true if the link should not be launched.
         * @param parameters Map of parameters that direct way to handle the deeplink.
         * @return Returns true if the deeplink listener consumed the deeplink.  If a deeplink listener
         *  returns true, then the default handling will not occur.
         */
        boolean onDeepLinkInvoked(Map<String, String> parameters);
    }

    /**
     * Clear listener for internal deep links
     */
    public static void clearListener() {
        DeepLinkManager.listener = null;
    }

    /**
     * Sets a listener that will be able to handle any deep links.  Only one listener may be set at a
     * time.
     * @param listener The listener to register
     */
    public static void setListener(DeepLinkListener listener) {
        // Only one listener is kept; setting a new one replaces the previous one.
        DeepLinkManager.listener = listener;
    }

    /**
     * Gets the currently registered listener for deep links.
     * @return A listener that has been registered for deep links
     */
    public static DeepLinkListener getListener() {
        return DeepLinkManager.listener;
    }

    /**
     * Gets the deep link parameters.
     * @return The Map of parameters stored for the pending deep link by {@link #processDeepLink(String)}.
     */
    public static Map<String, String> getDeepLinkParameters() {
        return PushNotificationStore.getInstance().getParams();
    }

    /**
     * With a null person no switch happens, and no organization id is passed.
     */
    public static void launchUrl(Context context, String url) {
        DeepLinkManager.launchDeepLinkForPerson(context, null, url, null);
    }

    /**
     * The status of pending deep links, for example from a push notification.
     */
    public enum EpicMyChartDeepLinkStatus {
        /**
         * A status of Unavailable indicates that there are no available epicmychart deep links.
         */
        Unavailable,

        /**
         * A status of Available indicates that there is a deep link that can be launched.
         * This does not ensure that the user will be able to access this item, just that there is a potential
         * for that.
         */
        Available;
    }

    /**
     * The result of a deep link launching
     */
    public enum DeepLinkLaunchResult {

        /**
         * The deeplink was launched successfully.
         */
        LaunchSuccess,

        /**
         * Launch failed with an unknown reason.  App does not know the item or doesn't have parameters
         * to use to launch.
         */
        LaunchFailedUnknown,

        /**
         * Launch failed due to the user launching an item that is not supported in this app.
         */
        LaunchFailedUnsupported,

        /**
         * Launch failed due to the user not having access to the deep link item.
         */
        LaunchFailedNoSecurity,

        /**
         * The deep link that was requested for launch did not contain enough information to successfully launch.
         */
        LaunchFailedBadUrl,

        /**
         * The patient that was requested is not the current patient, but the deeplink could only be
         * launched from the current patient.
         */
        LaunchFailedPatientNotCurrent,

        /**
         * The patient that was requested was not found in the current session accounts
         */
        LaunchFailedPatientNotFound,

        /**
         * The feature for the deep link cannot be launched by this app.
         */
        LaunchFailedUnable
    }

    /**
     * Deep linking types.  This class handles all the paths that can be launched using the deep
     * link API.
     */
    public enum DeepLinkType {
        /**
         * Modes are written in lowercase and compared ignoring case against the whole extracted
         * path.
         */
        LAB(new String[]{"labs", "clinical/testresults"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TEST_RESULTS_LIST;
            }
        },
        APPOINTMENTS(new String[]{"appointments", "visits"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.APPOINTMENTS_LIST;
            }
        },
        SCHEDULING(new String[]{"apptmake", "apptsched", "scheduling"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                BaseFeatureType featureType = BaseFeatureType.SCHEDULE_APPOINTMENT;
                // The native scheduling feature is preferred when enabled; otherwise the web
                // scheduling feature is used.
                return featureType.isFeatureEnabled() ? featureType : BaseFeatureType.WEB_SCHEDULE_APPOINTMENT;
            }
        },
        MEDICATIONS(new String[]{"medslist", "clinical/medications"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MEDICATIONS_LIST;
            }
        },
        HEALTHMAINT(new String[]{"healthmaint"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                if (SessionManager.getServer().isFeatureAvailable(SupportedFeature.LAUNCH_PREVENTIVE_CARE_FOR_HEALTH_MAINT)) {
                    return BaseFeatureType.PREVENTIVE_CARE;
                } else {
                    return TODO.getBaseFeature();
                }
            }
        },
        TODO(new String[]{"todo", "todochanges", "todo/changes"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                if (SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.TODO)) {
                    return BaseFeatureType.TODO;
                }
                return BaseFeatureType.HEALTH_REMINDERS_LIST;
            }
        },
        TODO_CHANGE_DETAILS(new String[]{"app/todo/change"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TODO_CHANGE_DETAIL;
            }
        },
        TODO_LINK_TASK(new String[]{"linktask"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TODO_LINK_TASK;
            }
        },
        PREVENTIVE_CARE(new String[]{"healthadvisories"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PREVENTIVE_CARE;
            }
        },
        HEALTH_SUMMARY(new String[]{"snapshot", "immunizations", "healthsummary", "healthissues", "clinical/healthissues", "clinical/allergies", "clinical/immunizations"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.HEALTH_SUMMARY;
            }
        },
        QUESTIONNAIRES(new String[]{"questionnairelist", "questionnaires"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.QUESTIONNAIRES;
            }
        },
        ASK_QUESTIONNAIRE(new String[]{"questionnaire/mychartquestionnaire/askquestionnaire", "questionnaire/mychartquestionnaire/askfromseries"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.ASK_QUESTIONNAIRE;
            }
        },
        LEGACY_GENERAL_QUESTIONNAIRE(new String[]{"questionnaire"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.LEGACY_GENERAL_QUESTIONNAIRE;
            }
        },
        HISTORY_QUESTIONNAIRE(new String[]{"histques"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.HISTORY_QUESTIONNAIRE;
            }
        },
        SCREENING(new String[]{"screeningdetails"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.SCREENING;
            }
        },
        TRACK_MY_HEALTH(new String[]{"pefltlst", "trackmyhealth"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TRACK_MY_HEALTH;
            }
        },
        ADD_FLOWSHEET_READINGS(new String[]{"pefltdtl", "addflowsheetreadings"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.ADD_FLOWSHEET_READINGS;
            }
        },
        INSURANCE_LEGACY(new String[]{"htmlinsuranceidcard"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.INSURANCE_LEGACY;
            }
        },
        ONMYWAY(new String[]{"onmyway", "scheduling/onmyway/postlogin"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.ONMYWAY;
            }
        },
        LETTERS(new String[]{"letters"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.LETTERS;
            }
        },
        BILLING(new String[]{"accountsummary", "billing/summary"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.BILLING_ACCOUNTS_LIST;
            }
        },
        BILLING_PAYMENT(new String[]{"billing/payment/makepayment"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.BILLING_PAYMENTS;
            }
        },
        BILLING_AUTO_PAY_SIGNUP(new String[]{"billing/autopay/signup"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.BILLING_AUTO_PAY_SIGNUP;
            }
        },
        BILLING_DETAILS(new String[]{"billing/details"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.BILLING_DETAILS;
            }
        },
        PREMIUM_BILLING(new String[]{"premiumbilling", "insurance/premiumbilling", "insurance/premiumpayment/paymentlanding", "insurance/premiumautopay/start"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PREMIUM_BILLING;
            }
        },
        ONDEMANDTELEHEALTH(new String[]{"ondemandtelehealth", "telehealth"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.QUICKSCHEDULE;
            }
        },
        DOCUMENT_CENTER(new String[]{"mydocs"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.DOCUMENT_CENTER;
            }
        },
        DOCUMENT_HUB(new String[]{"documents"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.DOCUMENT_HUB;
            }
        },
        UPCOMING_ORDERS(new String[] {"app/upcoming-orders"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.UPCOMING_ORDERS;
            }
        },
        /**
         * "startvideovisit" also gets the video flag in addQueryParameters.
         */
        FUTURE_APPOINTMENT(new String[]{"visitdetails", "startvideovisit"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.FUTURE_APPOINTMENT;
            }
        },
        SHORTCUT_PERSONALIZATION(new String[]{"menu/changeshortcuts"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.SHORTCUT_PERSONALIZATION;
            }
        },
        PAST_APPOINTMENT(new String[]{"visitsummary", "visitsummary/detail", "visitsummary/notes", "admissionsummary/detail", "admissionsummary/notes", "visits/visitdetails"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PAST_APPOINTMENT;
            }
        },
        ECHECKIN(new String[]{"echeckin"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.ECHECKIN;
            }
        },
        MESSAGES(new String[]{"messages", "messaging"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MESSAGES_LIST;
            }
        },
        LEGACY_MESSAGE_DETAIL(new String[]{"legacymessagedetail"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.LEGACY_MESSAGE_DETAIL;
            }
        },
        MESSAGE_DETAIL(new String[]{"messagedetail", "messaging/review", "app/communication-center/conversation"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MESSAGE_DETAIL;
            }
        },
        ASK_QUESTION(new String[]{"askquestion"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.ASK_QUESTION;
            }

        },
        LEGACY_GET_MEDICAL_ADVICE(new String[]{"legacymedadvice"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.LEGACY_GET_MEDICAL_ADVICE;
            }
        },
        GET_MEDICAL_ADVICE(new String[]{"medadvice", "eduquestion"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.GET_MEDICAL_ADVICE;
            }
        },
        LEGACY_SEND_CUSTOMER_SERVICE_MESSAGE(new String[]{"legacycustsvc"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.LEGACY_GET_CUSTOMER_SERVICE;
            }
        },
        SEND_CUSTOMER_SERVICE_MESSAGE(new String[]{"custsvc", "billingcustsvc"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.GET_CUSTOMER_SERVICE;
            }
        },
        LAB_DETAIL(new String[]{"labdetail", "testresults/detail"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TEST_RESULTS_DETAIL;
            }
        },
        ACCOUNT_SETTINGS(new String[]{"accountsettings"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.ACCOUNT_SETTINGS;
            }
        },
        NOTIFICATION_PREFERENCES(new String[]{"preferences", "personalinformation"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.NOTIFICATION_PREFERENCES;
            }
        },
        PATIENT_ESTIMATES(new String[]{"patientestimates", "estimates"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PATIENT_ESTIMATES;
            }
        },
        PATIENT_ESTIMATES_DETAILS(new String[]{"estimates/getestimatedetails"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PATIENT_ESTIMATE_DETAILS;
            }
        },
        PREGNANCY_HUB_ENROLL(new String[]{"pregnancyhub/enroll"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PREGNANCY_HUB_ENROLL;
            }
        },
        COMMUNITY_MANAGE(new String[]{"communitymanage", "community/manage", "communitylinked"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.COMMUNITY_MANAGE;
            }
        },
        MYCHART_NOW_HOME(new String[]{"mychartnowhome", "mychartnow/home"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MYCHART_NOW_HOME;
            }
        },
        SYMPTOM_CHECKER(new String[]{"symptomchecker"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.SYMPTOMCHECKER;
            }
        },
        CARE_TEAM(new String[] {"clinical/careteam", "careteam"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.CARE_TEAM_ACTIVITY;
            }
        },
        /**
         * The "url" mode pairs with the url= rewrite in addQueryParameters.
         */
        FDI(new String[] {"fdiredirect", "nativeandroidapp", "url"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.FDI_LINK_ACTIVITY;
            }
        },
        CUSTOM_MODE(new String[] {"custommode"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.CUSTOM_MODE;
            }
        },
        SHARE_EVERYWHERE(new String[] {"shareeverywhere"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.SHARE_EVERYWHERE;
            }
        },
        E_VISIT(new String[]{"evisit", "evisit/index", "evisit/landingpage", "evisitredirect"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.EVISIT;
            }
        },
        MOBILE_PERSONALIZE(new String[]{"mobilepersonalize"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PERSONALIZE;
            }
        },
        APP_PREFERENCES(new String[]{"apppreferences"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.APP_PREFERENCES;
            }
        },
        MOBILE_ACCOUNT_SETTINGS(new String[]{"mobileaccountsettings", "security"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MOBILE_ACCOUNT_SETTINGS;
            }
        },
        CHANGE_PASSWORD(new String[]{"security/changepassword"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.CHANGE_PASSWORD;
            }
        },
        PAPERLESS_STATEMENTS(new String[]{"paperless", "billing/paperless"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.PAPERLESS_STATEMENTS;
            }
        },
        FAMILY_ACCESS(new String[]{"familyaccess", "proxies/familyaccess"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.FAMILY_ACCESS;
            }
        },
        FINANCIAL_ASSISTANCE(new String[]{"financialassistance", "billing/financialassistance"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.FINANCIAL_ASSISTANCE;
            }
        },
        Education(new String[] {"education"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.EDUCATION;
            }
        },
        EDUCATION_POINT(new String[] {"educationpoint"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.EDUCATION_POINT;
            }
        },
        TEST_APPOINTMENT_MONITORING(new String[] {"internal_appointment_monitoring"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TEST_APPOINTMENT_MONITORING;
            }
        },
        OPEN_ATTACHMENT(new String[] {"attachment"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.OPEN_ATTACHMENT;
            }
        },
        COVID_STATUS(new String[] {"covidstatus"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.COVID_STATUS;
            }
        },
        CONTACT_VERIFICATION(new String[] {"personalinformation/contactverification"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.CONTACT_VERIFICATION;
            }
        },
        EMAIL_VERIFICATION(new String[] {"personalinformation/emailverification"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.EMAIL_VERIFICATION;
            }
        },
        MOBILE_VERIFICATION(new String[] {"personalinformation/mobileverification"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MOBILE_VERIFICATION;
            }
        },
        LOGOUT(new String[] {"logout"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.LOGOUT;
            }
        },
        APPOINTMENT_ARRIVAL_SETUP(new String[] {"appointmentarrival/setup"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.APPOINTMENT_ARRIVAL_SETUP;
            }
        },
        APPOINTMENT_ARRIVAL_CHECKIN(new String[] {"appointmentarrival/checkin"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.APPOINTMENT_ARRIVAL_CHECKIN;
            }
        },
        TIFF_ATTACHMENT(new String[] {"previewtiff"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.TIFF_ATTACHMENT;
            }
        },
        MOBILE_APP_REVIEW(new String[] {"mobileappreview"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.MOBILE_APP_REVIEW;
            }
        },
        EXTERNAL_PAYMENT_WINDOW(new String[] {"nativeexternalpayment"}) {
            @Override
            public BaseFeatureType getBaseFeature() { return BaseFeatureType.EXTERNAL_PAYMENT_WINDOW; }
        },
        CONTINUING_CARE(new String[] {"continuingcare"}) {
            @Override
            public BaseFeatureType getBaseFeature() {
                return BaseFeatureType.CONTINUING_CARE;
            }
        },
        /**
         * With no modes, getEnum never matches this type by value; it is only the fallback, and
         * getMode returns null for it.
         */
        UNSUPPORTED(new String[0]) {
            @Override
            public BaseFeatureType getBaseFeature()
            {
                return BaseFeatureType.UNSUPPORTED;
            }
        };

        private final String[] _modes;

        DeepLinkType(String... modes)
        {
            _modes = modes;
        }

        public abstract BaseFeatureType getBaseFeature();

        public static DeepLinkType getEnum(String mode)
        {
            for (DeepLinkType type : values())
            {
                for (String value : type.getValues())
                {
                    if (TextFormatter.equalsIgnoreCaseSafe(value, mode))
                    {
                        return type;
                    }
                }
            }

            return DeepLinkType.UNSUPPORTED;
        }

        public String getMode()
        {
            if (_modes != null && _modes.length > 0)
            {
                return _modes[0];
            }

            return null;
        }

        /**
         * This returns the internal array itself, so changing its contents changes matching in
         * getEnum.
         */
        public String[] getValues()
        {
            return _modes;
        }
    }
}
