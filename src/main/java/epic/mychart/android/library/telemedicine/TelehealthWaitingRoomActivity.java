package epic.mychart.android.library.telemedicine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureRequests;
import epic.mychart.android.library.springboard.GetExtensibleLinkResponse;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UrlUtil;

import epic.mychart.android.library.utilities.IdleTimer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen to show top organization's 3rd party embedded wait room while waiting for the provider to join the
 * appointment.
 *
 */
public class TelehealthWaitingRoomActivity extends TitledMyChartActivity {

    /**
     * Created on first use by scheduleProviderStatusCheck and reused for every retry. cancelTimers
     * cancels it and sets it to null, and a cancelled Timer cannot schedule again, so the next
     * check builds a new one.
     */
    public Timer providerStatusTimer;               // Timer to check the provider status again
    public Timer startVisitTimer;               // Timer to start the video visit once the provider has joined
    public Appointment appointment;         // Appointment to start wait room for
    public InitVideoResponse initVideoResponse;   // Response when posting Telemedicine/Initialize
    public CustomAsyncTask<String> initVideoTask; // Task for calling the Telemedicine/Initialize web service method -- held on to in order to possibly cancel
    public AsyncTask extensibleLinkTask;           // Task for calling the custom feature extensible link -- held on to in order to possibly cancel
    public CustomAsyncTask<String> providerStatusTask; // Task for calling the GetProviderStatus web service method -- held on to in order to possibly cancel

    /**
     * Set when the provider joins, or when the wait room link request fails. onStart and the
     * Initialize callback read it to go straight to the visit instead of polling again.
     */
    public boolean providerJoined = false; // True if the provider has joined; false if not
    /**
     * Read only by onDestroy. Once the visit has begun, finishing this screen must not send a
     * hangup.
     */
    public boolean videoVisitStarted = false; // True if user has started video chat; false if not

    public final WPAPIIdleTimer.IWPOnIdleTimeoutListener idleTimeoutListener = new WPAPIIdleTimer.IWPOnIdleTimeoutListener() {
        @Override
        public void onIdleTimeout() {
            // The idle timeout clears notifications and reports a hangup, but it does not finish
            // this screen.
            cancelNotifications();
            sendHangup();
        }

        @Override
        public void onIdleTimeoutComplete() {
            // Not used
        }
    };

    /**
     * Returns an intent used to launch this activity
     *
     * @param context     The current context.
     * @param appointment The appointment that the user is going to join
     * @return The intent to launch the activity
     */
    public static Intent makeIntent(Context context, Appointment appointment) {
        Intent i = new Intent(context, TelehealthWaitingRoomActivity.class);
        i.putExtra("appointment", appointment);
        // CLEAR_TOP: if an instance is already in the task, the activities above it are removed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    /**
     * Loads the wait room page into the web view.
     *
     * @param url URL of the extensible link.
     */
    public final void loadWaitRoom(String url) {

        // Show the wait room screen, after we have the custom feature URL
        WebView waitRoomWebView = findViewById(R.id.WP_WaitRoom_WebView);
        waitRoomWebView.setWebViewClient(new WebViewClient()); // this makes sure that video chat is opened within app (doesn't use phone's url default url app)
        waitRoomWebView.getSettings().setJavaScriptEnabled(true);
        waitRoomWebView.loadUrl(url);
    }

    /**
     * Starts the video visit and closes this screen
     */
    public final void startVideoVisit() {
        // With no Initialize response there is no visit key to start the visit with, so Initialize
        // is requested again. Every caller has set providerJoined first, so onInitVideo comes back
        // here once the response arrives.
        if (initVideoResponse == null) {
            initializeVideo(); // resend get init video request
        } else {
            // Set before finish() so that onDestroy does not send a second hangup for a visit that
            // has begun.
            videoVisitStarted = true;
            // If a video FDI is set, hang up and open the FDI instead of the Vidyo visit
            if(!appointment.getFdiId().equals("")) {
                // The hangup is sent here because videoVisitStarted now stops onDestroy from
                // sending one.
                sendHangup();
                TelemedicineUtil.openVideoFdi(appointment, appointment.getFdiId(), this);
            } else {
                // Start the Vidyo visit activity
                Intent ic = VidyoVisitActivity.makeIntent(this,
                        appointment, initVideoResponse);
                startActivity(ic);
            }

            // This screen closes in both branches.
            finish();
        }
    }

    /**
     * Cancels any existing notifications that may be in the system tray
     */
    public final void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(R.id.wp_VideoCallNotification);
        }
    }

    /**
     * Cancels any web service call still waiting to return
     */
    public final void cancelTasks() {
        if (initVideoTask != null) {
            initVideoTask.cancel(true);
            initVideoTask = null;
        }
        if (extensibleLinkTask != null) {
            extensibleLinkTask.cancel(true);
            extensibleLinkTask = null;
        }
        if (providerStatusTask != null) {
            providerStatusTask.cancel(true);
            providerStatusTask = null;
        }
    }

    /**
     * Stops the timer and resets all related stuff to null
     */
    public final void cancelTimers() {
        if (providerStatusTimer != null) {
            providerStatusTimer.cancel();
            // purge drops the cancelled tasks from the queue. A cancelled Timer cannot be reused,
            // so the field is reset to null.
            providerStatusTimer.purge();
            providerStatusTimer = null;
        }

        if (startVisitTimer != null) {
            startVisitTimer.cancel();
            startVisitTimer.purge();
            startVisitTimer = null;
        }
    }

    /**
     * Submit the hangup connection status to the Telemedicine service
     */
    public final void sendHangup() {
        //Send the hang up details to the Telemedicine service.
        if (initVideoResponse != null) {
            // Without a response there is no visit key, so nothing is sent. The outcome is ignored
            // because no listener is passed.
            TelemedicineUtil.sendHangup(appointment, initVideoResponse.getVideoVisitKey(), null);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_apt_wait_room;
    }

    @Override
    public void setupScreen() {
        // No session to prepare
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void fetchData() {
        // No action to take
    }

    @Override
    public void showData() {
        // No action to take
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get selected appointment
        Bundle bundle = getIntent().getExtras();

        // Precondition: the activity is launched through makeIntent. Without extras, getExtras
        // returns null and this line throws.
        appointment = bundle.getParcelable("appointment");

        //Starts the timeout listener for this activity (each time user interacts, the timer resets)
        IdleTimer.addListener(idleTimeoutListener);

        // Request the extensible link information -- this should get the URL for the waiting room
        requestWaitRoomLink();
        // Both requests run at the same time. The link loads the wait room page, and Initialize
        // supplies the visit key used by hangup, wait room status and the visit.
        initializeVideo();
    }

    @Override
    public void saveState(Bundle outState) {
        // No state to be stored
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // No state to be restored
    }

    @Override
    public boolean restoreCustomState(Object state) {
        // No state to be restored
        return false;
    }

    @Override
    public Object getRetainedState() {
        // No retained state
        return null;
    }

    @Override
    public void onDestroy() {
        // Timers and calls are stopped on every destroy, including recreation. The listener, the
        // notifications and the hangup are handled only when the activity is actually finishing.
        cancelTimers();   // stop any timers that are running
        cancelTasks();  // cancel any outstanding calls

        // Is this activity being removed from the stack?
        if (isFinishing()) {
            IdleTimer.removeListener(idleTimeoutListener);
            cancelNotifications();   // remove any associated notifications
            // Tell the Telemedicine service that the user has hung up if the video visit was not started
            if (!videoVisitStarted) {
                sendHangup();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The notification appears only when leaving without finishing, for example when moving to
        // the background. onResume removes it again.
        if (!isFinishing()) {
            NotificationUtil.showVideoVisitNotification(this, this.appointment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelNotifications();
    }

    @Override
    public void onStart() {
        // If the provider has joined, start the video visit; otherwise, check for a provider
        if (providerJoined) {
            startVideoVisit();
        } else {
            checkProviderStatus();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        cancelTimers();
        if (providerStatusTask != null) {
            providerStatusTask.cancel(true);
        }
        super.onStop();
    }

    /**
     * Use this method to update the screen if the provider has joined
     *
     * @param status API request response object
     */
    public final void handleProviderStatus(GetProviderStatusResponse status) {
        // If the provider has joined the appointment, start the video chat; otherwise, check again shortly
        if (status.isProviderConnected()) {
            onProviderJoined();
        } else {
            // Polls every 3000 ms until the provider joins. An error goes to onDeviceError, and no
            // further check is scheduled.
            scheduleProviderStatusCheck();
        }
    }

    /**
     * If the provider has joined, move to the video visit
     */
    public final void onProviderJoined() {
        // The hangup must go out while the current visit key is still held, because the response
        // may be cleared below.
        sendHangup(); // remove old member_sid

        // Clear room info from InitVideoResponse object only for BU
        if(appointment.getFdiId().equals("")) {
            // Only when no video FDI is set: the response is dropped so that the delayed
            // initializeVideo in scheduleVisitStart obtains a fresh one. An Initialize call still
            // in flight is cancelled.
            if (initVideoResponse == null) {
                if (initVideoTask != null) {
                    initVideoTask.cancel(true);
                } else {
                    initVideoResponse = null;
                }
            } else {
                initVideoResponse = null;
            }
        }

        providerJoined = true;
        showOverlay(); // show overlay (fdi may cause a brief flash of customer's wait room if overlay isn't present)
        scheduleVisitStart(); // wait 3 seconds, then show video chat

        // Request garbage collection
        if(appointment.getFdiId().equals("")) {
            System.gc();
        }
    }

    /**
     * Start the timer to check the status of the provider again in a few seconds
     */
    public final void scheduleProviderStatusCheck() {
        // Each check schedules exactly one follow-up task, so at most one retry is pending on this
        // timer at a time.
        if (providerStatusTimer == null) {
            providerStatusTimer = new Timer();
        }
        TimerTask retryTask = new TimerTask() {
            @Override
            public void run() {
                checkProviderStatus();
            }
        };

        // Runs after 3000 ms on the Timer's own background thread, not the main thread.
        providerStatusTimer.schedule(retryTask, 3000L);
    }

    /**
     * Send the wait room connection status to the Telemedicine service
     */
    public final void sendWaitRoomStatus() {

        // Without a visit key no status can be reported, so this returns silently.
        if (initVideoResponse == null) {
            return;
        }

        TelemedicineUtil.sendWaitRoom(appointment, initVideoResponse.getVideoVisitKey(), new TelemedicineUtil.WaitRoomListener() {
            @Override
            public void onSuccess(String result) {
                //Do nothing
            }

            @Override
            public void onError(NetworkCallResult errorResult) {
                onDeviceError(errorResult, true);
            }
        });
    }

    /**
     * Shows the overlay layer
     */
    public final void showOverlay() {
        FrameLayout overlay = findViewById(R.id.WP_WaitRoom_Overlay);
        overlay.setVisibility(View.VISIBLE);
        TextView overlayText = findViewById(R.id.WP_WaitRoom_Overlay_Text);
        overlayText.setText(getString(R.string.wp_appointment_wait_room_provider_connecting, appointment.getPrimaryProvider().getName()));
    }

    /**
     * Starts a 3 second timer. After it passes, the video is initialized again if no video FDI is set;
     * otherwise the video visit is started.
     */
    public final void scheduleVisitStart() {
        startVisitTimer = new Timer();

        TimerTask finishCheckTask = new TimerTask() {
            @Override
            public void run() {
                // No video FDI: Initialize runs again, and its callback starts the visit because
                // providerJoined is already true. With an FDI: startVideoVisit runs directly, and
                // it still re-initializes if no response is held.
                if(appointment.getFdiId().equals("")) {
                    initializeVideo();
                } else {
                    startVideoVisit();
                }
            }
        };
        startVisitTimer.schedule(finishCheckTask, 3000L);
    }

    /**
     * Requests the extensible link URL for the wait room
     */
    public final void requestWaitRoomLink() {

        // Get the FDI info
        String fdi = appointment.getWaitingRoomFdiId();

        List<ContextEntry> params = TelemedicineUtil.getContextEntries(appointment);
        // Kept so that cancelTasks can cancel the request if the screen is destroyed first.
        extensibleLinkTask = CustomFeatureRequests.fetchExtensibleLink(this, Session.getCurrentPatientAccess(), CustomFeature.createFeature(fdi, false),
                params, new CustomFeatureRequests.ExtensibleLinkCallback() {
                    @Override
                    public void onFailGetExtensibleLink(NetworkCallResult error) {
                        // If the wait room link cannot be fetched, waiting is skipped and the
                        // visit starts at once.
                        providerJoined = true;
                        startVideoVisit();
                    }

                    @Override
                    public void onGetExtensibleLink(GetExtensibleLinkResponse extensibleLink) {
                        // Get the URL and start the web wait room (wait room is there until the provider joins and the video chat begins)
                        String formattedUrl = UrlUtil.ensureHttpScheme(extensibleLink.getUrl());
                        loadWaitRoom(formattedUrl);
                    }
                }, appointment.getOrgInfo());
    }

    /**
     * Initialize the video chat with the Telemedicine service
     */
    public final void initializeVideo() {
        // Null if the request body could not be built. In that case onError has already been
        // called.
        initVideoTask = TelemedicineUtil.initializeVideo(appointment, new TelemedicineUtil.InitVideoListener() {

            @Override
            public void onInitVideo(InitVideoResponse result) {
                // Hold on to the response in case we need to call the Telemedicine set connection status later
                initVideoResponse = result;

                // If the provider has joined, go to the video chat
                if (providerJoined) {
                    startVideoVisit();
                } else {
                    // While still waiting, the new visit key is used to report WaitRoom status.
                    sendWaitRoomStatus();
                }
            }

            @Override
            public void onError(NetworkCallResult errorResult) {
                onDeviceError(errorResult, true);
            }
        });
    }

    /**
     * Checks with the Telemedicine server to see if the provider has joined
     */
    public final void checkProviderStatus() {
        // Replaces any earlier task reference. Null if the request body could not be built, in
        // which case the listener has already had onError.
        providerStatusTask = TelemedicineUtil.getProviderStatus(appointment, new TelemedicineUtil.ProviderStatusListener() {
            @Override
            public void onProviderStatus(GetProviderStatusResponse result) {
                handleProviderStatus(result);
            }

            @Override
            public void onError(NetworkCallResult errorResult) {
                onDeviceError(errorResult, true);
            }
        });
    }
}
