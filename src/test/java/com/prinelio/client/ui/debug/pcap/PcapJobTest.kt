/*
 * Drives the path-capture debug screens end to end under Robolectric: a capture link opening its
 * site's capture list in playback mode, Clear sparing other networks' captures, recording with
 * upload or discard, dialogs surviving recreation, and sharing a capture. Each test runs against
 * the stub data server started before it and stopped after it. The helpers idle the main looper,
 * poll conditions while moving its clock on, and take each screen's next started intent to build
 * the following screen. Playback mode must be chosen in the debug settings before the link is
 * handled, and stored preferences are seeded before the first screen reads them.
 */
package com.prinelio.client.ui.debug.pcap

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.content.ComponentName
import android.content.IntentSender
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import androidx.preference.PreferenceManager
import app.debug.ui.DebugFragment
import com.prinelio.client.data.model.api.pcap.PcapState
import com.prinelio.client.testsupport.AppStart
import com.prinelio.client.testsupport.WayfindingRun
import app.pcap.ui.PcapUploadDialog
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.StartupActivity
import edu.miami.uhealth.R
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
import org.robolectric.shadows.ShadowDialog
import pcap.PcapMenuDialog
import stubs.data.DataServer
import java.io.File

/** W27: a path-capture link opens its site's capture list (from the stub) and plays the linked capture. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PcapJobTest {

    /**
     * Set before each test and stopped after it; the upload test reads the captures and data the
     * app sent from it.
     */
    private lateinit var stub: DataServer

    @Before
    fun startStub() {
        // The stub must be running before any screen is built, since the capture lists and files
        // are fetched from it.
        stub = AppStart.start()
        // commit() writes synchronously, so the flag is stored before the first activity reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("showQuickStart", false).commit()
    }

    /**
     * Runs even when a test fails, so the next test starts with no stub left running.
     */
    @After
    fun stopStub() = AppStart.stop(stub)

    /**
     * Runs only the main-looper tasks already due; unlike await it does not move the looper's
     * clock on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done until it holds or 20 000 ms of real time pass. Each turn sleeps at least 50 ms,
     * so there are at most about 400 turns, moving the looper's clock on by up to about 40 s in
     * all.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Lets the main looper's clock run on, so delayed steps (timeouts, polls) come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            // Checked after idling, so work posted by the step just run counts.
            if (done()) return
            // Real sleep, so background threads such as workers and the stub can make progress
            // between checks.
            Thread.sleep(50)
        }
        // An AssertionError makes JUnit report a failure labelled with what was awaited.
        throw AssertionError("timed out: $what")
    }

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so the lambda keeps it in
     * intent rather than reading it twice.
     */
    private fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        await("an activity started") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        // await returns only after intent was set and throws otherwise, so the !! cannot meet null
        // here.
        return intent!!
    }

    /** Starts the app, sets playback mode as the debug settings' playback button does, then opens the capture link. */
    private fun openInPlayback(link: String): DebugActivity {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The main screen is built from the intent the startup screen started, so it gets whatever
        // that intent carries.
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
        idle()
        val settings = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup().get()
        idle()
        (settings.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment).binding.pcapModePlayback.performClick()
        // Lets the work posted by the mode change finish before the link is handled.
        idle()
        // Handling the link only starts an activity; the list screen is built from that started
        // intent.
        main.actionHandler.handleDeepLink(main, link)
        // The screen is set up but not awaited; callers wait on its presenter or views.
        return Robolectric.buildActivity(DebugActivity::class.java, nextStarted(main)).setup().get()
    }

    @Test
    fun captureLinkListsTheSiteCapturesAndPlaysTheLinkedOne() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
        idle()
        // Playback mode, as the debug settings' playback button sets it.
        val settings = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup().get()
        idle()
        (settings.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment)
            .binding.pcapModePlayback.performClick()
        idle()

        // The capture's share link, as the capture list builds it.
        main.actionHandler.handleDeepLink(main, "gozio://open/pcaps/a1f3?network=UHealth&mapSiteId=1")
        // The link must lead to DebugActivity, checked by class name.
        val intent = nextStarted(main)
        assertEquals(DebugActivity::class.java.name, intent.component?.className)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, intent).setup().get()
        // Opened from a capture link, the container holds the capture list rather than the
        // settings fragment.
        val list = debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PcapListFragment
        val presenter = list.pcapListPresenter
        // The presenter fills pcaps asynchronously, so the test waits until a1f3 is there with
        // state ACTIVE.
        await("capture a1f3 active") { presenter.pcaps.any { it.id == "a1f3" && it.state == PcapState.ACTIVE } }

        // The site's uploaded captures only: c9d0 has no data yet, d410 belongs to another site.
        assertEquals(listOf("a1f3", "b27c"), presenter.pcaps.mapNotNull { it.id }.sorted())
        // The linked capture's data was fetched from the stub.
        assertEquals(File("stubs/data-files/pathcaptures/a1f3.pcap").readText(),
            File(debug.filesDir, "pcaps/a1f3.pcap").readText())
        // Clear drops the downloaded captures and their files.
        debug.findViewById<android.view.View>(R.id.clearButton)!!.performClick()
        // Clearing may finish off the main thread, so the file's removal is awaited.
        await("the downloaded file removed") { !File(debug.filesDir, "pcaps/a1f3.pcap").exists() }
    }

    @Test
    fun clearKeepsTheDownloadsOfAnotherNetwork() {
        // A capture downloaded earlier on another network, its file still on the device.
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // The stored JSON uses the field names the app keeps for a capture; its network differs
        // from the linked one.
        prefs.edit().putString("downloadedPcaps", """[{"id":"e5e5","captured_by":"s","captured_at":"2026-01-10T09:30:00-0500",
            "network":"Other","site":1,"notes":"n","device_info":"Pixel 8","segments":[],"file_uploaded":true,"state":1}]""").commit()
        val debug = openInPlayback("gozio://open/pcaps/a1f3?network=UHealth&mapSiteId=1")
        val presenter = (debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PcapListFragment).pcapListPresenter
        await("capture a1f3 active") { presenter.pcaps.any { it.id == "a1f3" && it.state == PcapState.ACTIVE } }

        // Clear drops this network's captures only.
        debug.findViewById<android.view.View>(R.id.clearButton)!!.performClick()
        await("the downloaded file removed") { !File(debug.filesDir, "pcaps/a1f3.pcap").exists() }
        // Falls back to an empty string if the key was removed, so the contains check then fails.
        val kept = prefs.getString("downloadedPcaps", "")!!
        // The stored text is the assertion message, so a failure shows what was kept.
        assertTrue(kept, kept.contains("\"e5e5\"") && !kept.contains("\"a1f3\""))
    }

    @Test
    fun clearKeepsTheLastActiveCaptureOfAnotherNetwork() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val other = """{"id":"e5e5","captured_by":"s","captured_at":"2026-01-10T09:30:00-0500","network":"Other","site":1,
            "notes":"n","device_info":"Pixel 8","segments":[],"file_uploaded":true,"state":1}"""
        // The same capture is stored as the only download and as the last active capture.
        prefs.edit().putString("downloadedPcaps", "[$other]").putString("lastActivePcap", other).commit()
        // The site's capture list, with none of this network's captures played.
        val debug = openInPlayback("gozio://open/pcaps/none?network=UHealth&mapSiteId=1")
        // Only main-looper work is awaited here, since no file is expected to appear or go.
        idle()
        debug.findViewById<android.view.View>(R.id.clearButton)!!.performClick()
        // Runs whatever the clear posted before the preference is read.
        idle()
        // The other network's capture, whose file was kept, is still restored as the last active one.
        assertTrue(prefs.getString("lastActivePcap", "")!!.contains("\"e5e5\""))
    }

    @Test
    fun captureSetBackToDownloadedIsNoLongerTheLastActiveOne() {
        val debug = openInPlayback("gozio://open/pcaps/a1f3?network=UHealth&mapSiteId=1")
        val presenter = (debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PcapListFragment).pcapListPresenter
        await("capture a1f3 active") { presenter.pcaps.any { it.id == "a1f3" && it.state == PcapState.ACTIVE } }

        // The active capture's button sets it back to downloaded.
        val rows = debug.findViewById<RecyclerView>(R.id.pcapsList)!!
        // Rows must exist in the adapter before layout, or no child views are created.
        await("the captures") { (rows.adapter?.itemCount ?: 0) > 0 }
        // Without a layout pass the RecyclerView has no children; 4000 px of height leaves room
        // for every row.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { it.findViewById<android.widget.TextView>(R.id.pcapId)?.text == "a1f3" }
            .findViewById<android.view.View>(R.id.actionButton)!!.performClick()
        // Runs the state change the button posted before the preference is checked.
        idle()
        // The next launch restores no last active capture.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(debug).contains("lastActivePcap"))
    }

    @Test
    fun recordedCaptureIsUploadedWithItsNotes() {
        // This flow starts the app through WayfindingRun rather than the startup and main screens
        // above.
        val run = WayfindingRun()
        val main = run.startMain()
        // A location fix before recording starts, so the capture begins at the lobby.
        run.deliverLocation(WayfindingRun.LOBBY_LAT, WayfindingRun.LOBBY_LON)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup().get()
        idle()
        val settings = debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment
        // Capture mode, then the status button starts a recording at the lobby and stops it.
        settings.binding.pcapModeCapture.performClick(); idle()
        settings.binding.pcapStatusSwitch.performClick()
        // The recording creates exactly one file in pcaps; waitFor returns it once it exists.
        val file = File(debug.filesDir, "pcaps").let { dir -> run.waitFor("the capture file") { dir.listFiles()?.singleOrNull() } }
        // A second fix 0.0001 degrees north; its latitude is looked for in the uploaded data.
        run.deliverLocation(WayfindingRun.LOBBY_LAT + 0.0001, WayfindingRun.LOBBY_LON)
        // Stopping the recording brings up the upload dialog.
        settings.binding.pcapStatusSwitch.performClick(); idle()

        // The upload dialog takes notes; PcapRegistrationWorker registers the capture, PcapUploadWorker sends its file.
        val dialog = debug.supportFragmentManager.fragments.filterIsInstance<PcapUploadDialog>().single()
        // The leading space is part of the suffix matched later, so typed notes stored after other
        // text still match, but trimmed notes would not.
        dialog.dialog!!.findViewById<android.widget.EditText>(R.id.dialogNotesText)!!.setText(" walked to radiology")
        dialog.dialog!!.findViewById<android.view.View>(R.id.positiveButton)!!.performClick()
        // waitFor ends on the first stub capture that is marked uploaded and carries the typed
        // notes.
        val uploaded = run.waitFor("the uploaded capture") {
            stub.captures.values.firstOrNull { it.path("file_uploaded").asBoolean() && it.path("notes").asText().endsWith(" walked to radiology") }
        }
        assertEquals("UHealth", uploaded.path("network").asText())
        // Compared as text, so the site matches whether stored as the number 1 or the string "1".
        assertEquals("1", uploaded.path("site").asText())
        // The stub marks the capture uploaded as the data arrives; the worker removes the file once answered.
        run.waitFor("the sent file removed") { if (file.exists()) null else true }
        // The capture's text (the fixes recorded) followed by '#' and the capture's id.
        val id = uploaded.path("id").asText()
        // getValue throws if the stub holds no data for this id.
        val data = String(stub.captureData.getValue(id))
        // For example, with id x the data must begin "core,", hold the second fix's latitude
        // between commas, and end "#x".
        assertTrue(data, data.startsWith("core,") && data.contains(",${WayfindingRun.LOBBY_LAT + 0.0001},") && data.endsWith("#$id"))
    }

    @Test
    fun discardedCaptureFileIsDeleted() {
        val run = WayfindingRun()
        val main = run.startMain()
        run.deliverLocation(WayfindingRun.LOBBY_LAT, WayfindingRun.LOBBY_LON)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup().get()
        idle()
        val settings = debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment
        settings.binding.pcapModeCapture.performClick(); idle()
        settings.binding.pcapStatusSwitch.performClick()
        val file = File(debug.filesDir, "pcaps").let { dir -> run.waitFor("the capture file") { dir.listFiles()?.singleOrNull() } }
        // Stopped without a second fix; the dialog appears as in the upload test.
        settings.binding.pcapStatusSwitch.performClick(); idle()

        // Cancel in the upload dialog discards the recording.
        val dialog = debug.supportFragmentManager.fragments.filterIsInstance<PcapUploadDialog>().single()
        dialog.dialog!!.findViewById<android.view.View>(R.id.negativeButton)!!.performClick()
        // Runs the discard posted by Cancel before the file is checked.
        idle()
        assertTrue(!file.exists())
    }

    @Test
    fun uploadDialogComesBackWhenTheScreenIsRecreated() {
        val run = WayfindingRun()
        val main = run.startMain()
        // The controller is kept so the same activity can be recreated.
        val controller = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup()
        idle()
        (controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment).showPcapUploadDialog {}
        // Commits the dialog fragment's transaction, so it is part of the saved state.
        idle()
        // A rotation rebuilds the dialog from its saved state.
        controller.recreate()
        idle()
        // Exactly one: the dialog is restored once and not shown a second time.
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<PcapUploadDialog>().size)
    }

    @Test
    fun menuDialogKeepsItsSiteWhenTheScreenIsRecreated() {
        val run = WayfindingRun()
        val main = run.startMain()
        val controller = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup()
        idle()
        // As the indoor map's capture button opens it, for site 1; then a rotation rebuilds it.
        PcapMenuDialog(1).show(controller.get().supportFragmentManager, "")
        idle()
        // The menu is restored from saved state, so its site must survive without the constructor
        // call above.
        controller.recreate()
        idle()
        val menu = controller.get().supportFragmentManager.fragments.filterIsInstance<PcapMenuDialog>().single()
        // Tapping the type text opens a second dialog, the latest one shown.
        menu.dialog!!.findViewById<android.view.View>(R.id.pcapTypeText)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.pcapTypeGoToPcapList)!!.performClick()
        // -1 stands for a missing extra, so the list must be opened for site 1.
        assertEquals(1, nextStarted(controller.get()).getIntExtra("mapSiteId", -1))
    }

    @Test
    fun longPressedCaptureIsSharedAndTheAppPickedIsRecorded() {
        // Copy-on-write, since Timber may log from another thread while await reads the list.
        val picks = java.util.concurrent.CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (tag == "Analytics" && message.startsWith("ShareSelection")) picks += message
            }
        }
        // Planted before any screen is built, so no share event is missed.
        Timber.plant(tree)
        try {
            val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
            val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
            idle()
            // Playback mode, then the site's capture list as the capture link opens it (the first test's path).
            val settings = Robolectric.buildActivity(DebugActivity::class.java, Intent(main, DebugActivity::class.java)).setup().get()
            idle()
            (settings.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment).binding.pcapModePlayback.performClick()
            idle()
            main.actionHandler.handleDeepLink(main, "gozio://open/pcaps/a1f3?network=UHealth&mapSiteId=1")
            val debug = Robolectric.buildActivity(DebugActivity::class.java, nextStarted(main)).setup().get()
            val rows = debug.findViewById<RecyclerView>(R.id.pcapsList)!!
            await("the captures") { (rows.adapter?.itemCount ?: 0) > 0 }
            rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
            // The first row may be either listed capture, so the link is matched against both ids.
            rows.getChildAt(0).performLongClick()

            // The system chooser gets the capture's link; the app picked there reaches ShareReceiver.
            val chooser = nextStarted(debug)
            // The link is in the text of the intent wrapped inside the chooser intent.
            val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(link, Regex("wayfinder://open/pcaps/(a1f3|b27c)\\?network=UHealth&mapSiteId=1").matches(link))
            // The chooser's callback may be under the public chosen-component extra or the
            // platform's chooser-result extra, so both are tried.
            val callback = (chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
                ?: chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"))!!
            // Plays the system's part: the fill-in intent names the app chosen in the chooser.
            callback.sendIntent(debug, 0,
                Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("org.example.mail", "org.example.mail.Compose")),
                null, null)
            // The callback's delivery is asynchronous, so the pick is awaited.
            await("the pick recorded") { picks.isNotEmpty() }
            // Only the chosen app's package is recorded, and exactly once.
            assertEquals(listOf("ShareSelection {selection=org.example.mail}"), picks)
        } finally {
            // Removed in finally, so later tests do not log into this list.
            Timber.uproot(tree)
        }
    }
}
