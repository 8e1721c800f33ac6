/*
 * Checks that shareText starts a system chooser that wraps the shared text and logs a share event,
 * and that the chooser's callback records the app picked there. Before each test, a planted Timber
 * tree collects messages tagged Analytics into events. The test takes the chooser from the
 * activity's started intents, fires its IntentSender with a chosen component as the system would,
 * and then idles the main looper before checking the log.
 */
package com.prinelio.client.data.receiver

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.os.Looper
import app.core.shareText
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
import org.robolectric.annotation.Config
import timber.log.Timber

/** W24: a share goes out through the system chooser, and the app the user picks there is recorded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareReceiverTest {

    /**
     * Fed only by the planted tree; JUnit builds a new test instance per method, so each test
     * starts empty.
     */
    private val events = mutableListOf<String>()

    @Before
    fun plant() = Timber.plant(object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (tag == "Analytics") events += message
        }
    })

    /**
     * Removes every planted tree, so this test's collector does not see logs from later tests.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun theAppPickedInTheChooserIsRecorded() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        shareText(screen, "https://share.example/p/1", "Main Hospital", "place/1")

        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://share.example/p/1", shared.getStringExtra(Intent.EXTRA_TEXT))
        // The share event must carry the canonical id passed as shareText's last argument.
        assertTrue(events.any { it.startsWith("Share ") && "canonicalId=place/1" in it })

        // The system fills the chosen app into the chooser's callback (API 35 carries it as the chooser result sender).
        val callback = (chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
            ?: chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"))!!
        callback.sendIntent(app, 0,
            Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("org.example.mail", "org.example.mail.Compose")),
            null, null)
        // The sender's delivery is queued on Robolectric's main looper, so the selection event is
        // logged only after idling.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the chosen component's package is recorded, and exactly once.
        assertEquals(listOf("ShareSelection {selection=org.example.mail}"), events.filter { it.startsWith("ShareSelection") })
    }
}
