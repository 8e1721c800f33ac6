package com.prinelio.client.ehr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.brirotro.ehrinterface.EHRFeature
import com.brivitra.patientengagement.homepage.HomePageFragment
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkView
import com.brivitra.patientengagement.testresults.fragments.TestResultsFragment
import com.brivitra.patientengagement.testsupport.PortalLogin
import com.prinelio.client.testsupport.AppStart
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.StartupActivity
import edu.miami.uhealth.R
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.letters.WebLettersActivity
import epic.mychart.android.library.messages.MessagesActivity
import epic.mychart.android.library.springboard.MainActivity as SpringboardActivity
import epic.mychart.android.library.testresults.TestResultDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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
import stubs.portal.PortalServer
import java.nio.file.Paths

/**
 * W28: an EHR feature link from the wayfinding app → EHR login at the portal stub → hand-off to the feature; alert counts;
 * the portal home page that the login opens, with its quick links and feed actions (P06, P07), the inbox (P15) and the
 * test results (P17) they open; the springboard's proxy
 * switch (P05).
 */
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

    private fun startApp(): MainActivity {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(startup)).setup().get()
        idle()
        return main
    }

    /** The EHR login screen of that intent, pointed at the stub by its server setting, logging in as the user. */
    private fun logIn(loginIntent: Intent, username: String): EHRLoginActivity {
        val login = Robolectric.buildActivity(EHRLoginActivity::class.java, loginIntent).setup().get()
        login.setServerUrl(portal.getWebServicesUrl())
        login.findViewById<EditText>(R.id.usernameField)!!.setText(" $username ")
        login.findViewById<EditText>(R.id.passwordField)!!.setText("demo123")
        login.findViewById<View>(R.id.loginButton)!!.performClick()
        return login
    }

    @Test
    fun featureLinkLogsInAtThePortalAndHandsOff() {
        val main = startApp()

        // Nobody is logged in: the messages link opens the EHR login.
        main.actionHandler.openEhrFeature(main, EHRFeature.MESSAGES)
        val loginIntent = nextStarted(main)
        assertEquals(EHRLoginActivity::class.java.name, loginIntent.component?.className)
        assertEquals("MESSAGES", loginIntent.getStringExtra("deepLinkFeature"))
        val login = logIn(loginIntent, "hostdemo")

        // Logged in, the screen hands off to the feature's portal screen and closes.
        val feature = nextStarted(login)
        assertEquals(MessagesActivity::class.java.name, feature.component?.className)
        await("the login screen closes") { login.isFinishing }
        assertTrue(main.ehrManager.hasCurrentPerson)

        // The dashboard's alert counts: one unread message in the stub's inbox.
        var counts: Map<EHRFeature, Int>? = null
        GlobalScope.launch(Dispatchers.Unconfined) { counts = main.ehrManager.getFeatureCounts(main) }
        await("alert counts") { counts != null }
        assertEquals(1, counts!![EHRFeature.MESSAGES])

        // Logged in, a host feature link opens its feature: the letters' portal page (P08).
        main.actionHandler.handleDeepLink(main, "gozio://open/myChart/letters")
        assertEquals(WebLettersActivity::class.java.name, nextStarted(main).component?.className)

        // The inbox lists its messages (P15); opening one shows its body.
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, feature).setup().get()
        await("the inbox") { PortalLogin.find(messages.window.decorView, "Appointment reminder") != null }
        tap(PortalLogin.find(messages.window.decorView, "Your lab results")!!)
        await("the message's body") { PortalLogin.find(messages.window.decorView, "Your recent lab results are normal. Let us know if you have questions.") != null }
    }

    /** Taps the view, or the nearest parent that takes taps. */
    private fun tap(view: View) {
        var target = view
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
    }

    // The start command's screen: the header and the laid-out quick links leave the feed its room.
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @Test
    fun homePageAfterTheLoginOpensItsQuickLinksAndFeedActions() {
        val main = startApp()
        // A link the library doesn't know (home) leaves the user on the portal's home page after the login.
        main.actionHandler.handleDeepLink(main, "gozio://open/myChart/home")
        val home = nextStarted(logIn(nextStarted(main), "hostdemo"))
        assertEquals(HomePageFragment::class.java, home.getSerializableExtra("fragmentClassName"))
        val host = Robolectric.buildActivity(ComponentActivity::class.java, home).setup().get()

        // The quick link showing "Test Results" (the label's QuickLinkView), once the menus and the feed are loaded.
        val testResults = { generateSequence(PortalLogin.find(host.window.decorView, "Test Results")) { it.parent as? View }
            .filterIsInstance<QuickLinkView>().firstOrNull()?.takeIf { it.item != null } }
        await("the quick links and the feed") { testResults() != null && PortalLogin.find(host.window.decorView, "Read message") != null }
        testResults()!!.circle.performClick()
        val list = nextStarted(host)
        assertEquals(TestResultsFragment::class.java, list.getSerializableExtra("fragmentClassName"))
        // The test result list shows its results (P17); opening one shows its detail.
        val results = Robolectric.buildActivity(ComponentActivity::class.java, list).setup().get()
        await("the test results") { PortalLogin.find(results.window.decorView, "Basic metabolic panel") != null }
        tap(PortalLogin.find(results.window.decorView, "Basic metabolic panel")!!)
        val detail = Robolectric.buildActivity(TestResultDetailActivity::class.java, nextStarted(results)).setup().get()
        await("the result's detail") { ArrayList<View>().also { detail.window.decorView.findViewsWithText(it, "Sodium", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        // Back on the home page, the feed may be reloading; its message action comes back with it.
        await("the feed after the result") { PortalLogin.find(host.window.decorView, "Read message") != null }
        PortalLogin.find(host.window.decorView, "Read message")!!.performClick()
        val read = nextStarted(host)
        assertEquals(MessagesActivity::class.java.name, read.component?.className)
        // It opens that message: its body, its date and Reply.
        val message = Robolectric.buildActivity(MessagesActivity::class.java, read).setup().get()
        val body = { message.findViewById<View>(epic.mychart.android.library.R.id.MessageBody_BodyContainer) }
        await("the message's body") { body()?.let { PortalLogin.find(it, "Your recent lab results are normal. Let us know if you have questions.") } != null }
        assertTrue(message.findViewById<TextView>(epic.mychart.android.library.R.id.MessageBody_Date)!!.text.isNotEmpty())
        assertTrue(message.findViewById<View>(epic.mychart.android.library.R.id.wp_message_reply)!!.isShown)
    }

    @Test
    fun springboardSwitchesToTheProxysRecord() {
        val main = startApp()
        // An account without the home page: after the login the host opens the springboard.
        main.actionHandler.handleDeepLink(main, "gozio://open/myChart/appointments")
        val springboard = Robolectric.buildActivity(SpringboardActivity::class.java, nextStarted(logIn(nextStarted(main), "demo"))).setup().get()
        var tab: View = PortalLogin.find(springboard.window.decorView, "Robin Demo")!!
        while (!tab.hasOnClickListeners()) tab = tab.parent as View
        tab.performClick()
        val name = springboard.findViewById<TextView>(epic.mychart.android.library.R.id.wp_main_current_patient_name)!!
        await("Robin's record") { name.text.toString() == "Robin Demo" }
    }
}
