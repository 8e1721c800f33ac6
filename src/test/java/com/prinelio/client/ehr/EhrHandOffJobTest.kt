package com.prinelio.client.ehr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.brirotro.ehrinterface.EHRFeature
import com.prinelio.client.testsupport.AppStart
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.StartupActivity
import edu.miami.uhealth.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import stubs.portal.PortalServer
import java.nio.file.Paths

/** W28: an EHR feature link from the wayfinding app → EHR login at the portal stub → hand-off to the feature; alert counts. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EhrHandOffJobTest {

    private lateinit var stub: DataServer
    private lateinit var portal: PortalServer

    @Before
    fun startStubs() {
        stub = AppStart.start()
        portal = PortalServer.start(0, Paths.get("stubs/data-files/portal"))
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("showQuickStart", false).commit()
    }

    @After
    fun stopStubs() {
        portal.stop()
        AppStart.stop(stub)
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

    @Test
    fun featureLinkLogsInAtThePortalAndHandsOff() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
        idle()

        // Nobody is logged in: the messages link opens the EHR login.
        main.actionHandler.openEhrFeature(main, EHRFeature.MESSAGES)
        val loginIntent = nextStarted(main)
        assertEquals(EHRLoginActivity::class.java.name, loginIntent.component?.className)
        assertEquals("MESSAGES", loginIntent.getStringExtra("deepLinkFeature"))

        val login = Robolectric.buildActivity(EHRLoginActivity::class.java, loginIntent).setup().get()
        // The login screen's server setting points the portal library at the stub.
        login.setServerUrl(portal.getWebServicesUrl())
        login.findViewById<EditText>(R.id.usernameField)!!.setText(" hostdemo ")
        login.findViewById<EditText>(R.id.passwordField)!!.setText("demo123")
        login.findViewById<android.view.View>(R.id.loginButton)!!.performClick()

        // Logged in, the screen hands off to the feature's portal screen and closes.
        val feature = nextStarted(login)
        assertNotNull(feature.component)
        assertTrue(login.isFinishing)
        assertTrue(main.ehrManager.hasCurrentPerson)

        // The dashboard's alert counts: one unread message in the stub's inbox.
        var counts: Map<EHRFeature, Int>? = null
        GlobalScope.launch(Dispatchers.Unconfined) { counts = main.ehrManager.getFeatureCounts(main) }
        await("alert counts") { counts != null }
        assertEquals(1, counts!![EHRFeature.MESSAGES])
    }
}
