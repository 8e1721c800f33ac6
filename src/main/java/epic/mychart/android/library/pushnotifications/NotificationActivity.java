package epic.mychart.android.library.pushnotifications;

import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import app.pushnotification.PushNotificationDetails;
import app.pushnotification.PushNotificationSession;
import app.pushnotification.PushNotificationStore;

/**
 * Class that helps with the UI process of launching/resuming in the context of the current deep link's server.
 */
public class NotificationActivity extends MyChartActivity {

    /**
     * Set when no deep-link fetch is started, so onResume closes this activity instead of leaving
     * it open.
     */
    public boolean finishOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_web_view);

        //Get the Intent that start this Activity and extract the data.
        Intent intent = getIntent();
        String from = intent.getStringExtra("epic.mychart.android.library.device.notificationactivity#from");
        String pnidServer = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver");
        String orgId = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid");
        String arr = intent.getStringExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt");

        // The arrived-appointment extra is optional; it is only applied when it is non-empty.
        if (!TextFormatter.isNullOrEmpty(arr)) {
            AppointmentLocationManager.setMonitoredAppointment(new MonitoredForArrivalAppointment(arr));
        }

        // This must run before the org check below, which reads the push notification id from
        // PushNotificationStore.
        PushNotificationSession.getInstance().handle(from, pnidServer, orgId);

        // if key has an org id match return true
        boolean isOrgMatch = PushNotificationHelper.isOrgMatch(PushNotificationStore.getInstance().getPushNotificationId());

        // Login state decides whether the pending notification is processed now or is flagged to
        // be handled once the session is set up.
        if (ViewUtils.isLoggedIn()) {
            //Process the pending notification now.
            PushNotificationSession.getInstance().processPending(true);
        } else {
            //Mark the notification to be processed after session is setup.
            PushNotificationSession.getInstance().setPendingFocus(true);
        }

        routeNotification(isOrgMatch);

        // if this is an asynchronous notification, handle deep link auth
        if (intent.getBooleanExtra("H2GPPAsynNotifications", false)) {
            // The intent's "customerID" extra is passed as the pnidServer argument.
            handleDeepLinkAuth(intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#wprid"),
                    intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#deeplinkurl"),
                    intent.getStringExtra("customerID"));
        }

    }


    /**
     * Primes an asynchronous push notification to be deep linked into the app.
     *
     * @param wprId ID used to link to this notification
     * @param deeplinkUrl URL needed to redirect
     * @param pnidServer server id
     */
    public void handleDeepLinkAuth(String wprId, String deeplinkUrl, String pnidServer) {
        //primes PushNotification to be deep linked onto app
        if (WPAPIUserManager.getAuthenticationStatus() ==  WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED) {
            // When not authenticated, the url and server id are only stored and captureId is
            // called; nothing is launched here.
            PushNotificationStore.getInstance().setUrl(deeplinkUrl);
            PushNotificationStore.getInstance().setPushNotificationId(pnidServer);
            PushNotificationSession.getInstance().captureId();
        }

        // A launch happens only for a fully authenticated session whose current patient's WPRID
        // equals wprId and whose url is non-null.
        if (WPAPIUserManager.getAuthenticationStatus() ==  WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED &&
                SessionManager.getCurrentPatientAccess() != null && wprId.equals(SessionManager.getCurrentPatientAccess().getWPRID()) && deeplinkUrl != null) {
            PushNotificationStore.getInstance().setUrl(deeplinkUrl);
            DeepLinkManager.launchPendingDeepLink(this, false);
        }
    }

    /**
     * Handles routing the user to the correct landing page depending on which deep link is pending, and the deep link's org.
     *
     * @param isOrgMatch if the current org is the deep link's org.
     */
    public final void routeNotification(boolean isOrgMatch) {

        // When this activity is alone in its task, the app is started first so that finishing here
        // doesn't leave the user with nothing open.
        if (isTaskRoot()) {
            // If this is the only activity that is open for this task,
            // launch MyChart.
            Intent intent = MyChartManager.getLaunchIntent(NotificationActivity.this);
            startActivity(intent);
        }

        if (ViewUtils.isLoggedIn()) {
            if (isOrgMatch) {
                // In this branch finishOnResume stays false, and the activity finishes from the
                // callback once the fetch reports.
                PushNotificationHelper.fetchDeepLinkInfo(PushNotificationStore.getInstance().getFocusWpr(), new PushNotificationHelper.Callback() {
                    @Override
                    public void onResult(PushNotificationDetails details) {
                        // Null details are treated as an empty url, so no deep link is set.
                        String url = (details == null) ? "" : details.getDeepLinkUrl();

                        //clear focus wpr now that we've used it!
                        PushNotificationStore.getInstance().clearFocusWpr();

                        if (!TextFormatter.isNullOrEmpty(url)) {
                            // The url is stored before either launch path, since both read the
                            // pending deep link from the store.
                            PushNotificationStore.getInstance().setUrl(url);


                            //will only send the broadcast if the app is in self-submitted mode
                            if (MyChartManager.isSelfSubmittedApp()) {
                                // The broadcast action must match whatever receiver handles
                                // self-submitted deep links.
                                Intent intent = new Intent("LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(NotificationActivity.this).sendBroadcast(intent);
                            } else {
                                DeepLinkManager.launchPendingDeepLink(NotificationActivity.this, false);
                            }


                        }

                        //should finish regardless of whether or not there's a pending deep link, since if there's no deep link
                        //we want to retain the current app state.
                        finish();
                    }
                });


            } else {
                //finish after on resume if on different org
                finishOnResume = true;
            }

        } else {
            finishOnResume = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The isFinishing check skips a second finish when the fetch callback has already finished
        // the activity.
        if (!isFinishing()) {
            if (finishOnResume) {
                finish();
            }
        }
    }

    @Override
    public void showData() {
        //no-op
    }

    @Override
    public void fetchData() {
        //no-op
    }


    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object retainedState) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void setupScreen() {

    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }
}
