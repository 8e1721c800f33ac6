/*
 * Tests links that reach the web view. The first two route a link through DeepLinkActivity with
 * linkOpens and inspect the intent it starts. The first then builds WebViewActivity from that
 * intent and reads the loaded URL from the WebView shadow. The third builds WebViewActivity
 * directly and calls the WebViewClient captured by the shadow, checking which URLs stay in the
 * view and which start another activity. Page addresses come from the stub server started by
 * run.start.
 */
package com.prinelio.client.ui.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.startup.DeepLinkActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** W19: browser links open the in-app web view (or a custom tab); links inside the page follow the app's rule. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WebViewActivityTest {

    private val run = WayfindingRun()

    @Before
    fun start() = run.start()

    @After
    fun stop() = run.stop()

    /**
     * Builds DeepLinkActivity for the link and returns the intent it started.
     */
    private fun linkOpens(link: String): Intent = run.nextStarted(
        Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get())

    /**
     * A getter, because the stub's base URL exists only after run.start has run.
     */
    private val page get() = run.stub.baseUrl() + "/pages/visitors.html"

    @Test
    fun browserLinkLoadsThePageInTheWebView() {
        // Uri.encode keeps the page's own ':', '/' and '?' inside the url query parameter, so they
        // do not split the outer link.
        val intent = linkOpens("gozio://open/browser?url=" + Uri.encode(page))
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)

        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)!!
        // The shadow records the URL last passed to the WebView's load call.
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun customBrowserLinkOpensACustomTab() {
        val intent = linkOpens("gozio://open/customBrowser?url=" + Uri.encode(page))

        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(page, intent.dataString)
        // CustomTabsIntent.Builder always puts EXTRA_SESSION, so its presence marks a custom tab
        // rather than a plain VIEW intent.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun linksInsideThePageStayInlineUnlessPdfOrAnotherScheme() {
        val app = RuntimeEnvironment.getApplication()
        val web = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra("url", page).putExtra("toolbarTitle", "Visitors")).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)!!
        val client = shadowOf(webView).webViewClient

        // false means the WebView loads the page itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, run.stub.baseUrl() + "/pages/parking.html"))
        assertNull(shadowOf(web).nextStartedActivity)
        // true means the client took the PDF link and started an activity with the same URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(webView, run.stub.baseUrl() + "/docs/map.pdf"))
        assertEquals(run.stub.baseUrl() + "/docs/map.pdf", shadowOf(web).nextStartedActivity.dataString)
        // A non-web scheme is likewise handed off through a started activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@example.org"))
        assertEquals("mailto:info@example.org", shadowOf(web).nextStartedActivity.dataString)
    }
}
