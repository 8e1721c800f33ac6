/*
 * Each test starts the stubbed run, passes it a started startup screen, opens the about screen and
 * hands one link to that screen's action handler. follow runs pending main-looper work, then
 * returns the result the handler reported and the next activity the about screen started. The
 * tests check which intent each kind of link produced.
 */
package action

import android.content.Intent
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.about.AboutActivity
import com.prinelio.client.ui.startup.StartupActivity
import org.robolectric.Robolectric
import com.prinelio.client.ui.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The router's rules for action links other than the app's own scheme (as screens of the running app hand them on). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeepLinkRouterTest {

    private val run = WayfindingRun()
    private lateinit var screen: AboutActivity

    @Before
    fun start() {
        run.start()
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    @After
    fun stop() = run.stop()

    private fun follow(link: String): Pair<Boolean?, Intent?> {
        var result: Boolean? = null
        // The callback may run later on the main looper, so result stays null until the idle
        // below. A handler that never answers gives null, which the tests' assertEquals(true, ...)
        // catches.
        screen.actionHandler.handleDeepLink(screen, link) { result = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the earliest activity the about screen started that has not been read yet, or
        // null when there is none.
        return result to shadowOf(screen).nextStartedActivity
    }

    @Test
    fun googlePhotosRedirectOpensItsFallbackPageInTheWebView() {
        // An intent: URL whose target is another app's package. The router opens its decoded
        // fallback URL in the app's web view with a fixed toolbar title instead.
        val (handled, next) = follow("intent://photos.app.goo.gl/abc#Intent;package=com.google.android.apps.photos;" +
            "scheme=https;S.browser_fallback_url=https%3A%2F%2Fphotos.google.com%2Fshare%2Fabc;end")

        assertEquals(true, handled)
        assertEquals(WebViewActivity::class.java.name, next?.component?.className)
        assertEquals("https://photos.google.com/share/abc", next?.getStringExtra("url"))
        assertEquals("Google photos", next?.getStringExtra("toolbarTitle"))
    }

    @Test
    fun pdfInABrowserLinkGoesToACustomTabNotTheWebView() {
        val pdf = run.stub.baseUrl() + "/docs/visitor-guide.pdf"
        // Uri.encode stops the nested URL's slashes and colon from splitting the query, so the
        // router reads it back as one url parameter.
        val (handled, next) = follow("gozio://open/browser?url=" + android.net.Uri.encode(pdf))

        assertEquals(true, handled)
        assertEquals(Intent.ACTION_VIEW, next?.action)
        assertEquals(pdf, next?.dataString)
        // The session extra is what separates a custom tab from a plain browser view intent.
        assertTrue(next!!.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun phoneLinkOpensTheDialer() {
        val (handled, next) = follow("tel:+13055550100")

        assertEquals(true, handled)
        assertEquals(Intent.ACTION_DIAL, next?.action)
        assertEquals("tel:+13055550100", next?.dataString)
    }

    @Test
    fun nativeBrowserLinkOpensThePageInTheDevicesBrowser() {
        val (handled, next) = follow("gozio://open/nativeBrowser?url=" + android.net.Uri.encode("https://example.org/visit"))

        assertEquals(true, handled)
        assertEquals(Intent.ACTION_VIEW, next?.action)
        assertEquals("https://example.org/visit", next?.dataString)
        // Straight to the browser: neither the app's web view nor a custom tab.
        assertEquals(null, next?.component)
        assertFalse(next!!.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun externalAppLinkWithNoAppToOpenItFollowsItsFallbackLink() {
        // Starting an intent no installed activity takes fails, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // The fallback is itself a browser-route link, to a page that is not a PDF. It ends in the
        // web view rather than in a custom tab as the PDF link does.
        val fallback = "gozio://open/browser?url=" + android.net.Uri.encode("https://example.org/app")
        val (handled, next) = follow("gozio://open/externalApplication?androidURL=" +
            android.net.Uri.encode("zoomus://zoom.us/join?confno=1") + "&fallbackURL=" + android.net.Uri.encode(fallback))

        assertEquals(true, handled)
        assertEquals(WebViewActivity::class.java.name, next?.component?.className)
        // The fallback's inner URL arrives decoded, even though it went through two layers of
        // encoding.
        assertEquals("https://example.org/app", next?.getStringExtra("url"))
    }
}
