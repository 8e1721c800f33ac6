/*
 * Drives the app's debug settings in Robolectric. Each test starts the data stub with AppStart,
 * lets StartupActivity load the data, then builds DebugActivity and clicks through its fragments,
 * dialogs and map. It keeps its own stub field, looper helpers and a 20-second await. Before each
 * test it points the log upload address at the stub through a system property, and clears it
 * afterwards. A screen is reached by clicking, then reading the fragment in the container; each
 * back-stack pop returns one screen, so pops must match the screens pushed.
 */
package com.prinelio.client.ui.debug

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.ui.hilt.ColorCatalogFragment
import app.ui.hilt.ShapeCatalogFragment
import app.ui.hilt.TypographyCatalogFragment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import androidx.lifecycle.ViewModelProvider
import com.prinelio.client.ui.debug.data.ChangeDataViewModel
import debugdata.ClientListFragment as ChangeNetworkFragment
import android.view.View
import android.widget.CompoundButton
import app.debug.map.DebugAvailabilityFragment
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.app.DaggerAppComponent
import com.prinelio.client.app.GZApplication
import org.junit.Assert.assertNotEquals
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import stubs.maps.ShadowMapView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.datasettings.DataSettingsFragment
import app.debug.ui.DebugFragment
import app.ui.hilt.DesignCatalogFragment
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.testsupport.AppStart
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.StartupActivity
import drawer.menu.NavigationMenuFragment
import edu.miami.uhealth.R
import logs.LogUploadDialog
import logs.LogViewerFragment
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
import stubs.data.DataServer

/** W26: the debug settings screen from the More menu's debug link, its toggles, sub-screens, the log upload dialog and
 *  the availability debug map. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowMapView::class], instrumentedPackages = ["com.google.android.gms.maps"])
class DebugScreensJobTest {

    private lateinit var stub: DataServer

    @Before
    fun startStub() {
        // Must come first: the property below is built from the stub's base URL.
        stub = AppStart.start()
        // The log upload's service address (App Center ingestion) points at the stub.
        System.setProperty("appcenter.url", stub.baseUrl() + "/appcenter/")
        // commit writes synchronously, so the flag is stored before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("showQuickStart", false).commit()
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
        // Cleared after the stub stops, so the address does not carry over to later tests in the
        // same JVM.
        System.clearProperty("appcenter.url")
    }

    /**
     * Runs only tasks already due on the main looper; it does not move the looper's clock, so
     * delayed posts stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done after each 100 ms step of the looper clock, for up to 20 s of wall time; e.g. a
     * post due 1.5 s ahead comes due after 15 rounds. When the time runs out it throws
     * AssertionError naming what.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Lets the main looper's clock run on, so delayed steps (timeouts, polls) come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done()) return
            // Gives background threads wall-clock time, since idleFor moves only the looper's
            // clock.
            Thread.sleep(50)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * nextStartedActivity removes the intent it returns, so the intent is captured inside the
     * poll; a second call would not see it.
     */
    private fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        await("an activity started") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * The fragment now in DebugActivity's container; each click or back-stack pop below changes
     * what this returns.
     */
    private fun DebugActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Depth-first: returns the view itself if it is an EditText, else the first EditText among its
     * descendants in child order, or null.
     */
    private fun View.firstEditText(): android.widget.EditText? = this as? android.widget.EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEditText() } }

    /** The row as a user can tap it: shown, with a height once laid out. */
    private fun <V : View> V.laidOut(what: String): V = also { await("$what shown with a height") { isShown && height > 0 } }

    @Test
    fun debugLinkOpensTheDebugSettingsAndItsScreens() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The main screen is built from the intent the start screen started.
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
        idle()
        // Item id 3 must select the More menu for the cast of currentFragment below to hold.
        main.binding.bottomNavigationView.selectedItemId = 3
        idle()
        // The More menu's "Debug Settings" link (the data's exampleapp://open/debugSettings), as its row hands it on.
        val menu = main.currentFragment as NavigationMenuFragment
        // The presenter's click handler is called directly with the link a row would pass, so no
        // laid-out menu row is needed.
        menu.navigationMenuPresenter.onActionClicked(main, ActionLink("Debug Settings", "exampleapp://open/debugSettings"))
        val intent = nextStarted(main)
        assertEquals(DebugActivity::class.java.name, intent.component?.className)

        val debug = Robolectric.buildActivity(DebugActivity::class.java, intent).setup().get()
        idle()
        // The debug screen opens on DebugFragment; the later casts of shown() rely on each
        // sub-screen having been popped back to it.
        val settings = debug.shown() as DebugFragment
        // Environment, network, channel and data version of the loaded data.
        val environment = settings.binding.environmentText.text.toString()
        // The text is newline-separated: it must start with the environment and network lines and
        // contain the data version on a later line. The text itself is the failure message.
        assertTrue(environment, environment.startsWith("prod\nUHealth [d]\n") && environment.contains("\n445"))

        // The debug-mode toggle flips the stored flag.
        val wasDebug = settings.binding.debugModeSwitch.isChecked
        settings.binding.debugModeSwitch.performClick()
        // Checked against the switch's own prior state, so the test holds whether debug mode
        // started on or off.
        assertEquals(!wasDebug, settings.binding.debugModeSwitch.isChecked)

        // Environment row → data settings; logs; design catalog.
        settings.binding.environmentCell.laidOut("the environment row").performClick(); idle()
        val data = debug.shown() as DataSettingsFragment
        // Data settings: the environment row opens the environments' menu, the network row the network list.
        val model = ViewModelProvider(debug)[ChangeDataViewModel::class.java]
        // The model's labels are awaited first; the menu checked next is expected to list them.
        await("the environments' labels") { !model.getEnvironmentLabels().value.isNullOrEmpty() }
        data.requireView().findViewById<View>(R.id.environmentFrame)!!.laidOut("the environment row").performClick(); idle()
        val labels = ShadowPopupMenu.getLatestPopupMenu().menu
        assertTrue((0 until labels.size()).any { labels.getItem(it).title.toString() == "prod" })
        // Closed before the next tap, so the menu is not left open over the network row.
        ShadowPopupMenu.getLatestPopupMenu().dismiss()
        data.requireView().findViewById<View>(R.id.networkFrame)!!.laidOut("the network row").performClick(); idle()
        assertTrue(debug.shown() is ChangeNetworkFragment)
        // Two pops: the first leaves the network list for data settings, the second leaves data
        // settings for DebugFragment.
        debug.supportFragmentManager.popBackStackImmediate(); idle()
        debug.supportFragmentManager.popBackStackImmediate(); idle()
        (debug.shown() as DebugFragment).binding.viewLogsButton.performClick(); idle()
        assertTrue(debug.shown() is LogViewerFragment)
        debug.supportFragmentManager.popBackStackImmediate(); idle()
        (debug.shown() as DebugFragment).binding.designCatalogButton.performClick(); idle()
        assertTrue(debug.shown() is DesignCatalogFragment)
        debug.supportFragmentManager.popBackStackImmediate(); idle()

        // The pcap user name row asks for the name and shows it.
        (debug.shown() as DebugFragment).binding.setPCAPMetadata.laidOut("the user name row").performClick(); idle()
        // The latest dialog is the name prompt; its text field is reached by walking the decor
        // view.
        val nameDialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        nameDialog.window!!.decorView.firstEditText()!!.setText("pcap tester")
        nameDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // The name is read back from DebugFragment's binding, so it must have gone through the
        // dialog's positive button.
        assertEquals("pcap tester", (debug.shown() as DebugFragment).binding.pcapMetaDataText.text.toString())

        // Upload logs: the dialog takes the notes and queues the upload.
        (debug.shown() as DebugFragment).binding.debugUploadLogsButton.performClick(); idle()
        // single() fails if no dialog or more than one is attached.
        val dialog = debug.supportFragmentManager.fragments.filterIsInstance<LogUploadDialog>().single()
        dialog.dialog!!.findViewById<android.widget.EditText>(R.id.dialogNotesText)!!.setText("wayfinding test notes")
        dialog.dialog!!.findViewById<android.view.View>(R.id.positiveButton)!!.performClick()
        idle()
        // After the positive click and idle, the dialog fragment is gone from the manager; the
        // upload itself is checked in the next test.
        assertTrue(debug.supportFragmentManager.fragments.none { it is LogUploadDialog })
    }

    @Test
    fun uploadedLogsReachTheServerWithTheirNotes() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The start screen is built only to load the data; its started intent is consumed and the
        // main screen is not built.
        nextStarted(startup)
        // The debug settings as the app opens them (the path to them: debugLinkOpensTheDebugSettingsAndItsScreens).
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(startup, DebugActivity::class.java)).setup().get()
        idle()
        (debug.shown() as DebugFragment).binding.debugUploadLogsButton.performClick(); idle()
        val dialog = debug.supportFragmentManager.fragments.filterIsInstance<LogUploadDialog>().single()
        dialog.dialog!!.findViewById<android.widget.EditText>(R.id.dialogNotesText)!!.setText("upload test notes")
        dialog.dialog!!.findViewById<android.view.View>(R.id.positiveButton)!!.performClick()

        // LogUploadWorker sends the notes and the current log file to the App Center ingestion (the stub).
        assertTrue("no upload", AppStart.waitFor { stub.logUploads.firstOrNull() } != null)
        // single() also checks that exactly one upload reached the stub. When logs is absent, path
        // returns a missing node rather than null, so the checks below then find nothing.
        val logs = stub.logUploads.single().path("logs")
        // The notes may appear in any of the entries; the whole array is printed on failure.
        assertTrue(logs.toString(), logs.any { it.toString().contains("upload test notes") })
        // The log file travels as an errorAttachment entry whose data is non-empty.
        assertTrue(logs.any { it.path("type").asText() == "errorAttachment" && it.path("data").asText().isNotEmpty() })
    }

    @Test
    fun logViewerFilterKeepsEachOfTheRepeatedLines() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        nextStarted(startup)
        // The same warning logged twice within one millisecond, then another line (as FileLogTree writes them).
        java.io.File(RuntimeEnvironment.getApplication().filesDir, "current_debug_logs.txt")
            .appendText("12:00:00.000 [W] Ble: no adapter\n12:00:00.000 [W] Ble: no adapter\n12:00:00.001 [I] Ble: stopped\n")
        // The lines are appended before the viewer opens, so they are in the file when it reads
        // it.
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(startup, DebugActivity::class.java)).setup().get()
        idle()
        (debug.shown() as DebugFragment).binding.viewLogsButton.performClick(); idle()
        val viewer = (debug.shown() as LogViewerFragment).requireView()
        // idle lets the work posted by the text change run before the adapter is read.
        viewer.findViewById<android.widget.EditText>(R.id.searchInput)!!.setText("no adapter"); idle()
        val shown = (viewer.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.logList)!!.adapter as logs.LogAdapter).getLogs()
        // Both identical lines are expected, in file order; the third line lacks the search text
        // and is left out.
        assertEquals(listOf("12:00:00.000 [W] Ble: no adapter", "12:00:00.000 [W] Ble: no adapter"), shown)
    }

    @Test
    fun logViewerWithItsOptionsOpenSurvivesARotation() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        nextStarted(startup)
        // The controller is kept so the test can recreate it; get() after recreate returns the new
        // activity.
        val controller = Robolectric.buildActivity(DebugActivity::class.java, Intent(startup, DebugActivity::class.java)).setup()
        idle()
        (controller.get().shown() as DebugFragment).binding.viewLogsButton.performClick(); idle()
        // The toolbar's options item opens the options sheet over the viewer.
        shadowOf(controller.get()).clickMenuItem(R.id.options); idle()
        // The sheet is a child fragment of the viewer, so it is looked up in the viewer's
        // childFragmentManager, not the activity's.
        assertEquals(1, controller.get().shown()!!.childFragmentManager.fragments.filterIsInstance<logs.LogOptionsSheet>().size)

        // The viewer comes back; the sheet, whose listener went with the old viewer, closes.
        controller.recreate(); idle()
        assertTrue(controller.get().shown() is LogViewerFragment)
        // Only the viewer is restored: no options sheet is left among its child fragments.
        assertTrue(controller.get().shown()!!.childFragmentManager.fragments.none { it is logs.LogOptionsSheet })
    }

    @Test
    fun debugAvailabilityPointTappedOnTheMapIsWhereAvailabilityLooksFrom() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        nextStarted(startup)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(startup, DebugActivity::class.java)).setup().get()
        idle()
        // The row shows for an environment with an availability service (the stub's).
        val row = (debug.shown() as DebugFragment).binding.debugAvailabilitySetting.laidOut("the availability debug row")
        row.performClick(); idle()
        val screen = (debug.shown() as DebugAvailabilityFragment).requireView()
        val map = screen.findViewById<MapView>(R.id.debugMap)!!
        screen.findViewById<CompoundButton>(R.id.enableAvailabilityDebugSettings)!!.performClick()
        // The map takes taps only once the switch above has brought its alpha to 1.
        await("the map taking taps") { map.alpha == 1f }

        val point = LatLng(25.80, -80.20)
        // The tap goes through the shadow map, and its result must be true.
        assertTrue(Shadow.extract<ShadowMapView>(map).tap(point))
        // The repository comes from the app's generated singleton component, so it reads the point
        // the tap stored.
        val location = ((RuntimeEnvironment.getApplication() as GZApplication).generatedComponent()
            as DaggerAppComponent.SingletonComponentImpl).locationRepository()
        // (kept as the float preference the app stores it in)
        location.getCurrentLatLng().let { assertEquals(25.80, it.latitude, 1e-5); assertEquals(-80.20, it.longitude, 1e-5) }
        // Reset drops the point: availability looks from the device's own location again.
        screen.findViewById<View>(R.id.debugMapResetButton)!!.performClick()
        // After reset, the latitude must differ from 25.80 by more than 1e-5.
        assertNotEquals(25.80, location.getCurrentLatLng().latitude, 1e-5)
    }

    @Test
    fun designCatalogShowsTheColourTypographyAndShapeCatalogs() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        nextStarted(startup)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, Intent(startup, DebugActivity::class.java)).setup().get()
        idle()
        (debug.shown() as DebugFragment).binding.designCatalogButton.performClick(); idle()

        // Colours: the Compose catalog under the app's theme, its instructions composed.
        debug.findViewById<View>(R.id.allColorsButton)!!.performClick(); idle()
        // The composeView hosts a Compose root; its first child, as RootForTest, exposes the
        // semantics tree.
        val compose = (debug.shown() as ColorCatalogFragment).requireView().findViewById<ViewGroup>(R.id.composeView)!!
        val composed = AppStart.waitFor {
            (compose.getChildAt(0) as? RootForTest)?.semanticsOwner?.getAllSemanticsNodes(true)
                ?.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }?.map { it.text }?.takeIf { it.isNotEmpty() }
        }
        // The merged semantics tree must hold exactly one text: the instructions string.
        assertEquals(listOf(debug.getString(R.string.color_catalog_instructions)), composed)
        // Each swatch shows its colour's name and hex: primary is the brand's (the data's colors.json).
        val primary = (debug.shown() as ColorCatalogFragment).requireView().findViewById<View>(R.id.primarySwatch)!!
        assertEquals(debug.getString(R.string.color_primary), primary.findViewById<android.widget.TextView>(R.id.label)!!.text.toString())
        // The swatch's hex is compared as upper-case text with a leading #.
        assertEquals("#00558C", primary.findViewById<android.widget.TextView>(R.id.hex)!!.text.toString())
        debug.supportFragmentManager.popBackStackImmediate(); idle()

        // Typography: a type scale's tap tells its size.
        debug.findViewById<View>(R.id.allTypographyButton)!!.performClick(); idle()
        assertTrue(debug.shown() is TypographyCatalogFragment)
        // Tapping a type-scale row opens a dialog whose message gives its size.
        debug.findViewById<View>(R.id.headline1)!!.performClick(); idle()
        val info = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        // The message is also the failure text; it must start with the size label and hold sp
        // followed by a newline.
        assertTrue(info, info.startsWith("Size: ") && " sp\n" in info)
        // Dismissed, so it is no longer the latest shown dialog when the next screen opens.
        ShadowDialog.getLatestDialog().dismiss()
        debug.supportFragmentManager.popBackStackImmediate(); idle()

        debug.findViewById<View>(R.id.allShapesButton)!!.performClick(); idle()
        // Reached after the pop back to the catalog, whose shapes button opens
        // ShapeCatalogFragment.
        assertTrue(debug.shown() is ShapeCatalogFragment)
    }
}
