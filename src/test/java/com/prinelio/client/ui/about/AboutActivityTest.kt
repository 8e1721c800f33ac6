package com.prinelio.client.ui.about

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.startup.StartupActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * W21: the About screen (opened from the More menu, see NavigationMenuFragmentTest) shows the app and data versions
 * of the loaded data; six taps on the data status open the hidden client settings, which list the stub's channels.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AboutActivityTest {

    private val run = WayfindingRun()

    @Before
    fun start() = run.start()

    @After
    fun stop() = run.stop()

    @Test
    fun aboutShowsTheVersionsAndSixTapsOpenClientSettings() {
        // The start hands over once the local data is loaded.
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        val app = RuntimeEnvironment.getApplication()
        val about = Robolectric.buildActivity(AboutActivity::class.java, Intent(app, AboutActivity::class.java)).setup().get()

        val dataVersion = run.waitFor("data version") {
            about.findViewById<TextView>(R.id.dataVersionText)!!.text.toString().takeIf { it.isNotEmpty() }
        }
        assertEquals("445", dataVersion)
        assertEquals("5.1.0.17665", about.findViewById<TextView>(R.id.versionText)!!.text.toString())

        val status = about.findViewById<View>(R.id.dataDownloadStatus)!!
        repeat(5) { status.performClick() }
        assertNull(shadowOf(about).nextStartedActivity)
        status.performClick()
        val settingsIntent = run.waitFor("client settings") { shadowOf(about).nextStartedActivity }
        assertEquals(ClientSettingsActivity::class.java.name, settingsIntent.component?.className)

        val settings = Robolectric.buildActivity(ClientSettingsActivity::class.java, settingsIntent).setup().get()
        run.waitFor("channels loaded") { settings.binding.channelsLoadingIndicator.takeIf { it.visibility == View.GONE } }
        val list = settings.binding.channelRecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        assertEquals("Published", list.getChildAt(0).findViewById<TextView>(R.id.nameText)!!.text.toString())
    }

    @Test
    fun pickingAnotherChannelInClientSettingsDownloadsThatChannelsData() {
        // The settings as About opens them (six taps: the test above), after a start with the local data.
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(ClientSettingsActivity::class.java, Intent(app, ClientSettingsActivity::class.java)).setup().get()
        val list = settings.binding.channelRecyclerView
        // The stub publishes a second channel, "Preview".
        run.waitFor("two channels") { list.adapter?.itemCount?.takeIf { it == 2 } }
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.nameText)!!.text.toString() == "Preview" }.performClick()

        // The download of the picked channel (WorkManager, online) writes a data set from that channel.
        run.waitFor("a data set of the Preview channel") {
            File(app.filesDir, "manifest").walk().firstOrNull { it.name == "source_info.json" && "6489c0f2da7402ffd7bb91a3" in it.readText() }
        }
        // The picked data restarts the app (a forced update): its restart dialog shows and closes once the data is
        // loaded. Waiting for that keeps the restart in this test, not in the next one's start.
        run.waitFor("the restart with the new data") {
            ShadowDialog.getShownDialogs().takeIf { it.isNotEmpty() && it.none { dialog -> dialog.isShowing } }
        }
    }
}
