/*
 * Runs StartupActivity against the DataServer stub and the real GZApplication, without
 * WayfindingRun. The stub is started before each test and stopped after it. The showQuickStart
 * preference decides the path: when false, startup goes straight to MainActivity. When unset, the
 * quick start shows; three Next clicks lead on to MainActivity, and the flag is stored as false.
 */
package com.prinelio.client.ui.startup

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.prinelio.client.app.GZApplication
import com.prinelio.client.ui.main.MainActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import com.prinelio.client.testsupport.AppStart
import stubs.data.DataServer

/** The start: StartupActivity against the data stub, through the app's own graph, up to MainActivity. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartupActivityTest {

    private lateinit var stub: DataServer
    /**
     * A getter, so each use looks up the current application instance.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GZApplication

    @Before
    fun startStub() {
        stub = AppStart.start()
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
    }

    @Test
    fun returningUserGoesStraightToMainActivity() {
        // commit() writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showQuickStart", false).commit()
        val activity = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

        // AppStart.waitFor may return null, so the safe calls turn a timeout into a failed
        // assertion instead of a crash.
        val next = AppStart.waitFor { shadowOf(activity).nextStartedActivity }

        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun firstRunShowsQuickStartThenMainActivity() {
        val activity = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The button is looked for after startup begins, since the preference is unset on a fresh
        // run.
        val next = AppStart.waitFor { activity.findViewById<android.widget.Button>(R.id.quickStartNextButton) }
        assertNotNull("quick start shown on first run", next)

        // Each click is followed by idling the main looper, so its page change runs before the
        // next click.
        repeat(3) { next!!.performClick(); shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(MainActivity::class.java.name, AppStart.waitFor { shadowOf(activity).nextStartedActivity }?.component?.className)
        // A default of true means this passes only if the flow itself stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showQuickStart", true))
    }
}
