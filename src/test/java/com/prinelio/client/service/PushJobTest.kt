/*
 * Feeds push payloads straight into GZFirebaseMessagingService under Robolectric and checks what
 * each one leads to: notifications read back from the shadow NotificationManager, token
 * registrations recorded by the data stub, or the request held in WorkManager's unique work. Each
 * payload is a JSON string with a "v2" object, carried under the "message" key of the message's
 * data bundle. Every test gets a fresh stub from AppStart before it runs and stops it afterwards.
 * The token tests first run StartupActivity until it hands off, since loading the local data at
 * start is what sets the registration address.
 */
package com.prinelio.client.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.prinelio.client.app.DaggerAppComponent
import com.prinelio.client.app.GZApplication
import com.prinelio.client.ui.startup.StartupActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import com.prinelio.client.testsupport.AppStart
import stubs.data.DataServer
import java.io.File

/** W23: push messages received by GZFirebaseMessagingService are shown; a new token is registered at the data server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushJobTest {

    private lateinit var stub: DataServer

    @Before
    fun startStub() {
        stub = AppStart.start()
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the flag is stored before any test starts an activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showQuickStart", false).commit()
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
    }

    /** Runs the main looper until [done] holds. */
    private fun until(done: () -> Boolean) {
        // waitFor keeps polling while the block gives null, so takeIf turns false into null; on
        // timeout it returns null, which fails the comparison with true.
        assertTrue("timed out", AppStart.waitFor { done().takeIf { it } } == true)
    }

    /**
     * Builds the message from a bundle directly, so no Firebase delivery is involved.
     */
    private fun push(data: String) = RemoteMessage(Bundle().apply { putString("message", data) })

    @Test
    fun messagePushShowsANotificationThatOpensItsLink() {
        val service = Robolectric.buildService(GZFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(push("""{"v2": {"type": "message", "id": "m1", "notification":
            {"title": "Garage B closed", "body": "Please park in garage A.", "action_url": "gozio://open/places"}}}"""))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // No wait here: the test expects the notification to be posted by the time
        // onMessageReceived returns, and first throws if none has this title.
        val shown = shadowOf(manager).allNotifications.first { it.extras.getCharSequence("android.title")?.toString() == "Garage B closed" }
        assertEquals("Please park in garage A.", shown.extras.getCharSequence("android.text").toString())
        // savedIntent is the Intent wrapped by the notification's PendingIntent, which is what a
        // tap would start.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(StartupActivity::class.java.name, tap.component?.className)
        assertEquals("gozio://open/places", tap.dataString)
        assertEquals("m1", tap.getStringExtra("pushId"))
    }

    @Test
    fun aMessageWhoseImageFailsToLoadIsStillShown() {
        val service = Robolectric.buildService(GZFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(push("""{"v2": {"type": "message", "id": "m2", "notification":
            {"title": "Lot C reopened", "body": "Lot C is open again.", "image_url": "${stub.baseUrl()}/no-such-image.png"}}}"""))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Polls instead of checking at once, since with an image_url the notification may be
        // posted only after the image request ends.
        until { shadowOf(manager).allNotifications.any { it.extras.getCharSequence("android.title")?.toString() == "Lot C reopened" } }
    }

    @Test
    fun eachMessageWithoutALinkKeepsItsOwnPushId() {
        val service = Robolectric.buildService(GZFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(push("""{"v2": {"type": "message", "id": "m3", "notification": {"title": "First", "body": "One."}}}"""))
        // Neither message has an action_url, so the two tap intents differ only in their pushId
        // extra.
        service.onMessageReceived(push("""{"v2": {"type": "message", "id": "m4", "notification": {"title": "Second", "body": "Two."}}}"""))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val first = shadowOf(manager).allNotifications.first { it.extras.getCharSequence("android.title")?.toString() == "First" }
        // PendingIntents that match by intent and request code are shared, so had the second
        // notification's replaced the first's, this would read m4.
        assertEquals("m3", shadowOf(first.contentIntent).savedIntent.getStringExtra("pushId"))
    }

    @Test
    fun newTokenIsRegisteredAtTheDataServer() {
        // The start loads the local data, which sets the registration address (data_url + push_registration_path).
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // A started next activity means the start has finished loading the local data.
        until { shadowOf(startup).nextStartedActivity != null }

        Robolectric.buildService(GZFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")

        until { stub.registrations.containsKey("fcm-token-1") }
    }

    @Test
    fun aTokenTheDataServerNoLongerKnowsIsRenewedForTheRegistration() {
        val app = RuntimeEnvironment.getApplication()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        until { shadowOf(startup).nextStartedActivity != null }
        // The saved path shows the registration address is set; without it registerToken below has
        // nowhere to send to.
        until { PreferenceManager.getDefaultSharedPreferences(app).getString("pushRegistrationPath", null) != null }

        // The saved access token is one the server has forgotten: it answers 401, and the app fetches a new token.
        val component = (app as GZApplication).generatedComponent() as DaggerAppComponent.SingletonComponentImpl
        // Reaches the app's generated Dagger component to write a stale access token for the
        // current environment and network.
        val stash = component.environmentDataStash()
        stash.putAccessToken(stash.environmentLabel, stash.network, "forgotten")
        // A true result means the 401 was answered by fetching a new token and registering again.
        assertTrue(runBlocking { component.configPushRegistrarProvider.get().registerToken("fcm-token-2") })
        assertTrue(stub.registrations.containsKey("fcm-token-2"))
    }

    @Test
    fun dataPushStartsADownloadOnlyForTheAppsOwnChannel() {
        // Ids of the requests under the unique work name; a new id means a download was queued.
        val service = Robolectric.buildService(GZFirebaseMessagingService::class.java).create().get()
        // The download request in line (unique work "cm_data_download"; a new request replaces the one before).
        val download = { WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("cm_data_download").get().map { it.id }.toSet() }
        val before = download()

        service.onMessageReceived(push("""{"v2": {"type": "data", "id": "d1", "action": "update", "networkChannelIds": ["another-channel"]}}"""))
        // A channel list without the app's channel leaves the queued requests as they were.
        assertEquals(before, download())

        // This list adds the channel of the shipped data, so a new request is expected.
        service.onMessageReceived(push("""{"v2": {"type": "data", "id": "d2", "action": "update", "networkChannelIds": ["another-channel", "62ddeeb2da7402ffd7bb85b5"]}}"""))
        assertTrue((download() - before).isNotEmpty())
    }
}
