package com.prinelio.client.ui.debug

import android.app.Activity
import android.content.Intent
import android.os.Looper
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

/** W26: the debug settings screen from the More menu's debug link, its toggles, sub-screens and the log upload dialog. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DebugScreensJobTest {

    private lateinit var stub: DataServer

    @Before
    fun startStub() {
        stub = AppStart.start()
        // The log upload's service address (App Center ingestion) points at the stub.
        System.setProperty("appcenter.url", stub.baseUrl() + "/appcenter/")
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("showQuickStart", false).commit()
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
        System.clearProperty("appcenter.url")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Lets the main looper's clock run on, so delayed steps (timeouts, polls) come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out: $what")
    }

    private fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        await("an activity started") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun DebugActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun debugLinkOpensTheDebugSettingsAndItsScreens() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
        idle()
        main.binding.bottomNavigationView.selectedItemId = 3
        idle()
        // The More menu's "Debug Settings" link (the data's exampleapp://open/debugSettings), as its row hands it on.
        val menu = main.currentFragment as NavigationMenuFragment
        menu.navigationMenuPresenter.onActionClicked(main, ActionLink("Debug Settings", "exampleapp://open/debugSettings"))
        val intent = nextStarted(main)
        assertEquals(DebugActivity::class.java.name, intent.component?.className)

        val debug = Robolectric.buildActivity(DebugActivity::class.java, intent).setup().get()
        idle()
        val settings = debug.shown() as DebugFragment
        // Environment, network, channel and data version of the loaded data.
        val environment = settings.binding.environmentText.text.toString()
        assertTrue(environment, environment.startsWith("prod\nUHealth [d]\n") && environment.contains("\n445"))

        // The debug-mode toggle flips the stored flag.
        val wasDebug = settings.binding.debugModeSwitch.isChecked
        settings.binding.debugModeSwitch.performClick()
        assertEquals(!wasDebug, settings.binding.debugModeSwitch.isChecked)

        // Environment row → data settings; logs; design catalog.
        settings.binding.environmentCell.performClick(); idle()
        assertTrue(debug.shown() is DataSettingsFragment)
        debug.supportFragmentManager.popBackStackImmediate(); idle()
        (debug.shown() as DebugFragment).binding.viewLogsButton.performClick(); idle()
        assertTrue(debug.shown() is LogViewerFragment)
        debug.supportFragmentManager.popBackStackImmediate(); idle()
        (debug.shown() as DebugFragment).binding.designCatalogButton.performClick(); idle()
        assertTrue(debug.shown() is DesignCatalogFragment)
        debug.supportFragmentManager.popBackStackImmediate(); idle()

        // Upload logs: the dialog takes the notes and queues the upload.
        (debug.shown() as DebugFragment).binding.debugUploadLogsButton.performClick(); idle()
        val dialog = debug.supportFragmentManager.fragments.filterIsInstance<LogUploadDialog>().single()
        dialog.dialog!!.findViewById<android.widget.EditText>(R.id.dialogNotesText)!!.setText("wayfinding test notes")
        dialog.dialog!!.findViewById<android.view.View>(R.id.positiveButton)!!.performClick()
        idle()
        assertTrue(debug.supportFragmentManager.fragments.none { it is LogUploadDialog })
    }

    @Test
    fun uploadedLogsReachTheServerWithTheirNotes() {
        AppStart.online()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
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
        val logs = stub.logUploads.single().path("logs")
        assertTrue(logs.toString(), logs.any { it.toString().contains("upload test notes") })
        assertTrue(logs.any { it.path("type").asText() == "errorAttachment" && it.path("data").asText().isNotEmpty() })
    }
}
