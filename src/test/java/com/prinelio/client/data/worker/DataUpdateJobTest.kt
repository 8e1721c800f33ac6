package com.prinelio.client.data.worker

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.debug.ui.DebugFragment
import com.prinelio.client.ui.debug.DebugActivity
import debugdata.EnvironmentListFragment
import edu.miami.uhealth.R
import androidx.preference.PreferenceManager
import com.prinelio.client.data.room.AppDatabase
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.StartupActivity
import android.widget.TextView
import com.prinelio.client.app.GZApplication
import com.prinelio.client.app.GZAppPresenter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import android.os.BatteryManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import com.prinelio.client.testsupport.AppStart
import stubs.data.DataServer
import java.io.File

/**
 * W05: the stub publishes a newer data set (446, the bottom tab "Home" renamed "Today"). The start enqueues
 * DataDownloadWorker (WorkManager, through the app's WorkerFactory): discovery → manifest → files into a new set;
 * when the app goes to the background the pending set is loaded into the local database, and the photos of its
 * landmarks are fetched (ImageDownloadWorker).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DataUpdateJobTest {

    @get:Rule val tmp = TemporaryFolder()
    private lateinit var stub: DataServer
    private lateinit var data: File
    private val photo = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)

    @Before
    fun startStub() {
        // The shipped data (445) plus a newer publish 446 of the same channel.
        data = tmp.newFolder("data-files")
        File("stubs/data-files").copyRecursively(data)
        val channel = File(data, "published/62ddeeb2da7402ffd7bb85b5")
        File(channel, "445").copyRecursively(File(channel, "446"))
        File(channel, "446/en/navbar.json").apply { writeText(readText().replace("\"label\": \"Home\"", "\"label\": \"Today\"")) }
        // And an older publish 444 (tab "Earlier"), which only the debug data settings ask for.
        File(channel, "445").copyRecursively(File(channel, "444"))
        File(channel, "444/en/navbar.json").apply { writeText(readText().replace("\"label\": \"Home\"", "\"label\": \"Earlier\"")) }
        stub = AppStart.start(data)
        // 446 also adds a landmark with a photo (served by the stub from media/).
        File(data, "media").mkdirs()
        File(data, "media/lobby.png").writeBytes(photo)
        File(channel, "446/en/places.json").apply {
            writeText(readText().trimEnd().removeSuffix("]") + """, {"id": 90, "type": "landmark", "short_name": null,
                "name": "Main Lobby", "description": "The lobby.", "visible": "always", "searchable": "always",
                "actions": [], "actions_dashboard": [], "department_ids": [], "hours": {"type": "always_open"},
                "map_location": {"map_site_id": 1, "map_building_id": 1, "map_floor_id": 1, "map_key": "lobby"},
                "media": [{"image_url": "${stub.baseUrl()}/media/lobby.png", "video_url": null}]}]""")
        }
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showQuickStart", false).commit()
        // The device starts offline (the start leaves it online): a test's download runs once it comes online, with
        // the main screen up.
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
    }

    /** Runs the main looper until [done] holds. */
    private fun until(done: () -> Boolean) {
        assertTrue("timed out", AppStart.waitFor { done().takeIf { it } } == true)
    }

    private fun tabLabels(): List<String> = runBlocking {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).bottomNavBarStore().loadTabs().map { it.actionLink.label }
    }

    private fun startMain(): Pair<ActivityController<StartupActivity>, ActivityController<MainActivity>> {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        var next: Intent? = null
        until { next = shadowOf(startup.get()).nextStartedActivity; next != null }
        return startup to Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }

    @Test
    fun newerDataIsDownloadedThenLoadedWhenTheAppGoesToTheBackground() {
        val app = RuntimeEnvironment.getApplication()
        val (startup, main) = startMain()
        assertTrue(tabLabels().contains("Home"))

        // The device comes online (battery at 80 %): the download queued by the start (it needs a network) runs.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        AppStart.online()
        // The worker puts the downloaded set next to the active one (files/manifest/1 is the unpacked bundle).
        val newSet = File(app.filesDir, "manifest/2/navbar.json")
        // Waits for the written text, not only the file: the worker may still be writing it.
        until { newSet.exists() && newSet.readText().contains("Today") }
        // The finished download marks the reload pending (an event handled off the main thread), which leaving reads.
        val reload = GZAppPresenter::class.java.getDeclaredField("backgroundReloadStatus").apply { isAccessible = true }
        until { reload.get((app as GZApplication).appPresenter).toString() == "PENDING" }

        // The user leaves the app: the pending update is loaded in the background.
        startup.pause().stop()
        main.pause().stop()
        until { tabLabels().contains("Today") }

        // Loading the places queues the landmark photos' download (ImageDownloadWorker: network, battery not low)
        // into the set's assets.
        val image = File(app.filesDir, "manifest/2/assets/lobby.png")
        until { image.exists() && image.readBytes().contentEquals(photo) }
    }

    @Test
    fun anUnsupportedAppVersionGetsTheUpgradeDialogThatCannotBeDismissed() {
        File(data, "version.json").writeText("""{"not_supported": [{"version": "5.1.*", "message": "Please update the app."}], "end_of_life": []}""")
        startMain()
        val app = RuntimeEnvironment.getApplication() as GZApplication
        until { !app.isNoActiveDialog() }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Please update the app.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun debugDataSettingsDownloadTheOlderVersionPicked() {
        val (_, main) = startMain()
        // The debug settings as the app opens them (their link: DebugScreensJobTest), environment row → data settings.
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(main.get(), DebugActivity::class.java)).setup().get()
        // Each row is tapped where it shows, with a height.
        AppStart.waitFor {
            (debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DebugFragment).binding.environmentCell
                .takeIf { it.isShown && it.height > 0 }
        }!!.performClick()
        // The version row takes taps once the stub's channels are loaded.
        val versionRow = AppStart.waitFor {
            debug.findViewById<View>(R.id.dataVersionFrame)?.takeIf {
                it.alpha == 1f && debug.findViewById<View>(R.id.channelsLoadingIndicator)!!.visibility == View.GONE
                    && it.isShown && it.height > 0
            }
        }!!
        versionRow.performClick()
        val versions = AppStart.waitFor { (debug.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? EnvironmentListFragment)?.view as? RecyclerView }!!
        until { versions.adapter?.itemCount == 3 }
        versions.measure(0, 0); versions.layout(0, 0, 1080, 2000)
        (0 until versions.childCount).map { versions.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.nameText)!!.text.toString() == "444" }.performClick()

        // Back on the data settings: Apply starts the download of 444 (WorkManager, once online).
        until { debug.findViewById<TextView>(R.id.dataVersionText)?.text?.toString() == "444" }
        debug.findViewById<View>(R.id.applyButton)!!.apply { assertTrue(isEnabled) }.performClick()
        AppStart.online()
        val app = RuntimeEnvironment.getApplication()
        // A file seen in the download's tmp folder may be moved before it is read.
        until { File(app.filesDir, "manifest").walk().any { it.name == "navbar.json" && "Earlier" in (runCatching { it.readText() }.getOrNull() ?: "") } }
        // The picked data restarts the app (a forced update): once the data is loaded it opens its start screen again.
        // Waiting for that keeps the restart in this test, not in the next one's start (an earlier dialog of the
        // settings closing is no sign of it).
        until { shadowOf(app).nextStartedActivity?.component?.className == StartupActivity::class.java.name }
    }
}
