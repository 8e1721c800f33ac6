/*
 * Receives Firebase push messages and turns them into data updates, app message notifications or
 * EHR notifications. onMessageReceived reads the "message" data field, parses its "v2" object and
 * routes on "type" to handleDataUpdate or handleMessage; a push without that field goes to
 * ehrManager.parseNotification instead. Each path records an analytics event whose common
 * properties come from buildEventProperties. A notification is posted only after loadImage hands a
 * bitmap or null to its callback; showNotification then posts the item and a group summary.
 * onNewToken passes every refreshed token to both the push registrar and the EHR manager.
 */
package com.prinelio.client.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import com.bumptech.glide.Glide
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.messaging.RemoteMessage
import com.prinelio.client.app.GZApplication
import com.prinelio.client.data.model.local.notification.NotificationMessage
import com.prinelio.client.data.repository.ConfigPushRegistrar
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestPreferences
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ehr.EHRManager
import com.prinelio.client.ui.startup.StartupActivity

import dagger.hilt.android.AndroidEntryPoint

import edu.miami.uhealth.R

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.core.GeofenceChecker

import analytics.AnalyticsManager
import ehr.EHRMessage
import app.theme2.ThemeColorApplier

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import timber.log.Timber

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

@AndroidEntryPoint
class GZFirebaseMessagingService : Hilt_GZFirebaseMessagingService() {

    @Inject
    lateinit var colorManager: ThemeColorApplier

    @Inject
    lateinit var geofenceOrchestrator: GeofenceChecker

    @Inject
    lateinit var pushRepository: ConfigPushRegistrar

    /**
     * Wrapped in dagger.Lazy, so ManifestPreferences is built on the first get(), which happens
     * only in handleDataUpdate.
     */
    @Inject
    lateinit var environmentDataStash: dagger.Lazy<ManifestPreferences>

    @Inject
    lateinit var ehrManager: EHRManager

    @Inject
    lateinit var sharedPrefStash: SharedPreferencesStash

    @Inject
    lateinit var locationRepository: LocationRepository

    /**
     * Created on first access rather than at construction, so NotificationManagerCompat.from gets
     * the service after its Context is attached.
     */
    val notificationManager : NotificationManagerCompat by lazy { NotificationManagerCompat.from(this) }

    @Throws(JSONException::class)
    private fun handleDataUpdate(dataUpdateJson: JSONObject) {
        // Missing "id", "networkChannelIds" or "action" keys throw JSONException, which
        // onMessageReceived catches and logs.
        val id = dataUpdateJson.getString("id")
        val networkIdsArray = dataUpdateJson.getJSONArray("networkChannelIds")
        val currentChannelId = environmentDataStash.get().channel.id

        // True only if some entry equals the device's current channel id exactly; an empty array
        // leaves it false. For example, ["a","b"] with current "b" matches at i = 1 and the loop
        // stops.
        var allowedByChannelId = false
        for (i in 0 until networkIdsArray.length()) {
            val candidateChannelId = networkIdsArray.getString(i)

            if (candidateChannelId == currentChannelId) {
                allowedByChannelId = true
                break
            }
        }
        // Any action other than "purge", such as "refresh", is treated as an update.
        val purge = dataUpdateJson.getString("action") == "purge"
        val updateType = if (purge) { "purge" } else { "update" }

        // The event is tracked whether or not the channel matched, so updates that are skipped are
        // still reported.
        AnalyticsManager.tracker.trackEvent("DataPushReceived",
            buildEventProperties().apply {
                this["id"] = id
                this["allowedByChannelId"] = allowedByChannelId
                this["updateType"] = updateType
            })

        if (allowedByChannelId) {
            (application as GZApplication).clearMessage(id, purge)
        }
    }

    @Throws(JsonProcessingException::class, JSONException::class)
    private fun handleMessage(notificationJson: JSONObject) {
        val id = notificationJson.getString("id")
        // The inner "notification" object is serialized again and mapped by Jackson onto
        // NotificationMessage. A mismatch raises JsonProcessingException, which the caller
        // catches.
        val rawJson = notificationJson.getJSONObject("notification").toString()
        val notificationJson = ObjectMapper().readValue(rawJson, NotificationMessage::class.java)
        // Read before tracking, so the event records whether a notification could be shown at all.
        val notificationsEnabled = notificationManager.areNotificationsEnabled()

        val eventProperties = buildEventProperties().apply {
            this["id"] = id
            this["type"] = "acme"
            this["notificationsEnabled"] = notificationsEnabled
        }

        val geofence = notificationJson.geofence

        // allowedByGeofence starts true and becomes false only when isTriggered rejects the fence.
        // The type is lowercased with Locale.ROOT so the reported value does not depend on the
        // device language.
        if (geofence != null) {
            eventProperties["geofenceLatitude"] = geofence.centerLatitude
            eventProperties["geofenceLongitude"] = geofence.centerLongitude
            eventProperties["geofenceRadius"] = geofence.radius
            eventProperties["geofenceType"] = geofence.type.name.lowercase(Locale.ROOT)
            eventProperties["allowedByGeofence"] = true

            if (!geofenceOrchestrator.isTriggered(geofence)) {
                Timber.d("Ignoring message due to geofence")

                eventProperties["allowedByGeofence"] = false
                // Tracking and then returning means the event is sent exactly once on both the
                // rejected path and the accepted path.
                AnalyticsManager.tracker.trackEvent("MessagePushReceived", eventProperties)
                return
            }
        }

        AnalyticsManager.tracker.trackEvent("MessagePushReceived", eventProperties)

        // When notifications are disabled nothing is shown, but the event above has already been
        // sent.
        if (notificationsEnabled) {
            loadImage(notificationJson.imageUrl) { image ->
                val pendingIntent = Intent(this, StartupActivity::class.java)
                // With an actionUrl, the intent carries it as data and clears the task; without
                // one, it is a plain launcher intent.
                if (notificationJson.actionUrl != null) {
                    pendingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    pendingIntent.data = Uri.parse(notificationJson.actionUrl)
                } else {
                    pendingIntent.action = Intent.ACTION_MAIN
                    pendingIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                }
                pendingIntent.putExtra("pushId", id)
                // Summary id 1 is fixed for the message group, so each new message replaces the
                // same summary instead of adding another.
                showNotification(
                    notificationJson.title,
                    notificationJson.body,
                    image,
                    pendingIntent,
                    1,
                    "org.example.clinic.Messages",
                    "pushMessageChannel"
                )
            }
        }
    }

    private fun showNotification(title: String?, body: String?, image: Bitmap?, intent: Intent, id: Int, group: String?, channelId: String) {
        // Resolved once and applied to both the item and the summary.
        val color = colorManager.resolveColor(R.color.primary)
        // Serves as both the notification id and the PendingIntent request code. With
        // FLAG_UPDATE_CURRENT, distinct values keep one notification's extras from overwriting
        // another's intent.
        val notificationId = sharedPrefStash.nextPushMessageId

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setLargeIcon(image)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setColor(color)
            .setGroup(group)
            .setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))

        // Before Android O, priority, sound and vibration are set per notification; from O on, the
        // channel controls them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL)
        }

        notificationManager.notify(notificationId, notificationBuilder.build())

        // The summary always opens the launcher with no extras and uses request code 0, so every
        // summary shares one PendingIntent.
        val groupIntent = Intent(this, StartupActivity::class.java)
        groupIntent.action = Intent.ACTION_MAIN
        groupIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        // Summary notification that groups all notifications of this group
        notificationManager.notify(
            id,
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(color)
                .setContentIntent(PendingIntent.getActivity(this, 0, groupIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                .setGroup(group)
                .setGroupSummary(true)
                .build()
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Timber.d("Received notification")
        Timber.d("Payload " + message.data)
        // A push without a "message" entry skips JSON parsing and goes to the EHR branch.
        val messageData = message.data["message"]

        if (messageData != null) {
            try {
                // Invalid JSON or a missing "v2" throws here. A type other than "data" or
                // "message" is ignored without logging.
                val notificationJson = JSONObject(messageData).getJSONObject("v2")
                val type = notificationJson.getString("type")
                if (type == "data") {
                    handleDataUpdate(notificationJson)
                } else if (type == "message") {
                    handleMessage(notificationJson)
                }
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        } else {
            val notificationsEnabled = notificationManager.areNotificationsEnabled()

            AnalyticsManager.tracker.trackEvent("MessagePushReceived", buildEventProperties().apply {
                this["notificationsEnabled"] = notificationsEnabled
                this["type"] = "other"
            })

            if (notificationsEnabled) {
                // parseNotification may return null, in which case nothing is shown.
                ehrManager.parseNotification(message)?.let { showEHRNotification(it) }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("Refreshed token")
        // The registration is queued as work rather than performed inline.
        pushRepository.enqueueRegistrationWork(token)
        ehrManager.onNewToken(token)
    }

    private fun showEHRNotification(message: EHRMessage) {
        Timber.d("createEHRMessage title=" + message.title + " body=" + message.body + " imageUrl=" + message.imageUrl)
        loadImage(message.imageUrl) { image ->
            val pendingIntent = Intent(this, StartupActivity::class.java)
            // EHR intents always clear the task and carry the EHR message id instead of a push id.
            pendingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            pendingIntent.putExtra("ehrNotificationId", message.id)
            showNotification(
                message.title,
                message.body,
                image,
                pendingIntent,
                2,
                "org.example.clinic.EHR",
                "ehrChannel"
            )
        }
    }

    /**
     * Builds a new map on each call, so callers can add keys without affecting other events. The
     * location keys are present only when a last known location exists.
     */
    private fun buildEventProperties() : MutableMap<String, Any> =
        mutableMapOf<String, Any>(
            "appState" to if ((application as GZApplication).isInForeground) {
                "foreground"
            } else {
                "background"
            }).apply {
                locationRepository.getLastKnownLocation()?.let { location ->
                    this["lastKnownDeviceLatitude"] = location.coreLatitude
                    this["lastKnownDeviceLongitude"] = location.coreLongitude
                    this["lastKnownDeviceAccuracy"] = location.coreAccuracy
                }
            }

    /**
     * A null URL calls the callback at once with null. Otherwise Glide loads the bitmap
     * asynchronously and ImageTarget delivers it later.
     */
    private fun loadImage (imageUrl: String?, callback: (bitmap: Bitmap?) -> Unit) {
        imageUrl?.let {
            Glide.with(this)
                .asBitmap()
                .load(it)
                .into(ImageTarget(callback))
        } ?: callback(null)
    }

    // Hands the loaded bitmap to the callback
    private class ImageTarget(private val callback: (bitmap: Bitmap?) -> Unit) : CustomTarget<Bitmap>() {
        /**
         * Success and failure each call the callback once, so the notification is still shown when
         * the image fails to load.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callback(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback(null)
        }

        /**
         * Nothing to release here: the bitmap is passed to the callback, not kept by the target.
         */
        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    companion object
}
