/*
 * Builds and posts the library's Android notifications: appointment arrival, video visit, general,
 * to-do, community update and Google Fit re-authentication. On API 26 and newer, each
 * getXxxChannelId method creates its named channel on first use and returns that channel's id.
 * Below API 26, or when no NotificationManager is available, they return an empty string. Most
 * show methods collect a title, text, sound and target intent and pass them to showNotification,
 * which wraps the intent in an activity PendingIntent and posts under the caller's notification
 * id. buildArrivalNotification only builds a silent, ongoing notification and returns it for the
 * caller to post.
 */
package epic.mychart.android.library.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.ResumeAppActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.pushnotifications.NotificationActivity;
import epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;

/**
 * All members are static and keep no fields; the only shared state is the system notification
 * channels they register by fixed id.
 */
public class NotificationUtil{

    /**
     * Builds but does not post the notification; isBluetooth only chooses which content text is
     * shown.
     */
    public static Notification buildArrivalNotification(Context context, boolean isBluetooth) {
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.wp_icon_location);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentTitle(context.getString(R.string.wp_appointment_arrival_notification_content_title));
        notificationBuilder.setContentText(isBluetooth ? context.getString(R.string.wp_appointment_arrival_notification_content_text_bluetooth) : context.getString(R.string.wp_appointment_arrival_notification_content_text));
        notificationBuilder.setLocalOnly(true);
        // Ongoing plus setAutoCancel(false) means neither a swipe nor a tap removes it; the code
        // that posts it must cancel it.
        notificationBuilder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel arrivalNotificationChannel;
                // Android keeps a channel's settings once created, so the channel is configured
                // only when absent, and an existing one is reused unchanged.
                if (notificationManager.getNotificationChannel("wp_appt_arrival_notification_channel") == null) {
                    arrivalNotificationChannel = new NotificationChannel("wp_appt_arrival_notification_channel", context.getString(R.string.wp_appointment_arrival_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                    arrivalNotificationChannel.setDescription(context.getString(R.string.wp_appointment_arrival_notification_channel_description));
                    arrivalNotificationChannel.setShowBadge(true);
                    // A zero-length vibration pattern and a null sound make the channel silent.
                    arrivalNotificationChannel.setVibrationPattern(new long[]{0});
                    arrivalNotificationChannel.setSound(null, null);
                    // VISIBILITY_SECRET keeps this notification off the lock screen entirely.
                    arrivalNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                    notificationManager.createNotificationChannel(arrivalNotificationChannel);
                } else {
                    arrivalNotificationChannel = notificationManager.getNotificationChannel("wp_appt_arrival_notification_channel");
                }
                // When the manager is null on API 26+, no channel id is set on the builder.
                notificationBuilder.setChannelId(arrivalNotificationChannel.getId());
            }
        } else {
            // Devices before API 26 have no channels, so the same silence is set on the
            // notification itself.
            notificationBuilder.setVibrate(new long[]{0});
            notificationBuilder.setSound(null, null);
        }

        return notificationBuilder.build();
    }

    /**
     * Returns the id of the general channel, creating it with default importance, no lights and
     * private lock-screen visibility the first time it is missing.
     */
    public static String getGeneralChannelId(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return "";
        }

        if (notificationManager.getNotificationChannel("wp_general_notification_channel") == null) {
            String name = context.getString(R.string.wp_general_notification_category_name);
            NotificationChannel notificationChannel = new NotificationChannel("wp_general_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return "wp_general_notification_channel";
    }

    /**
     * The notification id is used both as the PendingIntent request code and as the posting id. A
     * later call with the same id replaces the shown notification, and flags decide whether its
     * PendingIntent is updated or recreated.
     */
    public static void showNotification(Context context, Intent intent, String contentTitle, String contentText,
                                         Uri sound, boolean autoCancel, int notificationId, int flags,
                                         boolean isOngoing, String channelId) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.branding_notification_icon);
        notificationBuilder.setSound(sound);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        // BigTextStyle lets the expanded notification show the full content text instead of one
        // truncated line.
        notificationBuilder.setStyle(new BigTextStyle().bigText(contentText));
        notificationBuilder.setAutoCancel(autoCancel);
        notificationBuilder.setOngoing(isOngoing);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, flags);
        notificationBuilder.setContentIntent(contentIntent);

        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the built notification is dropped silently and the caller
        // is not told.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Uses a fixed resource id, so a repeated call replaces the one video-visit notification.
     * FLAG_UPDATE_CURRENT carries the new appointment extras into the existing PendingIntent. A
     * null sound and the low-importance channel keep it quiet.
     */
    public static void showVideoVisitNotification(Context context, Appointment appointment) {
        Intent intent = TelehealthWaitingRoomActivity.makeIntent(context, appointment);
        String appName = MyChartManager.getApplicationName(context);
        String backgroundMessage = context.getResources().getString(R.string.wp_videovisit_waitroom_backgroundmsg);
        String channelId = getVidyoChannelId(context);
        showNotification(context, intent, appName, backgroundMessage, null,
                true, R.id.wp_VideoCallNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, true, channelId);
    }

    /**
     * General notifications play the default notification sound, close on tap and are not ongoing.
     */
    public static void showGeneralNotification(Context context, String title, String content,
                                               int notificationId, Intent intent, int flags){
        showNotification(context, intent, title, content,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                true, notificationId, flags, false, NotificationUtil.getGeneralChannelId(context));
    }

    public static void showGeneralNotificationWithExtras(Context context, String title, String content,
                                               int notificationId, String activity, String extras, int flags){
        // The target intent is built from the activity name and the extras string rather than
        // supplied by the caller.
        Intent intent = IntentUtil2.createNotificationIntent(context, extras, activity);
        showNotification(context, intent, title, content,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                true, notificationId, flags, false, NotificationUtil.getGeneralChannelId(context));
    }

    /**
     * Picks one of three title templates, depending on whether the success list, the failed list
     * or both are non-blank. The template receives the function name, the item lists, the body and
     * a tap-to-view message.
     */
    public static void showCommunityUpdateNotification(Context context, String funcName, String successItems,
                                                       String failedItems, String body, String wprId, String deeplinkurl) {
        boolean anySuccessItems = !StringUtils.isNullOrWhiteSpace(successItems);
        boolean anyFailedItems = !StringUtils.isNullOrWhiteSpace(failedItems);
        // Returns without posting anything when both item lists are null, empty or whitespace.
        if (!(anySuccessItems || anyFailedItems)) {
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        String title;
        final String viewMsg = context.getString(R.string.wp_community_tap_view_view_message);
        String appName = MyChartManager.getApplicationName(context);
        if (anySuccessItems && !anyFailedItems) {
            title = context.getString(R.string.wp_community_update_complete_notification_title, funcName, successItems, body, viewMsg);
            // The deep-link extras are attached only in the all-success case and only when the
            // success list contains no comma; otherwise the intent opens NotificationActivity
            // without them.
            if(!successItems.contains(","))
            {
                intent.putExtra("H2GPPAsynNotifications", true);
                intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#wprid", wprId);
                intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#deeplinkurl", deeplinkurl);
                intent.putExtra("customerID", Session.getServer().getOrgId());
            }
        } else if (anySuccessItems) {
            title = context.getString(R.string.wp_community_update_complete_with_success_and_error_notification_title, funcName, successItems, failedItems, body, viewMsg);
        } else {
            title = context.getString(R.string.wp_community_update_complete_with_error_notification_title, funcName, failedItems, body, viewMsg);
        }
        String channelId = getGeneralChannelId(context);
        // The notification id is 50002 followed by four digits of the current unix time in seconds.

        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        // For example, if the seconds value ends in 56789, the substring takes 5678 and the id
        // becomes 500025678. The largest possible id is 500029999, which still fits in an int.
        String timestamp_sub = timestamp.substring(timestamp.length() - 5, timestamp.length() - 1);//the four digits before the last one
        // Because the last digit is dropped, the id changes only every ten seconds, so two updates
        // inside the same ten-second window share an id and the later one replaces the earlier.
        int notifId = Integer.parseInt(String.valueOf(50002) + timestamp_sub);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this request code, so the
        // new extras are the ones delivered.
        showNotification(context, intent, appName, title, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                true, notifId, PendingIntent.FLAG_CANCEL_CURRENT, false, channelId);
    }

    /**
     * Same pattern as getGeneralChannelId, but for the to-do channel and its own category name.
     */
    public static String getTodoChannelId(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return "";
        }

        if (notificationManager.getNotificationChannel("wp_todo_notification_channel") == null) {
            String name = context.getString(R.string.wp_todo_notification_category_name);
            NotificationChannel notificationChannel = new NotificationChannel("wp_todo_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return "wp_todo_notification_channel";
    }

    public static void showTodoNotification(Context context, String title, String content,
                                               int notificationId, String activity, String extras, int flags){
        Intent intent = IntentUtil2.createNotificationIntent(context, extras, activity);
        showNotification(context, intent, title, content,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                            true, notificationId, flags, false, NotificationUtil.getTodoChannelId(context));
    }

    /**
     * The video channel uses low importance, which makes no sound, and shows no badge, unlike the
     * general and to-do channels.
     */
    public static String getVidyoChannelId(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return "";
        }

        if (notificationManager.getNotificationChannel("wp_vidyo_notification_channel") == null) {
            String name = context.getString(R.string.wp_videovisit_notification_category_name);
            NotificationChannel notificationChannel = new NotificationChannel("wp_vidyo_notification_channel", name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return "wp_vidyo_notification_channel";
    }

    /**
     * The fixed id 50000 means repeated re-authentication prompts replace each other; a tap opens
     * ResumeAppActivity and dismisses the notification.
     */
    public static void showGoogleFitReauthNotification(Context context) {
        showNotification(context, new Intent(context, ResumeAppActivity.class), MyChartManager.getApplicationName(context), context.getString(R.string.wp_google_fit_reauthentication_message),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                true, 50000, PendingIntent.FLAG_CANCEL_CURRENT, false, NotificationUtil.getGeneralChannelId(context));
    }
}
